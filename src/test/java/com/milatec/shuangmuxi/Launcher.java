/*
 * Runs the app's main screen once as a program rather than as a check: with the API server from
 * AppTestCase already reset, it grants the permissions and opens MainAty. Once the home goods list
 * has rows, it prints every visible text on the screen. It then lays the window out at a fixed
 * pixel size, draws it into a bitmap and saves that as a PNG.
 */
package com.milatec.shuangmuxi;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milatec.shuangmuxi.ui.MainAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's program (README): the API stand-in and MainAty under Robolectric, which
 * stands in for the device. It prints the texts on screen and writes target/screens/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher extends AppTestCase {

    @Test
    public void start() throws Exception {
        // The port changes from run to run, so it is printed for anyone who wants to send requests
        // to the same server by hand.
        System.out.println("API stand-in on 127.0.0.1:" + server.port());
        // The user agrees to the location request; the device stands in Shanghai unless told otherwise.
        if (System.getProperty("location.city") == null) {
            System.setProperty("location.city", "上海市");
        }
        // With these granted up front, the activity's permission checks pass and no request dialog
        // covers the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so its first requests are
        // already on their way.
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        View screen = main.getWindow().getDecorView();
        // The goods list is filled only from the server's reply on an xUtils thread, so waiting
        // for its first child makes sure the printout and the picture show loaded data.
        waitUntil(() -> ((ViewGroup) main.findViewById(R.id.linearListView_index_goods)).getChildCount() > 0);
        printTexts(screen);
        // 720 by 1280 pixels is the configured 360dp by 640dp at xhdpi, where one dp is two
        // pixels.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // In NATIVE graphics mode the draw produces real pixels, so the PNG shows the actual
        // rendering.
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/main.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView in screen order.
     */
    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all of its children, so hidden texts
        // are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
