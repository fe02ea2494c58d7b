/*
 * Lets the user pick one course of a group, whose id comes from the launching Intent. Courses load
 * one page at a time by page number p. Pull-to-refresh reloads page 1 and load-more asks for the
 * next page. Tapping a row sends course_name and course_id back to the caller as RESULT_OK and
 * closes the screen.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Course;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class CourseNameAty extends BaseAty
        implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadRecyclerView_appraise) private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty) private DrawableTopCenterTextView empty;

    private CourseNameAdapter courseNameAdapter;
    /**
     * The adapter holds this same list, and it is only changed in place. Putting a new list in the
     * field would leave the adapter showing the old one.
     */
    private List<Map<String, String>> infoList = new ArrayList<>();

    private String group_id;

    private Course course;
    /**
     * p is the page last asked for, starting at 1. requestData and onRefresh reset it, and
     * onLoadMore raises it before each request.
     */
    private int p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("课程选择");

        courseNameAdapter = new CourseNameAdapter(infoList);

        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        swipeToLoadRecyclerView.setOnItemClickListener(this);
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
        Log.e("aaa", "group_id = " + group_id);
    }

    @Override
    protected void requestData() {
        showProgressContent();
        p = 1;
        course.groupCourseList(group_id, String.valueOf(p), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Course/groupCourseList")) {
            Log.e("aaa", "Course/groupCourseList = " + result);
            List<Map<String, String>> list = JSONUtils.parseDataToMapList(result);
            // Page 1 replaces the list, while later pages are added to the end. An empty later
            // page lowers p again, so from p=3 it drops to 2 and the next load-more asks for page
            // 3 once more.
            if (p == 1) {
                infoList.clear();
            } else {
                if (ListUtils.isEmpty(list)) {
                    p = p - 1;
                    showToast("暂无更多数据");
                }
            }
            infoList.addAll(list);
            courseNameAdapter.notifyDataSetChanged();
            // Both spinners are stopped whichever gesture started the request.
            swipeToLoadRecyclerView.stopRefreshing();
            swipeToLoadRecyclerView.stopLoadMore();
        }
        super.onComplete(params, result);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent data = new Intent();
        // position is used directly as an index into infoList, since the adapter shows that same
        // list.
        data.putExtra("course_name", infoList.get(position).get("course_name"));
        data.putExtra("course_id", infoList.get(position).get("course_id"));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onRefresh() {
        p = 1;
        course.groupCourseList(group_id, String.valueOf(p), this);
    }

    @Override
    public void onLoadMore() {
        p = p + 1;
        course.groupCourseList(group_id, String.valueOf(p), this);
    }
}
