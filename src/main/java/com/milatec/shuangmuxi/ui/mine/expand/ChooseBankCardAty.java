/*
 * Shows the same paged bank card list as BankCardAty, without the swipe menu, and lets the user
 * pick a card for a withdrawal. requestData, refresh and load-more call Bank.bankList with the
 * page counter p, and onComplete merges each page into infoList. Tapping a row opens WithDrawAty
 * with that card's bind_id. It then closes this screen, so going back does not return to the
 * picker.
 */
package com.milatec.shuangmuxi.ui.mine.expand;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Bank;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * description: 选择银行卡
 */
public class ChooseBankCardAty extends BaseAty implements AdapterView.OnItemClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    @ViewInject(R.id.refresh)
    private CanRefreshLayout refresh;
    @ViewInject(R.id.can_content_view)
    private SwipeMenuListView swipeMenuListView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;
    /**
     * Shared with the adapter and refilled in place, so row positions from clicks index straight
     * into it.
     */
    private List<Map<String, String>> infoList = new ArrayList<>();
    private BankCardAdapter bankCardAdapter;
    private Bank bank;
    /**
     * Current page number, reset to 1 for fresh loads and stepped back when a later page comes
     * back empty.
     */
    private int p;
    private DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("我的银行卡");

        refresh.setLoadMoreEnabled(false);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

        dialogUtil = new DialogUtil();
        bankCardAdapter = new BankCardAdapter(infoList);
        swipeMenuListView.setAdapter(bankCardAdapter);
        swipeMenuListView.setEmptyView(empty);
        swipeMenuListView.setOnItemClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen reloads the list through the refresh layout.
        refresh.autoRefresh();
    }

    @Override
    protected int getLayoutResId() {//布局id
        return R.layout.aty_bank_card;
    }

    @Override
    protected void initialized() {//初始化参数
        bank = new Bank();
    }

    @Override
    protected void requestData() {//请求数据
        showProgressContent();
        p = 1;
        bank.bankList(application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Bank/bankList")) {
            List<Map<String, String>> bankList = JSONUtils.parseDataToMapList(result);
            // Page 1 replaces the list; an empty later page shows a toast and decreases p, so the
            // next load-more retries the same page number. Example: p goes from 1 to 2, page 2 is
            // empty, p returns to 1.
            if (p == 1) {
                infoList.clear();
            } else if (ListUtils.isEmpty(bankList)) {
                showToast("暂无更多数据");
                p--;
            }
            infoList.addAll(bankList);
            bankCardAdapter.notifyDataSetChanged();

            refresh.refreshComplete();
            refresh.loadMoreComplete();

            // Load-more turns on only once 7 or more rows are held; with fewer it stays off.
            if (ListUtils.getSize(infoList) < 7) {
                refresh.setLoadMoreEnabled(false);
            } else {
                refresh.setLoadMoreEnabled(true);
            }

            // Refresh was turned off by onLoadMore and is restored here whichever request
            // finished.
            refresh.setRefreshEnabled(true);
        }
        // The parent callback runs for every reply, whichever URI it came from.
        super.onComplete(params, result);
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more each disable the other until onComplete switches them back.
        refresh.setLoadMoreEnabled(false);
        p = 1;
        bank.bankList(application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }

    @Override
    public void onLoadMore() {
        refresh.setRefreshEnabled(false);
        p++;
        bank.bankList(application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // bind_id identifies the chosen card to WithDrawAty; the bundle carries nothing else.
        bundle.putString("bind_id", infoList.get(position).get("bind_id"));
        startActivity(WithDrawAty.class, bundle);
        finish();
    }
}
