/*
 * Builds its whole UI in code: a bar row, a weekday row and a days container that showMonth
 * empties and refills whenever the shown month changes or the selection is replaced. The shown
 * month is one Calendar kept on day 1, and the ticked dates are a sorted set of formatted strings
 * that survives paging, so ticks made in one month stay when another is shown. Each day cell
 * toggles its own date in the set and repaints only itself; the caller supplies the cancel and
 * confirm actions and reads the result with getSelectdateList.
 */
package com.milatec.shuangmuxi.view.multiselectcalendarview.customview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milatec.shuangmuxi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * A month of days in which several dates can be ticked, with a bar holding cancel, the previous
 * and next month, the month's name and confirm. Dates are "yyyy-MM-dd" strings; each day cell is
 * tagged with its date.
 */
public class CustomCalendarView extends LinearLayout {
    /**
     * Fixed pattern and locale, so a cell's tag equals a string passed to setSelect only if that
     * string uses the same zero-padded yyyy-MM-dd form.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * TreeSet orders by string, which for this zero-padded format is date order, and it drops
     * duplicates.
     */
    private final TreeSet<String> selected = new TreeSet<String>();
    private final Calendar month = Calendar.getInstance();
    private final TextView tvCancel;
    private final TextView tvSure;
    private final TextView tvMonth;
    private final LinearLayout days;

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // showMonth reads the weekday of the first day of the month from this Calendar, so it must
        // stay on day 1; adding MONTH values keeps it there.
        month.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout bar = addRow(this, 48);
        tvCancel = addCell(bar, "取消", R.id.calendar_cancel);
        addCell(bar, "<", R.id.calendar_prev).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, -1);
                showMonth();
            }
        });
        tvMonth = addCell(bar, "", 0);
        ((LayoutParams) tvMonth.getLayoutParams()).weight = 2;
        addCell(bar, ">", R.id.calendar_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                showMonth();
            }
        });
        tvSure = addCell(bar, "确定", R.id.calendar_sure);
        tvSure.setTextColor(ContextCompat.getColor(context, R.color.clr_main));

        LinearLayout week = addRow(this, 32);
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            addCell(week, name, 0).setTextColor(Color.GRAY);
        }
        days = new LinearLayout(context);
        days.setOrientation(VERTICAL);
        addView(days);
        showMonth();
    }

    public void setCancelOnClickListener(OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }

    public void setSureOnClickListener(OnClickListener listener) {
        tvSure.setOnClickListener(listener);
    }

    /** Replaces the ticked dates with these. */
    public void setSelect(List<String> dates) {
        // The set is cleared before the new dates are added, so ticks from earlier calls do not
        // remain.
        selected.clear();
        selected.addAll(dates);
        // Redraws the shown month so that its cells pick up the new ticks.
        showMonth();
    }

    /** The ticked dates, earliest first. */
    public List<String> getSelectdateList() {
        // A copy, so callers can change the list without touching the view's selection.
        return new ArrayList<String>(selected);
    }

    private void showMonth() {
        tvMonth.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        days.removeAllViews();
        Calendar day = (Calendar) month.clone();
        // Number of leading empty cells: DAY_OF_WEEK counts from SUNDAY as 1, so a month starting
        // on a Wednesday (4) gets 3 blanks, matching the Sunday-first weekday row.
        int blanks = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int count = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        // Cells are numbered continuously across the blanks and the days, and every seventh cell
        // starts a new row.
        for (int i = 0; i < blanks + count; i++) {
            if (i % 7 == 0) {
                row = addRow(days, 40);
            }
            if (i < blanks) {
                addCell(row, "", 0);
                continue;
            }
            // Moves the cloned Calendar to this day only to format the tag; month itself is
            // untouched.
            day.set(Calendar.DAY_OF_MONTH, i - blanks + 1);
            final TextView cell = addCell(row, String.valueOf(i - blanks + 1), 0);
            cell.setTag(format.format(day.getTime()));
            paint(cell);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String date = (String) cell.getTag();
                    // remove returns false when the date was not ticked, so this single step
                    // toggles it.
                    if (!selected.remove(date)) {
                        selected.add(date);
                    }
                    paint(cell);
                }
            });
        }
        // Pads the last row to seven cells so its days keep the width of those above; when the
        // total is a multiple of seven the loop does not run. Example: 3 blanks plus 31 days gives
        // 34, remainder 6, so one blank cell is added.
        for (int i = (blanks + count) % 7; i > 0 && i < 7; i++) {
            addCell(row, "", 0);
        }
    }

    private void paint(TextView cell) {
        // Looks the cell up by its tag, so its colours always follow the shared set.
        boolean on = selected.contains(cell.getTag());
        cell.setBackgroundColor(on ? ContextCompat.getColor(getContext(), R.color.clr_main) : Color.TRANSPARENT);
        cell.setTextColor(on ? Color.WHITE : Color.parseColor("#333333"));
    }

    private LinearLayout addRow(LinearLayout parent, int heightDp) {
        LinearLayout row = new LinearLayout(getContext());
        // The height is given in dp and converted to pixels; the width fills the parent.
        parent.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (heightDp * getResources().getDisplayMetrics().density)));
        return row;
    }

    private TextView addCell(LinearLayout row, String text, int id) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(15);
        // An id of 0 means none; the bar's buttons get resource ids, while day and weekday cells
        // do not.
        if (id != 0) {
            cell.setId(id);
        }
        // Zero width with weight 1 shares the row equally among the cells, so in a full row each
        // day cell takes a seventh.
        row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return cell;
    }
}
