/*
 * Collects a card holder's name, card number, ID number and reserved phone, looks up the bank for
 * the entered card number, and submits everything to bind the card. Tapping the bank field sends
 * the number to Bank.getBankType. Its reply in onComplete fills bank_name and card_type_code, and
 * the confirm button needs both before it calls Bank.bindBank. Both requests report back through
 * onComplete, which tells them apart by the request URI. The Bank helper must be created in
 * initialized before any click can reach it.
 */
package com.milatec.shuangmuxi.ui.mine.expand;

import android.os.Bundle;
import android.util.Log;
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
 * description: 添加银行卡
 */
public class AddBankCardAty extends BaseAty {

    @ViewInject(R.id.etxtBankUser)
    private EditText etxtBankUser;//持卡人
    @ViewInject(R.id.etxtBankNum)
    private EditText etxtBankNum;//银行卡号
    @ViewInject(R.id.etxtIDcard)
    private EditText etxtIDcard;//身份证号
    @ViewInject(R.id.etxtPhone)
    private EditText etxtPhone;//预留手机号
    @ViewInject(R.id.tvBankType)
    private TextView tvBankType;//点击自动识别银行

    /**
     * Created in initialized and used for both the bank lookup and the bind request.
     */
    private Bank bank;
    private String card_holder;
    private String card_no;
    private String id_num;
    private String card_mobile;
    /**
     * card_type_code and bank_name are set only from a getBankType reply, for the card number
     * bank_card_no; until then, or once the number differs, confirm refuses to bind.
     */
    private String card_type_code;
    private String bank_name;
    private String bank_card_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("我的银行卡");
    }

    @Override
    protected int getLayoutResId() {//布局id
        return R.layout.aty_add_bank_card;
    }

    @Override
    protected void initialized() {//初始化参数
        bank = new Bank();
    }

    @Override
    protected void requestData() {//请求数据

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Bind reply: the server message is shown and the screen closes on any reply that reaches
        // this branch.
        if (params.getUri().contains("Bank/bindBank")) {//绑定银行卡
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
            showToast(map.get("message"));
            finish();
        } else if (params.getUri().contains("Bank/getBankType")) {
            Log.e("aaa", "Bank/getBankType = " + result);
            // The same reply is parsed three times, once per field; card_type_code and bank_name
            // are kept for the bind call while only bank_all_name is displayed.
            card_type_code = JSONUtils.parseDataToMap(result).get("card_type_code");
            bank_name = JSONUtils.parseDataToMap(result).get("bank_name");
            bank_card_no = params.getStringParameter("card_no");
            tvBankType.setText(JSONUtils.parseDataToMap(result).get("bank_all_name"));
        }
        super.onComplete(params, result);
    }

    @Event(value = {R.id.tvBankType, R.id.fbtnSure})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.tvBankType:
                // The lookup uses whatever number is typed at the moment of the tap; an empty
                // field only shows a prompt and sends nothing.
                card_no = etxtBankNum.getText().toString().trim();
                if (StringUtils.isEmpty(card_no)) {
                    showToast("请输入银行卡号");
                } else {
                    showProgressDialog();
                    bank.getBankType(card_no, this);
                }
                break;
            case R.id.fbtnSure:
                card_holder = etxtBankUser.getText().toString().trim();
                card_no = etxtBankNum.getText().toString().trim();
                id_num = etxtIDcard.getText().toString().trim();
                card_mobile = etxtPhone.getText().toString().trim();
                // Checks run in order and stop at the first empty value, so only one prompt shows
                // at a time; the bank check comes last, so a lookup for this very number must have
                // returned before binding.
                if (StringUtils.isEmpty(card_holder)) {
                    showToast("请输入持卡人姓名");
                } else if (StringUtils.isEmpty(card_no)) {
                    showToast("请输入银行卡号");
                } else if (StringUtils.isEmpty(id_num)) {
                    showToast("请输入银行办卡身份证号");
                } else if (StringUtils.isEmpty(card_mobile)) {
                    showToast("请输入银行预留手机号");
                } else if (StringUtils.isEmpty(bank_name) || !card_no.equals(bank_card_no)) {
                    showToast("请选择银行类型");
                } else {
                    showProgressDialog();
                    // m_id comes from the cached user info; bank_name and card_type_code are those
                    // from the lookup of this card number.
                    bank.bindBank(application.getUserInfo().get("m_id"), card_holder, card_no, id_num, card_mobile, bank_name, card_type_code, this);
                }
                break;
        }
    }
}
