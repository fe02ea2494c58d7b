package com.milatec.shuangmuxi.ui.mine.mineclass.teacher;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Course;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.CourseNameAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 课程管理: the courses of the class group_id. The add menu and a tap on a course open a dialog
 * with the course's name and description, which adds, saves or deletes it; the list reloads after
 * each change.
 */
public class CourseManagerAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadRecyclerView_appraise)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;

    private Course course;
    private String group_id;
    private CourseNameAdapter courseNameAdapter;
    private List<Map<String, String>> infoList = new ArrayList<>();
    private int p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("课程管理");
        empty.setText("还没有课程");
        courseNameAdapter = new CourseNameAdapter(infoList);
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(courseNameAdapter);
        swipeToLoadRecyclerView.setEmptyView(empty);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_appraise_list;
    }

    @Override
    protected void initialized() {
        course = new Course();
        group_id = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        onRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showCourseDialog(null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, int position) {
        showCourseDialog(infoList.get(position));
    }

    /** The dialog of one course; with a null course it adds one. */
    private void showCourseDialog(final Map<String, String> info) {
        View view = getLayoutInflater().inflate(R.layout.dialog_course, null);
        final EditText etxtCourseName = view.findViewById(R.id.etxtCourseName);
        final EditText etxtDesc = view.findViewById(R.id.etxtDesc);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(info == null ? "添加课程" : "编辑课程").setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton(info == null ? "添加" : "保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String course_name = etxtCourseName.getText().toString().trim();
                        String desc = etxtDesc.getText().toString().trim();
                        if (StringUtils.isEmpty(course_name)) {
                            showToast("请输入课程名称");
                            return;
                        }
                        showProgressDialog();
                        if (info == null) {
                            course.addGroupCourse(group_id, course_name, desc, CourseManagerAty.this);
                        } else {
                            course.editGroupCourse(info.get("course_id"), course_name, desc, CourseManagerAty.this);
                        }
                    }
                });
        if (info != null) {
            etxtCourseName.setText(info.get("course_name"));
            etxtDesc.setText(info.get("desc"));
            builder.setNeutralButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showProgressDialog();
                    course.delateGroupCourse(info.get("course_id"), CourseManagerAty.this);
                }
            });
        }
        builder.show();
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Course/groupCourseList")) {
            List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
            if (p == 1) {
                infoList.clear();
            } else if (ListUtils.isEmpty(dataList)) {
                p--;
                showToast("暂无更多数据");
            }
            infoList.addAll(dataList);
            courseNameAdapter.notifyDataSetChanged();
            swipeToLoadRecyclerView.stopRefreshing();
            swipeToLoadRecyclerView.stopLoadMore();
        } else {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            onRefresh();
        }
        super.onComplete(params, result);
    }

    @Override
    public void onRefresh() {
        p = 1;
        course.groupCourseList(group_id, String.valueOf(p), this);
    }

    @Override
    public void onLoadMore() {
        p++;
        course.groupCourseList(group_id, String.valueOf(p), this);
    }
}
