/*
 * The member's promotion earnings: the balance and the commission (Member/myUser), the latest
 * withdrawals from the balance (Bank/withdrawLog), and the entries to the bank cards, the
 * commission records, the promotion code and a withdrawal, which starts by choosing a card.
 * Both requests run again on coming back, as a withdrawal changes the balance.
 */
package com.milatec.shuangmuxi.ui.mine.expand;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Bank;
import com.milatec.shuangmuxi.interfaces.Member;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * description: 我的推广
 */
public class MineExpandAty extends BaseAty {

    @ViewInject(R.id.tvBalance)
    private TextView tvBalance;
    @ViewInject(R.id.tvCommission)
    private TextView tvCommission;
    @ViewInject(R.id.lvWithdraw)
    private ListView lvWithdraw;

    /**
     * Both request objects are created in initialized and reused for every reload.
     */
    private Member member;
    private Bank bank;
    private List<Map<String, String>> logList = new ArrayList<>();
    private SimpleAdapter logAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("我的推广");
        // SimpleAdapter binds by key: bank_name, money and create_time of each withdrawal map go
        // to tvBankName, tvMoney and tvTime, matched by the order of the two arrays. It holds
        // logList itself, so the list must be refilled in place, never replaced.
        logAdapter = new SimpleAdapter(this, logList, R.layout.listitem_withdraw_log,
                new String[]{"bank_name", "money", "create_time"}, new int[]{R.id.tvBankName, R.id.tvMoney, R.id.tvTime});
        lvWithdraw.setAdapter(logAdapter);
        // The empty view shows while logList has no entries, including before the first reply.
        lvWithdraw.setEmptyView(findViewById(R.id.empty));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart is not called on the first start, so this only ever reloads.
        requestData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_mine_expand;
    }

    @Override
    protected void initialized() {
        member = new Member();
        bank = new Bank();
    }

    @Override
    protected void requestData() {
        // One progress view covers both requests, whose replies come back separately through
        // onComplete.
        showProgressContent();
        // The logged-in member's m_id, taken from the stored user info, keys both requests.
        String m_id = application.getUserInfo().get("m_id");
        member.myUser(m_id, this);
        // Withdrawals from the account balance (type 1), first page.
        bank.withdrawLog(m_id, "1", "1", this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Both requests share this callback, so each reply is told apart by the path in its
        // request URI.
        if (params.getUri().contains("Member/myUser")) {
            Map<String, String> user = JSONUtils.parseDataToMap(result);
            tvBalance.setText(user.get("balance"));
            tvCommission.setText(user.get("commission"));
        } else if (params.getUri().contains("Bank/withdrawLog")) {
            // clear then addAll keeps the same list object the SimpleAdapter holds. If logList
            // were assigned a new list instead, the adapter would go on showing the old rows.
            logList.clear();
            logList.addAll(JSONUtils.parseDataToMapList(result));
            logAdapter.notifyDataSetChanged();
        }
        // The base class's handling runs last, after either reply has filled its views.
        super.onComplete(params, result);
    }

    @Event({R.id.tvBankCard, R.id.tvIncomeRecord, R.id.tvMineCode, R.id.tvWithdraw})
    private void onclick(View v) {
        // Each entry opens its screen with no extras (null).
        switch (v.getId()) {
            case R.id.tvBankCard:
                startActivity(BankCardAty.class, null);
                break;
            case R.id.tvIncomeRecord:
                startActivity(IncomeRecordAty.class, null);
                break;
            case R.id.tvMineCode:
                startActivity(MineCodeAty.class, null);
                break;
            case R.id.tvWithdraw:
                startActivity(ChooseBankCardAty.class, null);
                break;
        }
    }
}
