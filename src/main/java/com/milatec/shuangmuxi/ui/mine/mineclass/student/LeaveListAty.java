/*
 * Shows the paged leave requests of one group and, for a teacher, lets each one be agreed or
 * refused. Every load goes through groupClassLeaveLog with the page counter p, and onComplete
 * merges the response into recordList, which the adapter renders. A teacher request passes null as
 * the member id, while a student request passes the logged-in m_id, and only students get the menu
 * entry that opens LeaveAty. Agreeing or refusing calls leaveHandle, keeps the returned message,
 * reloads page 1 and toasts the message once that reload arrives.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.GroupClass;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 请假列表
 */
public class LeaveListAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadRecyclerView_record)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;

    /**
     * Page last requested; set to 1 on first load, refresh, restart and after a handle, and raised
     * by one on load more.
     */
    private int p;
    private String group_id;
    private LeaveListAdapter leaveListdAdapter;
    private List<Map<String, String>> recordList = new ArrayList<>();
    private GroupClass groupClass;
    private boolean isTeacher;
    /**
     * Message returned by leaveHandle, held until the page-1 reload that follows completes, so the
     * toast appears after the list is updated.
     */
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("请假列表");

        // isTeacher must already hold the intent extra here; only the teacher adapter receives the
        // click listener that drives the agree and refuse buttons.
        if (isTeacher) {
            leaveListdAdapter = new LeaveListAdapter(recordList, isTeacher, onClickListener);
        } else {
            leaveListdAdapter = new LeaveListAdapter(recordList);
        }

        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(leaveListdAdapter);
        swipeToLoadRecyclerView.setEmptyView(empty);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from page 1 whenever the screen comes back to the front, for instance after
        // LeaveAty, so new or changed requests appear; earlier pages are dropped by the p == 1
        // branch in onComplete.
        showProgressDialog();
        p = 1;
        if (isTeacher)
            groupClass.groupClassLeaveLog(group_id, null, String.valueOf(p), this);
        else
            groupClass.groupClassLeaveLog(group_id, application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is expected to be the row's position in recordList, so the leave_id sent is
            // that of the tapped row; refuse sends status "2" and agree sends "1".
            int position = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.fbtnRefuse:
                    showProgressDialog();
                    groupClass.leaveHandle(recordList.get(position).get("leave_id"), "2", LeaveListAty.this);
                    break;
                case R.id.fbtnAgree:
                    showProgressDialog();
                    groupClass.leaveHandle(recordList.get(position).get("leave_id"), "1", LeaveListAty.this);
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Students only; a teacher gets no menu item here and the selection handler ignores it
        // too.
        if (!isTeacher)
            getMenuInflater().inflate(R.menu.menu_leave, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isTeacher)
            switch (item.getItemId()) {
                case R.id.menu_leave:
                    Bundle bundle = new Bundle();
                    bundle.putString("group_id", group_id);
                    startActivity(LeaveAty.class, bundle);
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
        // A missing isTeacher extra means the student view; group_id is passed to every list call.
        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        group_id = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        p = 1;
        if (isTeacher)
            groupClass.groupClassLeaveLog(group_id, null, String.valueOf(p), this);
        else
            groupClass.groupClassLeaveLog(group_id, application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Responses are told apart by request URI, since list loads and leave handling share this
        // one callback.
        if (params.getUri().contains("GroupClass/groupClassLeaveLog")) {
            Log.e("aaa", "GroupClass/groupClassLeaveLog = " + result);
            List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
            // Page 1 replaces the list. A later page that comes back empty moves p back: if p went
            // to 3 and nothing came, p returns to 2 and the next load more asks for page 3 again.
            if (p == 1) {
                recordList.clear();
            } else if (ListUtils.isEmpty(dataList)) {
                p--;
                showToast("暂无更多数据");
            }
            recordList.addAll(dataList);
            leaveListdAdapter.notifyDataSetChanged();
            swipeToLoadRecyclerView.stopRefreshing();
            swipeToLoadRecyclerView.stopLoadMore();
            super.onComplete(params, result);
            if (!StringUtils.isEmpty(message)) {
                showToast(message);
                // Show the handling result only once
                message = null;
            }
        } else if (params.getUri().contains("GroupClass/leaveHandle")) {
            // The handle response only supplies a message; the list is refetched from page 1 so
            // the changed status shows, and the message waits in the field until that reload
            // completes.
            Map<String, String> resultMap = JSONUtils.parseKeyAndValueToMap(result);
            message = resultMap.get("message");
            p = 1;
            if (isTeacher)
                groupClass.groupClassLeaveLog(group_id, null, String.valueOf(p), this);
            else
                groupClass.groupClassLeaveLog(group_id, application.getUserInfo().get("m_id"), String.valueOf(p), this);
        }
    }

    @Override
    public void onRefresh() {
        p = 1;
        if (isTeacher)
            groupClass.groupClassLeaveLog(group_id, null, String.valueOf(p), this);
        else
            groupClass.groupClassLeaveLog(group_id, application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }

    @Override
    public void onLoadMore() {
        p++;
        if (isTeacher)
            groupClass.groupClassLeaveLog(group_id, null, String.valueOf(p), this);
        else
            groupClass.groupClassLeaveLog(group_id, application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }

}
