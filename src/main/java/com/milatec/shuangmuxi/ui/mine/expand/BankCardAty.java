/*
 * Lists the user's bound bank cards page by page, unbinds a card from a swipe menu after
 * confirmation, and opens the add-card screen only for users whose normal_identify_status is "1".
 * requestData, pull-to-refresh and load-more all call Bank.bankList with the page counter p.
 * onComplete merges each returned page into infoList, which the adapter displays. An answered
 * unbind request stores the server message and reloads page 1; the message is shown only after
 * that reload completes. The list's touch listener keeps the refresh layout from taking over
 * horizontal swipes.
 */
package com.milatec.shuangmuxi.ui.mine.expand;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Bank;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.mine.approve.ChooseApproveAty;
import com.milatec.shuangmuxi.util.DialogUtil;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * description: 我的银行卡
 */
public class BankCardAty extends BaseAty implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    @ViewInject(R.id.refresh)
    private CanRefreshLayout refresh;
    @ViewInject(R.id.can_content_view)
    private SwipeMenuListView swipeMenuListView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<Map<String, String>> infoList = new ArrayList<>();
    private BankCardAdapter bankCardAdapter;
    private Bank bank;
    /**
     * Current page number, starting at 1; reset to 1 for a fresh load and stepped back when a
     * later page comes back empty.
     */
    private int p;
    private DialogUtil dialogUtil;
    /**
     * Holds the unbind reply until the list reload finishes; an empty string means there is
     * nothing to show.
     */
    private String message = "";//解绑后的提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("我的银行卡");

        // Load-more starts off and is switched on only by onComplete once the list holds enough
        // rows.
        refresh.setLoadMoreEnabled(false);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

        dialogUtil = new DialogUtil();
        bankCardAdapter = new BankCardAdapter(infoList);
        swipeMenuListView.setAdapter(bankCardAdapter);
        swipeMenuListView.setEmptyView(empty);
        // Each row gets one swipe button, with its width scaled by AutoUtils so it follows the
        // screen size.
        swipeMenuListView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 添加第一按钮
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#f53b3b")));
                deleteItem.setWidth(AutoUtils.getPercentWidthSize(170));
                deleteItem.setTitle("解绑");
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(deleteItem);
            }
        });
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the unbind button added above; position is final
                // so the dialog's listener can read that row's bind_id later.
                switch (index) {
                    case 0:
                        dialogUtil.showSetNickNameDialog(BankCardAty.this, "提示", "解除银行卡绑定就不能使用该卡提现了，确定解绑？", null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtil.closeSetNickNameDialog();
                                showProgressDialog();
                                bank.removeBind(infoList.get(position).get("bind_id"), BankCardAty.this);
                            }
                        });
                        break;
                }
                return false;
            }
        });
        swipeMenuListView.setOnTouchListener(onTouchListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen, such as after adding a card, reloads the list.
        refresh.autoRefresh();
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While a finger moves on the list, the parent refresh layout is told not to
                    // intercept, so a horizontal swipe reaches the row menu; lifting the finger
                    // hands control back. Returning false leaves the event to the list itself.
                    refresh.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    refresh.requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return false;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add://添加银行卡
                // Only the exact string "1" counts as verified; anything else shows a dialog whose
                // button leads to ChooseApproveAty.
                boolean isOk = application.getUserInfo().get("normal_identify_status").equals("1");
                if (!isOk) {
                    dialogUtil.showSetNickNameDialog(this, null, "你还没有通过实名认证，不能绑定银行卡，快去认证吧", null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUtil.closeSetNickNameDialog();
                            startActivity(ChooseApproveAty.class, null);
                        }
                    });
                } else {
                    startActivity(AddBankCardAty.class, null);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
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
            // Page 1 replaces the list; a later page that comes back empty shows a toast and steps
            // p back, so the next load-more asks for the same page again. Example: p is 3 and page
            // 3 is empty, so p becomes 2 and the next pull requests 3 again.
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

            // Load-more is enabled only while at least 7 rows are held: with 5 cards it stays off,
            // with 7 or more it turns on.
            if (ListUtils.getSize(infoList) < 7) {
                refresh.setLoadMoreEnabled(false);
            } else {
                refresh.setLoadMoreEnabled(true);
            }

            // Refresh was disabled while a load-more ran; it is switched back on here.
            refresh.setRefreshEnabled(true);
            super.onComplete(params, result);

            // The unbind message waits for the reload so the toast appears with the updated list,
            // then it is cleared so later refreshes stay silent.
            if (!StringUtils.isEmpty(message)) {
                showToast(message);
                message = "";
            }
        } else if (params.getUri().contains("Bank/removeBind")) {//解绑银行卡
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
            message = map.get("message");

            // Unbinding reloads from page 1 instead of removing the row locally, so the list
            // reflects what the server now holds.
            p = 1;
            bank.bankList(application.getUserInfo().get("m_id"), String.valueOf(p), this);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled during a refresh and refresh during a load-more, so only one
        // paging request runs at a time; onComplete turns them back on.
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
}
