/*
 * Lists the homework of one group page by page and, for a teacher, offers a menu entry that opens
 * ReleaseWorkAty with the group id. groupHomeworkList is called with the page counter p from the
 * first load, pull-to-refresh, load more and restart, and onComplete merges each response into
 * infoList, which WorkAdapter renders. Unlike the leave list, students and teachers send the same
 * request and use the same adapter.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.GroupClass;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.ReleaseWorkAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 作业列表
 */
public class WorkAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadRecyclerView_record)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;

    /**
     * Current page; 1 on every fresh load, increased on load more and moved back when a later page
     * comes back empty.
     */
    private int p;
    private String group_id;
    private WorkAdapter workAdapter;
    private List<Map<String, String>> infoList = new ArrayList<>();
    private GroupClass groupClass;
    /**
     * Only decides whether the release menu appears; list requests do not depend on it.
     */
    private boolean isTeacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("作业列表");

        workAdapter = new WorkAdapter(infoList);

        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(workAdapter);
        swipeToLoadRecyclerView.setEmptyView(empty);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading page 1 on return, for example after ReleaseWorkAty, lets newly released
        // homework appear.
        showProgressDialog();
        p = 1;
        groupClass.groupHomeworkList(group_id, String.valueOf(p), this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isTeacher)
            getMenuInflater().inflate(R.menu.menu_work, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isTeacher)
            switch (item.getItemId()) {
                case R.id.menu_work:
                    Bundle bundle = new Bundle();
                    bundle.putString("group_id", group_id);
                    startActivity(ReleaseWorkAty.class, bundle);
                    break;
            }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_income_record;
    }

    @Override
    protected void initialized() {
        groupClass = new GroupClass();
        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        group_id = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        p = 1;
        groupClass.groupHomeworkList(group_id, String.valueOf(p), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Only the homework list response updates the list; super.onComplete below still runs for
        // every response.
        if (params.getUri().contains("GroupClass/groupHomeworkList")) {
            Log.e("aaa", "GroupClass/groupHomeworkList = " + result);
            List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
            // Page 1 replaces infoList. An empty later page undoes the increment: a load more from
            // p = 2 to 3 that returns nothing sets p back to 2, so the next attempt asks for page
            // 3 again.
            if (p == 1) {
                infoList.clear();
            } else if (ListUtils.isEmpty(dataList)) {
                p--;
                showToast("暂无更多数据");
            }
            infoList.addAll(dataList);
            workAdapter.notifyDataSetChanged();
            // Both indicators are stopped since this one callback ends both refresh and load more.
            swipeToLoadRecyclerView.stopRefreshing();
            swipeToLoadRecyclerView.stopLoadMore();
        }
        super.onComplete(params, result);
    }

    @Override
    public void onRefresh() {
        p = 1;
        groupClass.groupHomeworkList(group_id, String.valueOf(p), this);
    }

    @Override
    public void onLoadMore() {
        // p is raised before the request so the response branch can tell a later page from page 1.
        p++;
        groupClass.groupHomeworkList(group_id, String.valueOf(p), this);
    }

}
