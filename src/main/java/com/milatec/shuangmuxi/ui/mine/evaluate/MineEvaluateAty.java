/*
 * Shows the signed-in member's own reviews as a paged pull-to-refresh list. requestData and
 * onRefresh fetch page 1, and onLoadMore fetches the next page, all through Member.myComment.
 * onComplete merges each reply into recordList, which the adapter reads directly. Page 1 replaces
 * the list and later pages are appended; an empty later page is undone so that the same page can
 * be asked for again.
 */
package com.milatec.shuangmuxi.ui.mine.evaluate;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Member;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class MineEvaluateAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadRecyclerView_record)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;

    /**
     * Built once over recordList and attached in onCreate. It is never swapped, only notified
     * after recordList changes.
     */
    private MineEvaluateAdapter mineEvaluateAdapter;

    private List<Map<String, String>> recordList = new ArrayList<>();

    /**
     * Member id, read once from the stored user info in initialized and reused for every request.
     */
    private String m_id;
    private Member member;

    /**
     * 1-based number of the last requested page.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("我的评价");

        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        mineEvaluateAdapter = new MineEvaluateAdapter(recordList);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(
                new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(mineEvaluateAdapter);
        swipeToLoadRecyclerView.setEmptyView(empty);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_income_record;
    }

    @Override
    protected void initialized() {
        member = new Member();
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        page = 1;
        member.myComment(m_id, String.valueOf(page), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Only replies for this path update the list and stop the refresh and load-more spinners;
        // other replies go straight to the base class.
        if (params.getUri().contains("Member/myComment")) {
            Log.e("aaa", "Member/myComment = " + result);
            List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
            if (page == 1) {
                recordList.clear();
            } else if (ListUtils.isEmpty(dataList)) {
                showToast("暂无更多数据");
                page--;
            }
            recordList.addAll(dataList);
            mineEvaluateAdapter.notifyDataSetChanged();
            swipeToLoadRecyclerView.stopRefreshing();
            swipeToLoadRecyclerView.stopLoadMore();
        }
        super.onComplete(params, result);
    }

    @Override
    public void onRefresh() {
        page = 1;
        member.myComment(m_id, String.valueOf(page), this);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so that onComplete can tell a follow-up page from a refresh.
        // It is rolled back there if nothing comes back.
        page++;
        member.myComment(m_id, String.valueOf(page), this);
    }
}
