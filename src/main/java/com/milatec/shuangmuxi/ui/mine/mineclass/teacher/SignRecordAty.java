/*
 * Shows a paged list of a member's attendance records within a group. initialized reads m_id and
 * group_id from the launching intent. requestData and onRefresh ask GroupClass.groupUserSignList
 * for page 1, and onLoadMore asks for the next page, with this activity as the callback each time.
 * onComplete merges each response into infoList, which the adapter reads directly. The page
 * counter p is shared between the request methods and the callback.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.teacher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.GroupClass;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 成员考勤列表
 */

public class SignRecordAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.swipeToLoadRecyclerView_sign_record)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    private SignRecordAdapter signRecordAdapter;
    /**
     * The same list instance is handed to the adapter, so it is only changed in place and never
     * reassigned.
     */
    private List<Map<String, String>> infoList = new ArrayList<>();
    /**
     * Page number of the most recent request, starting at 1.
     */
    private int p;
    private GroupClass groupClass;
    private String m_id;
    private String group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("成员考勤列表");
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        signRecordAdapter = new SignRecordAdapter(infoList);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(signRecordAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_sign_record;
    }

    @Override
    protected void initialized() {
        groupClass = new GroupClass();
        group_id = getIntent().getStringExtra("group_id");
        m_id = getIntent().getStringExtra("m_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        p = 1;
        groupClass.groupUserSignList(m_id, group_id, String.valueOf(p), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        Log.e("aaa", "GroupClass/groupUserSignList = " + result);
        List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
        // Page 1 replaces the list and later pages append. An empty later page steps p back, so if
        // page 3 comes back empty p returns to 2 and the next load-more asks for page 3 again.
        if (p == 1) {
            infoList.clear();
        } else if (ListUtils.isEmpty(dataList)) {
            p--;
            showToast("暂无更多数据");
        }
        infoList.addAll(dataList);
        signRecordAdapter.notifyDataSetChanged();
        // Both indicators are stopped because the callback does not know whether a refresh or a
        // load-more started the request.
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
        super.onComplete(params, result);
    }

    @Override
    public void onRefresh() {
        p = 1;
        groupClass.groupUserSignList(m_id, group_id, String.valueOf(p), this);
    }

    @Override
    public void onLoadMore() {
        // p is advanced before the response arrives; onComplete undoes this only when the page
        // comes back empty.
        p++;
        groupClass.groupUserSignList(m_id, group_id, String.valueOf(p), this);
    }
}
