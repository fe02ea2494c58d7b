/* Stand-in for the AndroidPicker library's TimePicker: a dialog with 24-hour hour and minute
   wheels kept inside the given range; 确定 gives the picked time as two-digit strings. */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class TimePicker extends WheelPicker {

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    private int startHour, startMinute, endHour = 23, endMinute = 59, hour, minute;
    private NumberPicker hourWheel, minuteWheel;
    private OnTimePickListener onTimePickListener;

    /** mode: the hour format; 3 is 24-hour, the only one shown here. */
    public TimePicker(Activity activity, int mode) {
        super(activity);
    }

    public void setRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    public void setSelectedItem(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        onTimePickListener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        hourWheel = wheel(row, startHour, endHour, hour);
        minuteWheel = wheel(row, 0, 59, minute);
        updateMinutes();
        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMinutes();
            }
        };
        hourWheel.setOnValueChangedListener(changed);
        minuteWheel.setOnValueChangedListener(changed);
    }

    /** Keeps the minute wheel inside the range for the chosen hour. */
    private void updateMinutes() {
        hour = hourWheel.getValue();
        setRange(minuteWheel, hour == startHour ? startMinute : 0, hour == endHour ? endMinute : 59);
        minute = minuteWheel.getValue();
    }

    @Override
    protected void onSubmit() {
        updateMinutes();
        if (onTimePickListener != null) {
            onTimePickListener.onTimePicked(pad(hour), pad(minute));
        }
    }
}
