/*
 * Shows the user's commission records in a paged RecyclerView with pull-to-refresh and load-more.
 * requestData, onRefresh and onLoadMore all call Member.memberPercentageLog with the page counter
 * p. onComplete merges each returned page into recordList, which the adapter displays. Both
 * refresh and load-more indicators are stopped on every reply.
 */
package com.milatec.shuangmuxi.ui.mine.expand;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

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

/**
 * description: 提成明细
 */
public class IncomeRecordAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadRecyclerView_record)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;
    /**
     * Shared with the adapter and refilled in place, so notifyDataSetChanged is enough to redraw.
     */
    private List<Map<String, String>> recordList = new ArrayList<>();
    private IncomeRecordAdapter incomeRecordAdapter;
    private Member member;
    /**
     * Page number of the latest request, starting at 1.
     */
    private int p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("提成明细");

        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);

        incomeRecordAdapter = new IncomeRecordAdapter(recordList);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(incomeRecordAdapter);
        swipeToLoadRecyclerView.setEmptyView(empty);
    }

    @Override
    protected int getLayoutResId() {//布局id
        return R.layout.aty_income_record;
    }

    @Override
    protected void initialized() {//初始化参数
        member = new Member();
    }

    @Override
    protected void requestData() {//请求数据
        showProgressContent();
        p = 1;
        member.memberPercentageLog(application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Every reply is treated as a record page, since this screen sends only
        // memberPercentageLog requests. A reply for another page than the latest request, such as
        // a load-more overtaken by a refresh, is dropped; the latest request's reply follows.
        if (!String.valueOf(p).equals(params.getStringParameter("p"))) {
            return;
        }
        List<Map<String, String>> list = JSONUtils.parseDataToMapList(result);
        // Page 1 replaces the list; an empty later page steps p back and shows a toast, so the
        // next load-more asks for the same page. Example: p goes from 2 to 3 on load-more, page 3
        // is empty, so p returns to 2.
        if (p == 1) {
            recordList.clear();
        } else if (ListUtils.isEmpty(list)) {
            p--;
            showToast("暂无更多数据");
        }
        recordList.addAll(list);
        incomeRecordAdapter.notifyDataSetChanged();
        // Both indicators are stopped on every reply, since either a refresh or a load-more may
        // have sent the request.
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
        super.onComplete(params, result);
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from page 1; unlike the bank card lists, load-more is never
        // disabled here, so the two can overlap, and onComplete drops the load-more's reply.
        p = 1;
        member.memberPercentageLog(application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }

    @Override
    public void onLoadMore() {
        p++;
        member.memberPercentageLog(application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }
}
