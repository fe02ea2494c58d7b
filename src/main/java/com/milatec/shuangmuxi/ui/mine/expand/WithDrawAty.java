/*
 * Withdraws money from the account balance to the card chosen in ChooseBankCardAty (bind_id):
 * Bank/getBindBankInfo shows the card and the balance; the amount and the pay password go to
 * Bank/withdraw, whose message is shown before the screen closes. A refused withdrawal (wrong pay
 * password, too little balance) shows the server's message and keeps the screen open.
 */
package com.milatec.shuangmuxi.ui.mine.expand;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Bank;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * description: 提现
 */
public class WithDrawAty extends BaseAty {

    @ViewInject(R.id.tvBankCard)
    private TextView tvBankCard;
    @ViewInject(R.id.tvBalance)
    private TextView tvBalance;
    @ViewInject(R.id.etxtMoney)
    private EditText etxtMoney;
    @ViewInject(R.id.etxtPayPassword)
    private EditText etxtPayPassword;

    private Bank bank;
    private String bind_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("提现");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_withdraw;
    }

    @Override
    protected void initialized() {
        bank = new Bank();
        bind_id = getIntent().getStringExtra("bind_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        bank.getBindBankInfo(bind_id, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        if (params.getUri().contains("Bank/getBindBankInfo")) {
            Map<String, String> card = JSONUtils.parseDataToMap(result);
            tvBankCard.setText(card.get("bank_name") + " " + card.get("card_type") + "（" + BankCardAdapter.tail(card.get("card_no")) + "）");
            tvBalance.setText("可提现余额：" + card.get("balance") + "元");
        } else if (params.getUri().contains("Bank/withdraw")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
    }

    @Event(R.id.fbtnSure)
    private void onclick(View v) {
        String money = etxtMoney.getText().toString().trim();
        String pay_password = etxtPayPassword.getText().toString().trim();
        if (StringUtils.isEmpty(money)) {
            showToast("请输入提现金额");
        } else if (StringUtils.isEmpty(pay_password)) {
            showToast("请输入支付密码");
        } else {
            showProgressDialog();
            bank.withdraw(bind_id, money, application.getUserInfo().get("m_id"), pay_password, this);
        }
    }
}
