/* Stand-in for the AndroidPicker library's wheel picker base: a dialog with a bar (取消, title,
   确定) over a row of number wheels; 确定 hands the picked values to the subclass's listener.
   A wheel's setValue counts as a turn of the wheel (its listener hears it), so code can pick. */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

public abstract class WheelPicker {

    protected final Activity activity;
    private int gravity = Gravity.CENTER;
    private int topPadding;
    private boolean lineVisible = true;
    private CharSequence title = "";
    private TextView titleView;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /** Space above the wheels, in dp. */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /** Where the dialog sits on the screen (Gravity.BOTTOM: a sheet along the bottom). */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /** Whether a line separates the bar from the wheels. */
    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public void setTitleText(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = barText("取消", density);
        titleView = barText(title, density);
        titleView.setTextColor(Color.DKGRAY);
        TextView submit = barText("确定", density);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(submit);
        root.addView(bar);
        if (lineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(Color.LTGRAY);
            root.addView(line, new LinearLayout.LayoutParams(-1, Math.max(1, (int) density)));
        }
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setPadding(0, (int) (topPadding * density), 0, 0);
        addWheels(wheels);
        root.addView(wheels);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        if (gravity == Gravity.BOTTOM) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView barText(CharSequence text, float density) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF1296DB);
        int pad = (int) (12 * density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** A wheel of the numbers min..max, shown with two digits, added to the row. */
    protected NumberPicker wheel(LinearLayout row, int min, int max, int value) {
        NumberPicker wheel = new Wheel();
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return pad(value);
            }
        });
        setRange(wheel, min, max);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(value);
        row.addView(wheel, new LinearLayout.LayoutParams(0, -2, 1));
        return wheel;
    }

    /** Narrows or widens a wheel; its value is kept inside the new range. */
    protected static void setRange(NumberPicker wheel, int min, int max) {
        wheel.setMinValue(Math.min(min, wheel.getMaxValue()));
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
    }

    /** A NumberPicker whose setValue is reported like a turn. */
    private class Wheel extends NumberPicker {
        private OnValueChangeListener listener;

        Wheel() {
            super(activity);
        }

        @Override
        public void setOnValueChangedListener(OnValueChangeListener listener) {
            this.listener = listener;
            super.setOnValueChangedListener(listener);
        }

        @Override
        public void setValue(int value) {
            int old = getValue();
            super.setValue(value);
            if (listener != null && old != getValue()) {
                listener.onValueChange(this, old, getValue());
            }
        }
    }

    protected static String pad(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    protected abstract void addWheels(LinearLayout row);

    protected abstract void onSubmit();
}
