package com.milatec.shuangmuxi.ui.mine.mineclass.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.Course;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.CourseNameAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.student.CourseAdapter;
import com.milatec.shuangmuxi.ui.mine.minebusiness.BusinessTypeAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 编辑课表: every timetable row of the class group_id, and a form below that adds a row, or, once a
 * row is tapped, edits it. The course comes from CourseNameAty, the weekday from BusinessTypeAty
 * (type 19, 1 Monday ... 7 Sunday) and the times from a time picker.
 */
public class CourseRefreshAty extends BaseAty implements AdapterView.OnItemClickListener {

    private static final int REQUEST_COURSE = 1, REQUEST_WEEK = 2;

    @ViewInject(R.id.lvTimetable)
    private ListView lvTimetable;
    @ViewInject(R.id.tvCourse)
    private TextView tvCourse;
    @ViewInject(R.id.tvWeek)
    private TextView tvWeek;
    @ViewInject(R.id.tvStartTime)
    private TextView tvStartTime;
    @ViewInject(R.id.tvEndTime)
    private TextView tvEndTime;
    @ViewInject(R.id.fbtnSave)
    private Button fbtnSave;

    private Course course;
    private CourseAdapter courseAdapter;
    private List<Map<String, String>> infoList = new ArrayList<>();
    /** The row being edited; null while the form adds a new one. */
    private String group_id, timetable_id, course_id, week;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("编辑课表");
        courseAdapter = new CourseAdapter(infoList);
        lvTimetable.setAdapter(courseAdapter);
        lvTimetable.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_course_refresh;
    }

    @Override
    protected void initialized() {
        course = new Course();
        group_id = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        course.getCourseTimeEditList(group_id, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Course/getCourseTimeEditList")) {
            infoList.clear();
            infoList.addAll(JSONUtils.parseDataToMapList(result));
            courseAdapter.notifyDataSetChanged();
        } else {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            fill(null);
            course.getCourseTimeEditList(group_id, this);
        }
        super.onComplete(params, result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fill(infoList.get(position));
    }

    /** Puts a row into the form to be edited, or with null empties it for a new row. */
    private void fill(Map<String, String> row) {
        timetable_id = row == null ? null : row.get("timetable_id");
        course_id = row == null ? null : row.get("course_id");
        week = row == null ? null : row.get("week");
        tvCourse.setText(row == null ? null : row.get("course_name"));
        tvWeek.setText(row == null ? null : row.get("course_week"));
        tvStartTime.setText(row == null ? null : row.get("start_time"));
        tvEndTime.setText(row == null ? null : row.get("end_time"));
        fbtnSave.setText(row == null ? "添加" : "保存");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_COURSE) {
            course_id = data.getStringExtra("course_id");
            tvCourse.setText(data.getStringExtra("course_name"));
        } else if (requestCode == REQUEST_WEEK) {
            week = String.valueOf(data.getIntExtra("week", 0));
            tvWeek.setText(data.getStringExtra("course_week"));
        }
    }

    @Event({R.id.linlayCourse, R.id.linlayWeek, R.id.tvStartTime, R.id.tvEndTime, R.id.fbtnSave})
    private void onclick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.linlayCourse:
                bundle.putString("group_id", group_id);
                startActivityForResult(CourseNameAty.class, bundle, REQUEST_COURSE);
                break;
            case R.id.linlayWeek:
                bundle.putInt("type", AppConfig.WEEK);
                bundle.putInt("week", StringUtils.isEmpty(week) ? 0 : Integer.parseInt(week));
                startActivityForResult(BusinessTypeAty.class, bundle, REQUEST_WEEK);
                break;
            case R.id.tvStartTime:
            case R.id.tvEndTime:
                pickTime((TextView) v);
                break;
            case R.id.fbtnSave:
                String start_time = tvStartTime.getText().toString(), end_time = tvEndTime.getText().toString();
                if (StringUtils.isEmpty(course_id)) {
                    showToast("请选择课程");
                } else if (StringUtils.isEmpty(week)) {
                    showToast("请选择星期");
                } else if (StringUtils.isEmpty(start_time) || StringUtils.isEmpty(end_time)) {
                    showToast("请选择上课时间");
                } else {
                    showProgressDialog();
                    if (timetable_id == null) {
                        course.addCourseTimeTable(group_id, course_id, week, start_time, end_time, this);
                    } else {
                        course.editCourseTimeTable(group_id, timetable_id, course_id, week, start_time, end_time, this);
                    }
                }
                break;
        }
    }

    private void pickTime(final TextView tvTime) {
        TimePicker picker = new TimePicker(this, 3);
        picker.setSelectedItem(8, 0);
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                tvTime.setText(hour + ":" + minute);
            }
        });
        picker.show();
    }
}
