/*
 * Lists the payment records of a party group, page by page, under a header with the totals.
 * initialized reads group_id from the intent. requestData and onRefresh load page 1, and
 * onLoadMore loads the next page. Every request goes through gatherGroupUserPayLog with the user's
 * m_id, the group_id and the page number as a string. onComplete handles all replies the same way.
 * It rebuilds the header, replaces the list on page 1 and appends to it on later pages. When a
 * later page comes back empty, it moves the page counter back.
 */
package com.milatec.shuangmuxi.ui.friends.group.groupdetails;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.GroupGather;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 聚会群组群主  聚会缴费记录
 */
public class PartyMoneyRecordAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.tvTips)
    private TextView tvTips;
    @ViewInject(R.id.tvTotal)
    private TextView tvTotal;
    @ViewInject(R.id.swipeToLoadRecyclerView_record)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;

    /**
     * Current page, starting at 1; onLoadMore raises it before sending, and onComplete lowers it
     * again when that page is empty.
     */
    private int p;
    private GroupGather groupGather;
    private String group_id;
    private PartyMoneyRecordAdapter partyMoneyRecordAdapter;
    /**
     * Passed to the adapter, which keeps this same instance, so it is only cleared and appended
     * to, never reassigned.
     */
    private List<Map<String, String>> recordList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("聚会金额记录");

        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        // Adapter and layout manager are attached after super.onCreate, whose ViewInject fields
        // these lines use.
        partyMoneyRecordAdapter = new PartyMoneyRecordAdapter(recordList);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(partyMoneyRecordAdapter);
        swipeToLoadRecyclerView.setEmptyView(empty);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_party_money_record;
    }

    @Override
    protected void initialized() {
        groupGather = new GroupGather();

        // Reads the extra group_id, which PartyGroupDetailsAty puts in its bundle; getStringExtra
        // gives null if it is missing.
        group_id = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        p = 1;
        groupGather.gatherGroupUserPayLog(application.getUserInfo().get("m_id"), group_id, String.valueOf(p), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        Log.e("aaa", "PartyMoneyRecordAty = " + result);
        Map<String, String> data = JSONUtils.parseDataToMap(result);

        // The header totals are rewritten on every reply, so a load-more also refreshes them.
        Map<String, String> total_result = JSONUtils.parseKeyAndValueToMap(data.get("total_result"));
        tvTotal.setText("¥" + total_result.get("total_fee"));
        // Html.fromHtml colours the three counts; the text reads as total payers, then adults,
        // then children.
        tvTips.setText(Html.fromHtml("共有<font color='#fb8f02'>" + total_result.get("user_total_number")
                + "</font>人缴费信息，其中成人<font color='#fb8f02'>" + total_result.get("adult_total_number")
                + "</font>人，儿童<font color='#fb8f02'>" + total_result.get("child_total_number") + "</font>人"));

        List<Map<String, String>> userPayList = JSONUtils.parseKeyAndValueToMapList(data.get("user_pay_list"));
        // Page 1 clears the old rows so a refresh replaces them. An empty later page undoes the
        // increment: at p 3 an empty reply sets p back to 2, so the next load-more asks for page 3
        // again.
        if (p == 1) {
            recordList.clear();
        } else {
            if (ListUtils.isEmpty(userPayList)) {
                p--;
                showToast("暂无更多数据");
            }
        }
        // Appending still happens when the page is empty; it simply adds nothing.
        recordList.addAll(userPayList);
        partyMoneyRecordAdapter.notifyDataSetChanged();
        // Stops both indicators whichever gesture started the request.
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();

        super.onComplete(params, result);
    }


    @Override
    public void onRefresh() {
        // Unlike requestData, no progress content is shown; only the swipe indicator shows
        // activity.
        p = 1;
        groupGather.gatherGroupUserPayLog(application.getUserInfo().get("m_id"), group_id, String.valueOf(p), this);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request is sent; onComplete undoes this if the page comes back
        // empty.
        p++;
        groupGather.gatherGroupUserPayLog(application.getUserInfo().get("m_id"), group_id, String.valueOf(p), this);
    }
}
