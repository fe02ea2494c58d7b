/*
 * Shows a group's timetable one weekday at a time. Every change in the weekday radio group,
 * including the first check made from today's date, sets week and asks Course.groupCourseTimeTable
 * for that day. onComplete then refills courseList in place and refreshes the SwipeMenuListView.
 * Teachers also get a bottom bar that opens the course manager and refresh screens, plus a
 * swipe-to-delete menu. A confirmed delete calls deleteClassTimeTable, reloads the same day and
 * shows the server's message only after the new list has arrived. Tapping a row opens
 * CourseDetailsAty with its course_id and the teacher flag.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Course;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.CourseManagerAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.CourseRefreshAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 群课表
 */
public class CourseAty extends BaseAty implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.linlayBottom)
    private LinearLayout linlayBottom;
    @ViewInject(R.id.can_content_view)
    private SwipeMenuListView swipeMenuListView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;

    private String group_id;
    private Calendar calendar;
    /**
     * Weekday code sent to the server. It starts as today's, and after that
     * onCheckedChanged sets it, mapping radioButton1 to "7" and radioButton2 to radioButton7 to
     * "1" to "6".
     */
    private String week;
    private Course course;
    private CourseAdapter courseAdapter;
    /**
     * Shared by reference with courseAdapter, so it is always cleared and refilled in place and
     * never replaced.
     */
    private List<Map<String, String>> courseList = new ArrayList<>();
    private boolean isTeacher;
    /**
     * Server reply from the last deletion, held back until the reload finishes so the toast
     * appears over the updated list.
     */
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("群课表");

        radioGroup.setOnCheckedChangeListener(this);
        swipeMenuListView.setOnItemClickListener(this);

        courseAdapter = new CourseAdapter(courseList);
        swipeMenuListView.setAdapter(courseAdapter);
        swipeMenuListView.setEmptyView(empty);

        // calendar is assigned only in initialized(), so that must have run before this point.
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives child index 0
        // to 6; on a Wednesday the value 4 checks child 3. The listener is already registered, so
        // when this changes the checked button it runs onCheckedChanged and its request.
        Log.e("aaa", "calendar.get(Calendar.DAY_OF_WEEK) = " + calendar.get(Calendar.DAY_OF_WEEK));
        ((RadioButton) radioGroup.getChildAt(calendar.get(Calendar.DAY_OF_WEEK) - 1)).setChecked(true);

        // The bottom bar and the swipe delete menu exist only in teacher mode; students get a
        // read-only list.
        if (isTeacher) {
            linlayBottom.setVisibility(View.VISIBLE);
            // 指定侧滑删除菜单
            swipeMenuListView.setMenuCreator(new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu swipeMenu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.parseColor("#e53232")));  //0xffe53232
                    deleteItem.setWidth(AutoUtils.getPercentWidthSize(130));
                    deleteItem.setTitle("删除");
                    deleteItem.setTitleSize(14);
                    deleteItem.setTitleColor(getResources().getColor(R.color.white));
                    swipeMenu.addMenuItem(deleteItem);
                }
            });
            swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu swipeMenu, int index) {
                    // Index 0 is the only item the menu creator adds, which is the delete entry.
                    switch (index) {
                        case 0:
                            showDialog("提示", "是否要删除该课程？", "确定", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 删除课程
                                    showProgressDialog();
                                    // position is captured when the menu is swiped, and the
                                    // timetable_id is read from courseList only once the user
                                    // confirms.
                                    course.deleteClassTimeTable(courseList.get(position).get("timetable_id"), CourseAty.this);
                                }
                            }, null);
                            break;
                    }
                    return false;
                }
            });
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the current day on return, so changes made in the manager, refresh or details
        // screens show up.
        showProgressDialog();
        course.groupCourseTimeTable(group_id, week, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_course;
    }

    @Override
    protected void initialized() {
        course = new Course();

        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        group_id = getIntent().getStringExtra("group_id");
        calendar = Calendar.getInstance();
        // The zone is fixed to GMT+8, so the weekday follows that zone whatever the device's own
        // zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Today in the server's code (1 Monday ... 7 Sunday), the same value onCreate's radio check
        // gives, so the first load asks for today too.
        week = String.valueOf((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
    }

    @Override
    protected void requestData() {
        showProgressContent();
        course.groupCourseTimeTable(group_id, week, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Replies are told apart by request URI: a timetable reply refills the list, and a delete
        // reply triggers a reload.
        if (params.getUri().contains("Course/groupCourseTimeTable")) {
            Log.e("aaa", "Course/groupCourseList = " + result);
            courseList.clear();
            courseList.addAll(JSONUtils.parseDataToMapList(result));
            courseAdapter.notifyDataSetChanged();

            // The base handling runs only after the list and adapter are updated.
            super.onComplete(params, result);

            // Shows a pending deletion message once, then empties it so later reloads stay quiet.
            if (!StringUtils.isEmpty(message)) {
                showToast(message);
                message = "";
            }

        } else if (params.getUri().contains("Course/deleteClassTimeTable")) {
            // The message is only stored here; it is shown when the reload below completes.
            message = JSONUtils.parseKeyAndValueToMap(result).get("message");
            // 刷新数据
            course.groupCourseTimeTable(group_id, week, this);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Example: checking radioButton4 sets week to "3", and checking radioButton1 sets "7". An
        // id not listed keeps the previous week but still reloads.
        switch (checkedId) {
            case R.id.radioButton1:
                week = "7";
                break;
            case R.id.radioButton2:
                week = "1";
                break;
            case R.id.radioButton3:
                week = "2";
                break;
            case R.id.radioButton4:
                week = "3";
                break;
            case R.id.radioButton5:
                week = "4";
                break;
            case R.id.radioButton6:
                week = "5";
                break;
            case R.id.radioButton7:
                week = "6";
                break;
        }

        showProgressDialog();
        // 查询课表
        course.groupCourseTimeTable(group_id, week, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The flag decides whether CourseDetailsAty shows the teacher editing controls.
        bundle.putBoolean("isTeacher", isTeacher);
        // 传入 课程的 id
        bundle.putString("course_id", courseList.get(position).get("course_id"));
        startActivity(CourseDetailsAty.class, bundle);
    }

    /**
     * Both buttons sit in the teacher-only bottom bar and pass group_id on to the next screen.
     */
    @Event({R.id.fbtnCourseManager
            , R.id.fbtnCourseRefresh
    })
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.fbtnCourseManager:
                Bundle bundle = new Bundle();
                bundle.putString("group_id", group_id);
                startActivity(CourseManagerAty.class, bundle);
                break;
            case R.id.fbtnCourseRefresh:
                bundle = new Bundle();
                bundle.putString("group_id", group_id);
                startActivity(CourseRefreshAty.class, bundle);
                break;
        }
    }

}
