/*
 * Lets the user pick a service start date, then a time, and returns them as one string with date
 * and time joined by a single space. An existing value arrives in the "service_time" extra and
 * pre-fills both labels and both pickers. Without an "order_id" extra the string goes straight
 * back as the activity result. With one, it is first sent to OrderInfo.editServiceTime, and the
 * result is returned only from onComplete. The date picker records whether the chosen day lies
 * after today, and the time picker reads that flag to decide whether earlier hours may be picked.
 */
package com.milatec.shuangmuxi.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.TimePicker;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.OrderInfo;
import com.milatec.shuangmuxi.ui.BaseAty;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ServiceDateAty extends BaseAty {
    @ViewInject(R.id.tvDateYMD)
    private TextView tvDateYMD;
    @ViewInject(R.id.tvDateHM)
    private TextView tvDateHM;
    /**
     * Expected as a date and a time separated by one space, the date as year-month-day and the
     * time as hour:minute; onCreate, both pickers and the returned result all split or build on
     * these separators.
     */
    private String service_time;
    private String order_id;
    private OrderInfo orderInfo;
    /**
     * Snapshot of "now" taken when the date picker opens; isNext compares the picked date against
     * this same snapshot rather than a fresh clock.
     */
    private Time t;
    /**
     * True when the shown date, saved or last picked, is after today; when false the time picker
     * starts its range at the current time.
     */
    private boolean isNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionBar.setTitle("服务开始时间");
        // The part before the space goes to the date label and the part after it to the time
        // label.
        if (!StringUtils.isEmpty(service_time)) {
            tvDateYMD.setText(service_time.split(" ")[0]);
            tvDateHM.setText(service_time.split(" ")[1]);
            Time now = new Time();
            now.setToNow();
            String[] date = service_time.split(" ")[0].split("-");
            isNext = isNext(date[0], date[1], date[2], now);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sure, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sure:
                // Both labels must be filled before confirming; each check shows a toast and
                // returns early.
                if (StringUtils.isEmpty(tvDateYMD.getText().toString().trim())) {
                    showToast("请选择开始服务日期");
                    return super.onOptionsItemSelected(item);
                }
                if (StringUtils.isEmpty(tvDateHM.getText().toString().trim())) {
                    showToast("请选择开始服务时间");
                    return super.onOptionsItemSelected(item);
                }
                service_time = tvDateYMD.getText().toString().trim() + " " + tvDateHM.getText().toString().trim();
                // With no order the value is only handed back to the caller; with an order it is
                // saved on the server first, and the screen closes in onComplete.
                if (StringUtils.isEmpty(order_id)) {
                    Intent data = new Intent();
                    data.putExtra("service_time", service_time);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    showProgressDialog();
                    orderInfo.editServiceTime(order_id, service_time, this);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_service_date;
    }

    @Override
    protected void initialized() {
        orderInfo = new OrderInfo();
        service_time = getIntent().getStringExtra("service_time");
        order_id = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        // Only the editServiceTime response closes the screen; the server's "message" field is
        // shown as a toast and the same service_time is returned.
        if (params.getUri().contains("OrderInfo/editServiceTime")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            Intent data = new Intent();
            data.putExtra("service_time", service_time);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Event({R.id.linlayYMD,
            R.id.linlayHM})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.linlayYMD:
                startYearMonthDayPicker();
                break;
            case R.id.linlayHM:
                // The time range depends on isNext, which is set from the saved or picked date, so
                // the time picker stays blocked until the date label has text.
                if (StringUtils.isEmpty(tvDateYMD.getText().toString().trim())) {
                    showToast("请先选择开始日期");
                    break;
                }
                startTimePicker();
                break;
            default:
                break;
        }
    }

    public void startYearMonthDayPicker() {
        final DatePicker picker = new DatePicker(this);
        picker.setTopPadding(2);
        picker.setGravity(Gravity.BOTTOM);
        picker.setLineVisible(false);
        t = new Time();
        t.setToNow();
        int year = t.year;
        // Time.month counts from 0, so 1 is added to match the picker's 1-based months.
        int month = t.month + 1;
        int day = t.monthDay;
        picker.setRangeStart(year, month, day);

        // With an existing value, the initial selection and the end of the range come from its
        // date instead of today; the start of the range stays today.
        if (!StringUtils.isEmpty(service_time)) {
            year = Integer.parseInt(service_time.split(" ")[0].split("-")[0]);
            month = Integer.parseInt(service_time.split(" ")[0].split("-")[1]);
            day = Integer.parseInt(service_time.split(" ")[0].split("-")[2]);
        }
        // The range ends on December 31 three years after the base year; for example, a saved year
        // N gives an end of N+3-12-31.
        picker.setRangeEnd(year + 3, 12, 31);

        picker.setSelectedItem(year, month, day);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                tvDateYMD.setText(year + "-" + month + "-" + day);
                // Compared against the t taken when this picker opened.
                isNext = isNext(year, month, day, t);
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // The title previews the date while wheeling: the moved wheel's new value plus the
                // other two current selections.
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * Checks year, then month, then day, and returns true at the first field where the picked
     * value is greater; for example, the same year and month with a day one past t.monthDay gives
     * true, and picking today gives false.
     */
    private boolean isNext(String year, String month, String day, Time t) {
        if (t.year < Integer.parseInt(year)) {
            return true;
        } else if (t.month + 1 < Integer.parseInt(month)) {
            return true;
        } else if (t.monthDay < Integer.parseInt(day)) {
            return true;
        }
        return false;
    }

    public void startTimePicker() {
        TimePicker picker = new TimePicker(this, 3);

        // Local snapshot that hides the field of the same name; it seeds the default selection and
        // the start of the range.
        Time t = new Time();
        t.setToNow();
        int hours = t.hour;
        int minutes = t.minute;

        // A saved time replaces the current time as the selection.
        if (!StringUtils.isEmpty(service_time)) {
            hours = Integer.parseInt(service_time.split(" ")[1].split(":")[0]);
            minutes = Integer.parseInt(service_time.split(" ")[1].split(":")[1]);
        }

        // For a later day the whole 00:00–23:59 range is open; otherwise times before the current
        // time cannot be picked.
        if (isNext) {
            picker.setRangeStart(0, 0);
        } else {
            picker.setRangeStart(t.hour, t.minute);
        }

        picker.setSelectedItem(hours, minutes);
        picker.setRangeEnd(23, 59);
        picker.setGravity(Gravity.BOTTOM);
        picker.setLineVisible(false);
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                // Stores hour:minute exactly as the picker formats them; this becomes the second
                // half of service_time.
                tvDateHM.setText(hour + ":" + minute);
            }
        });
        picker.show();
    }
}
