/*
 * Shared steps for tests of the shop registration forms, used by subclasses as a base. type and
 * text write and read fields by id, byText finds a view by the text it shows, and tap clicks after
 * a pause. pick is the core step: it taps a view, builds the activity started for a result, runs a
 * Step on it and passes that activity's result back to the form. place and photo are built on pick
 * for the map and picture screens.
 */
package com.milatec.shuangmuxi.ui.mine.mineshop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.mine.address.MapAty;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the registration forms, as a user takes them. */
public abstract class Forms extends AppTestCase {

    public static void type(Activity aty, int id, String text) {
        ((EditText) aty.findViewById(id)).setText(text);
    }

    public static String text(Activity aty, int id) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if no view has the id.
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    /** The view under root that shows this text. */
    public static View byText(View root, String text) {
        // The search is depth-first, parent before children: root is checked first, then each
        // child in order, and the first match wins. null means no view under root shows the text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Because the instanceof test is in the loop condition, a view that is not a group runs no
        // iterations and falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = byText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void tap(Activity aty, int id) throws InterruptedException {
        // Every tap pauses 300 ms first, so consecutive taps are at least that far apart.
        Thread.sleep(300);
        aty.findViewById(id).performClick();
    }

    /** Taps the view, runs the screen it starts for a result and hands that result back. */
    public static <T extends Activity> T pick(Activity form, int id, Class<T> type, Step<T> step) throws Exception {
        tap(form, id);
        // The started intent is used twice: to build the picker with the same extras, and to tell
        // the form which request the result answers.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        T picker = Robolectric.buildActivity(type, started.intent).setup().get();
        // The step must set the picker's result before it returns, because the result code and
        // intent are read right after it.
        step.run(picker);
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    public interface Step<T> {
        void run(T picker) throws Exception;
    }

    /** Picks the place nearest to People's Square on the map (the location stand-in is put there). */
    public static void place(Activity form) throws Exception {
        // Coarse location is granted to the application before the map screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The coordinates and city are set as system properties for the map screen. The finally
        // block clears all three even when the pick fails, so no later test sees them.
        System.setProperty("location.latitude", "31.2304");
        System.setProperty("location.longitude", "121.4737");
        System.setProperty("location.city", "上海市");
        try {
            pick(form, R.id.linlayPlace, MapAty.class, map -> {
                ListView list = map.findViewById(R.id.map_lv_mapaddress);
                waitUntil(() -> list.getAdapter().getCount() > 0);
                // Once the address list has loaded, its first row is chosen and the map screen is
                // expected to close.
                shadowOf(list).performItemClick(0);
                waitUntil(map::isFinishing);
            });
        } finally {
            System.clearProperty("location.latitude");
            System.clearProperty("location.longitude");
            System.clearProperty("location.city");
        }
    }

    /** Picks a picture in ShopPhotoAty, started by the view, and confirms it. */
    public static void photo(Activity form, int id) throws Exception {
        pick(form, id, ShopPhotoAty.class, photo -> {
            tap(photo, R.id.ivPhoto);
            Intent chooser = shadowOf(photo).getNextStartedActivityForResult().intent;
            // The URI ends with the view id, so each photo field gets its own picture URI.
            Uri picture = Uri.parse("content://media/picture/" + id);
            // Three bytes are registered as the content behind the URI so the screen can open and
            // read it.
            shadowOf(photo.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2, 3}));
            // The chooser's result is returned as RESULT_OK with the URI as data, and the sure
            // button then confirms the picture.
            shadowOf(photo).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
            tap(photo, R.id.fbtnSure);
        });
    }
}
