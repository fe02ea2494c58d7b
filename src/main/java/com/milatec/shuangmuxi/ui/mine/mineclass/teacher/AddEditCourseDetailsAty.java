package com.milatec.shuangmuxi.ui.mine.mineclass.teacher;

import android.os.Bundle;

import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.interfaces.Course;

/**
 * Adds a teaching detail to the course course_id, or with details_id edits that detail, starting
 * from its teach_content and finish_time. The form is the homework one.
 */
public class AddEditCourseDetailsAty extends ReleaseWorkAty {

    private String course_id, details_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle(StringUtils.isEmpty(details_id) ? "添加教学明细" : "编辑教学明细");
        etxtContent.setText(getIntent().getStringExtra("teach_content"));
        tvFinishTime.setText(finish_time);
    }

    @Override
    protected void initialized() {
        course_id = getIntent().getStringExtra("course_id");
        details_id = getIntent().getStringExtra("details_id");
        finish_time = getIntent().getStringExtra("finish_time");
    }

    @Override
    protected void submit(String content) {
        if (StringUtils.isEmpty(details_id)) {
            new Course().addCourseDetails(course_id, content, finish_time, this);
        } else {
            new Course().editCourseDetails(details_id, content, finish_time, this);
        }
    }
}
