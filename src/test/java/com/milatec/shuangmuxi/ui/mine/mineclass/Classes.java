package com.milatec.shuangmuxi.ui.mine.mineclass;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the class screens' tests do as a user: follow a screen, lay out a list, tap a text. */
public class Classes {

    /** The screen the activity started last, set up. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Brings the screen back to the front, as after the one it started has closed. */
    public static void restart(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(activity);
    }

    /** True once the screen shows neither of its waiting signs: its replies have arrived. */
    public static boolean settled(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 1
                && !(dialog instanceof ProgressDialog && dialog.isShowing());
    }

    /** Taps a view as a user does, a moment after the last tap: xUtils drops a click within 300 ms of the one before. */
    public static void tap(View view) {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** Lays a view out on a phone-sized screen, so that a list makes its rows. */
    public static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        return view;
    }

    /** The first view under root that shows this text; null when there is none. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Turns the first wheel of the open picker dialog to this value and confirms it. */
    public static void pick(int value) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker wheel = firstWheel(root);
        wheel.setValue(value);
        withText(root, "确定").performClick();
    }

    private static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = firstWheel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
