/*
 * Lists the teaching details of one course with paged pull-to-refresh and load-more, driven by the
 * page counter p and Course.courseDetailsList. Teachers can also add a detail from the menu, edit
 * or delete a row, and tick rows (or all of them) to mark them finished through detailsFinish.
 * choiceList runs parallel to infoList, is shared with CourseDetailsAdapter and is reset to all
 * unticked on every list reply. Delete and finish replies both reload page 1 and keep the server
 * message until that reload completes, then show it as a toast.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Course;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.AddEditCourseDetailsAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 教学明细
 */
public class CourseDetailsAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.swipeToLoadRecyclerView_part)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;
    @ViewInject(R.id.linlayBottom)
    private LinearLayout linlayBottom;
    @ViewInject(R.id.cboxChooseAll)
    private CheckBox cboxChooseAll;

    private Course course;
    private boolean isTeacher;
    private CourseDetailsAdapter courseDetailsAdapter;
    private List<Map<String, String>> infoList = new ArrayList<>();
    private List<Boolean> choiceList = new ArrayList<>();
    private String course_id;
    /**
     * Page number of the last list request; 1 means the reply replaces infoList instead of being
     * appended to it.
     */
    private int p;
    private String message;

    /**
     * Shared by the edit and delete links of every row; the adapter puts the row position in each
     * view's tag.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.tvEdit:
                    // 去编辑
                    Bundle bundle = new Bundle();
                    // 传入给编辑 使用的 details_id 值
                    bundle.putString("details_id", infoList.get(position).get("details_id"));
                    // Content and finish time are passed along so the edit screen can start
                    // prefilled.
                    bundle.putString("teach_content", infoList.get(position).get("teach_content"));
                    bundle.putString("finish_time", infoList.get(position).get("finish_time"));
                    startActivity(AddEditCourseDetailsAty.class, bundle);
                    break;
                case R.id.tvDelete:
                    showDialog("提示", "是否要删除该教学明细？", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressDialog();
                            // The details_id is read at confirm time from the row at the tagged
                            // position.
                            course.deleteCourseDetails(infoList.get(position).get("details_id"), CourseDetailsAty.this);
                        }
                    }, null);

                    break;
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("教学明细");
        // isTeacher comes from initialized(), which must already have run; it decides the adapter
        // constructor and whether the bottom bar shows.
        if (isTeacher) {
            courseDetailsAdapter = new CourseDetailsAdapter(infoList, isTeacher, choiceList, onClickListener, this);
            linlayBottom.setVisibility(View.VISIBLE);
        } else {
            courseDetailsAdapter = new CourseDetailsAdapter(infoList);
        }

        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(CourseDetailsAty.this));
        swipeToLoadRecyclerView.setAdapter(courseDetailsAdapter);
        swipeToLoadRecyclerView.setEmptyView(empty);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Starts a refresh on return, e.g. from the add or edit screen, so the list shows what
        // changed there.
        swipeToLoadRecyclerView.startRefreshing();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isTeacher) {
            // The add action is shown only to teachers, and onOptionsItemSelected also checks the
            // flag before acting.
            getMenuInflater().inflate(R.menu.menu_add, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isTeacher) {
            switch (item.getItemId()) {
                case R.id.menu_add:
                    Bundle bundle = new Bundle();
                    bundle.putString("course_id", course_id);
                    startActivity(AddEditCourseDetailsAty.class, bundle);
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_course_details;
    }

    @Override
    protected void initialized() {
        course = new Course();

        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        course_id = getIntent().getStringExtra("course_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        // A full load always starts again from the first page.
        p = 1;
        course.courseDetailsList(course_id, String.valueOf(p), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Course/courseDetailsList")) {
            List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
            // Example: p is 3 and the reply is empty. p drops back to 2, so the next load-more
            // asks for page 3 again.
            if (p == 1) {
                infoList.clear();
            } else {
                if (ListUtils.isEmpty(dataList)) {
                    p--;
                    showToast("暂无更多数据");
                }
            }
            infoList.addAll(dataList);
            if (isTeacher) {
                // 重置选择状态
                initData(false);
            }
            courseDetailsAdapter.notifyDataSetChanged();
            // Both indicators are stopped because the reply does not record whether a refresh or a
            // load-more sent the request.
            swipeToLoadRecyclerView.stopLoadMore();
            swipeToLoadRecyclerView.stopRefreshing();

            super.onComplete(params, result);

            if (!StringUtils.isEmpty(message)) {
                showToast(message);
                message = "";
            }

        } else if (params.getUri().contains("Course/deleteCourseDetails")) {
            message = JSONUtils.parseKeyAndValueToMap(result).get("message");

            // After a delete, the list reloads from page 1 so positions and ticks match the server
            // again.
            p = 1;
            course.courseDetailsList(course_id, String.valueOf(p), this);
        } else if (params.getUri().contains("Course/detailsFinish")) {
            message = JSONUtils.parseKeyAndValueToMap(result).get("message");

            p = 1;
            course.courseDetailsList(course_id, String.valueOf(p), this);
        }
    }

    public void notifyCboxChooseAll() {
        // Called by the adapter after each row tick, so the select-all box follows the individual
        // rows.
        cboxChooseAll.setChecked(isAllChoice());
    }

    /**
     * Rebuilds choiceList with one entry per row, all set to status, and hides the bottom bar when
     * there are no rows.
     */
    private void initData(boolean status) {
        choiceList.clear();
        for (int i = 0; i < ListUtils.getSize(infoList); i++) {
            choiceList.add(status);
        }
        linlayBottom.setVisibility(ListUtils.getSize(infoList) <= 0 ? View.GONE : View.VISIBLE);
        cboxChooseAll.setChecked(status);
    }

    @Event({R.id.cboxChooseAll
            , R.id.fbtnFinish
    })
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.cboxChooseAll:
                // The box has already toggled when the click arrives, so isChecked gives the new
                // state to apply to every row before the rows are redrawn.
                initData(cboxChooseAll.isChecked());
                courseDetailsAdapter.notifyDataSetChanged();
                break;
            case R.id.fbtnFinish:
                String details_ids = getChoiceIds();
                // getChoiceIds returns an empty string when nothing is ticked, so no finish
                // request is sent.
                if (StringUtils.isEmpty(details_ids)) {
                    showToast("请选择需要完成的教学内容");
                    return;
                } else {
                    Log.e("aaa", "details_ids = " + details_ids);
                }
                showProgressDialog();
                course.detailsFinish(details_ids, this);
                break;
        }

    }

    /**
     * 判断选择状态
     *
     * @return true表示全选，false非全选
     */
    public boolean isAllChoice() {
        // With no rows the loop never runs and the method returns true.
        for (int i = 0; i < ListUtils.getSize(infoList); i++) {
            if (choiceList.get(i) == false)
                return false;
        }
        return true;
    }

    /**
     * 获取已选择的教学明细集合
     *
     * @return 以逗号分隔的 details_id
     */
    public String getChoiceIds() {
        // Example: rows with details_id 12, 15 and 20 where the first and last are ticked give
        // "12,20".
        String ids = "";
        for (int i = 0; i < ListUtils.getSize(infoList); i++) {
            if (choiceList.get(i) == true) {
                if (ids.equals("")) {
                    ids = infoList.get(i).get("details_id");
                } else {
                    ids += "," + infoList.get(i).get("details_id");
                }
            }
        }
        return ids;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh resets to page 1, so the reply replaces the list.
        p = 1;
        course.courseDetailsList(course_id, String.valueOf(p), this);
    }

    @Override
    public void onLoadMore() {
        // p is raised before the request; onComplete lowers it again if the page comes back empty.
        p++;
        course.courseDetailsList(course_id, String.valueOf(p), this);
    }
}
