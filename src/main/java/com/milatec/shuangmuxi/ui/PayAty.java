/*
 * Checkout screen that collects payment for one of four purchase types, chosen by the "type" extra
 * (AppConfig.NICKNAME_PAY, JOIN_PARTY_PAY, PARTY_PAY, ORDER_PAY). initialized() reads the extras
 * and the cached balance, requestData() asks the server for the amount due, and onComplete()
 * routes every server reply by its URI. The pay button sends a balance, Alipay or WeChat Pay
 * request, depending on the selected radio button. Gateway replies go to the external pay library.
 * Its status callback, registered in onResume(), sends a payCallback request, and that reply ends
 * the flow by moving on according to type.
 */
package com.milatec.shuangmuxi.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.NumberUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.pay.listener.PayStatusCallback;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.GroupGather;
import com.milatec.shuangmuxi.interfaces.Member;
import com.milatec.shuangmuxi.interfaces.OrderInfo;
import com.milatec.shuangmuxi.interfaces.Pay;
import com.milatec.shuangmuxi.ui.friends.group.PartyGroupAty;
import com.milatec.shuangmuxi.ui.mine.order.MineOrdersAty;
import com.milatec.shuangmuxi.ui.mine.setting.SetPayPasswordAty;
import com.milatec.shuangmuxi.ui.mine.user.SetNickNameAty;
import com.milatec.shuangmuxi.view.RectangleEditTextView;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PayAty extends BaseAty {
    private Pay pay;
    private OrderInfo orderInfo;
    private Member member;
    /**
     * Wallet balance shown on screen; it is first parsed from cached user info and then replaced
     * by the value in the cash-info reply.
     */
    private double balance;
    /**
     * Amount passed in by the caller; it is only displayed at creation, and the server's pay_fee
     * later overwrites the label.
     */
    private double payTotal;
    private boolean isBack;
    /**
     * order_id comes from the caller and names what is bought, while order_sn comes back in a
     * gateway reply and is what payCallback reports to the server.
     */
    private String order_id;
    private String order_sn;
    private int type;
    private GroupGather groupGather;
    /**
     * The password dialog shown last, kept so that its confirm button can dismiss it.
     */
    private AlertDialog dialog;
    private String group_id;
    @ViewInject(R.id.pay_total)
    private TextView tvTotal;
    @ViewInject(R.id.pay_balance)
    private TextView tvBalance;

    private RectangleEditTextView rectangleEditTextView;

    private final int WXPAY = 2;
    private final int ALIPAY = 1;
    private final int BALPAY = 0;
    /**
     * Tag sent with payCallback that tells the server which kind of purchase the gateway payment
     * was for; it is set from the URI of the gateway reply.
     */
    private String pay_details;
    private String flag = "";
    private int payType = WXPAY;//默认微信支付
    /**
     * Whether a payment password is set; it starts true and is read again on every onResume.
     */
    private boolean isPayPass = true;

    @Override
    protected void onCreate(Bundle sis) {
        super.onCreate(sis);
        mActionBar.setTitle("收银台");
        // payTotal and balance are read after super.onCreate, so they show whatever initialized()
        // has set by then; for example, a payTotal of 12.5 shows as "￥12.5".
        tvTotal.setText("￥" + payTotal);
        tvBalance.setText(String.valueOf(balance));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is registered on every resume. When the pay library reports back, the
        // server is asked to confirm order_sn using the pay_details and payType captured when the
        // gateway order was made, and its reply comes back to onComplete as Pay/payCallback.
        com.milatec.pay.Pay.payStatusCallback(new PayStatusCallback() {

            @Override
            public void callback() {
                Log.e("aaa", "into payStatusCallback");
                pay.payCallback(order_sn, pay_details, String.valueOf(payType), PayAty.this);
            }
        });
        // Only the exact string "1" counts as set; any other value, or a missing one, gives false
        // and sends balance payment to SetPayPasswordAty.
        isPayPass = StringUtils.equals(application.getUserInfo().get("is_pay_password_setted"), "1");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_pay;
    }

    @Override
    protected void initialized() {
        pay = new Pay();
        orderInfo = new OrderInfo();
        member = new Member();
        // Thousands separators are removed before parsing, so "1,234.50" becomes 1234.5. This
        // fails if "balance" is missing.
        balance = NumberUtils.toDouble(application.getUserInfo().get("balance").replace(",", ""));
        groupGather = new GroupGather();
        Log.e("aaa", "application.getUserInfo() = " + application.getUserInfo().toString());
        Log.e("aaa", "balance = " + balance);
        Intent i = getIntent();
        if (i != null) {
            type = getIntent().getIntExtra("type", -1);
            flag = getIntent().getStringExtra("flag");
            payTotal = getIntent().getDoubleExtra("payTotal", 0D);
            isBack = getIntent().getBooleanExtra("isBack", false);
            order_id = getIntent().getStringExtra("order_id");
            group_id = getIntent().getStringExtra("group_id");
            Log.e("aaa", "order_id = " + order_id);
        }
    }

    @Override
    protected void requestData() {
        // Each purchase type fetches its own cash info (amount due and balance); any other type
        // sends nothing and shows no progress view.
        if (type == AppConfig.NICKNAME_PAY) {
            showProgressContent();
            member.setNickBefore(application.getUserInfo().get("m_id"), this);
        } else if (type == AppConfig.JOIN_PARTY_PAY) {
            showProgressContent();
            groupGather.intoGatherGroupCash(application.getUserInfo().get("m_id"), order_id, this);
        } else if (type == AppConfig.PARTY_PAY) {
            showProgressContent();
            groupGather.createGatherGroupCash(application.getUserInfo().get("m_id"), this);
        } else if (type == AppConfig.ORDER_PAY) {
            showProgressContent();
            orderInfo.orderCash(order_id, application.getUserInfo().get("m_id"), this);
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // For gateway-order replies, the raw result goes to the pay library to start the payment,
        // and order_sn is kept for the later payCallback; the Alipay and WeChat branches differ
        // only in which request produced them.
        if (params.getUri().contains("Pay/intoGatherAlipay")) {
            Log.e("aaa", "Pay/intoGatherAlipay = " + result);
            pay_details = "into_gather";
            com.milatec.pay.Pay.pay(PayAty.this, result);
            order_sn = JSONUtils.parseDataToMap(result).get("order_sn");
        } else if (params.getUri().contains("Pay/createGatherAlipay")) {
            Log.e("aaa", "Pay/createGatherAlipay = " + result);
            pay_details = "create_gather";
            com.milatec.pay.Pay.pay(PayAty.this, result);
            order_sn = JSONUtils.parseDataToMap(result).get("order_sn");
        } else if (params.getUri().contains("Pay/editNicknameAlipay")) {
            Log.e("aaa", "Pay/editNicknameAlipay = " + result);
            pay_details = "edit_nickname";
            com.milatec.pay.Pay.pay(PayAty.this, result);
            order_sn = JSONUtils.parseDataToMap(result).get("order_sn");
        } else if (params.getUri().contains("Pay/orderAlipay")) {
            Log.e("aaa", "Pay/orderAlipay = " + result);
            pay_details = "order";
            com.milatec.pay.Pay.pay(PayAty.this, result);
            order_sn = JSONUtils.parseDataToMap(result).get("order_sn");
        } else if (params.getUri().contains("Pay/intoGatherWxpay")) {
            Log.e("aaa", "Pay/intoGatherWxpay = " + result);
            pay_details = "into_gather";
            com.milatec.pay.Pay.pay(PayAty.this, result);
            order_sn = JSONUtils.parseDataToMap(result).get("order_sn");
        } else if (params.getUri().contains("Pay/createGatherWxpay")) {
            Log.e("aaa", "Pay/createGatherWxpay = " + result);
            pay_details = "create_gather";
            com.milatec.pay.Pay.pay(PayAty.this, result);
            order_sn = JSONUtils.parseDataToMap(result).get("order_sn");
        } else if (params.getUri().contains("Pay/editNicknameWxpay")) {
            Log.e("aaa", "Pay/editNicknameWxpay = " + result);
            com.milatec.pay.Pay.pay(PayAty.this, result);
            pay_details = "edit_nickname";
            order_sn = JSONUtils.parseDataToMap(result).get("order_sn");
        } else if (params.getUri().contains("Pay/orderWxpay")) {
            Log.e("aaa", "Pay/orderWxpay = " + result);
            pay_details = "order";
            com.milatec.pay.Pay.pay(PayAty.this, result);
            order_sn = JSONUtils.parseDataToMap(result).get("order_sn");
        } else if (params.getUri().contains("Member/setNickBefore")) {
            // For cash-info replies, pay_fee is shown as returned and balance is parsed and
            // stored, so "88.00" becomes 88.0; Double.parseDouble throws if balance is missing or
            // not numeric.
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            tvTotal.setText("￥" + map.get("pay_fee"));
            balance = Double.parseDouble(map.get("balance"));
            tvBalance.setText(String.valueOf(balance));
        } else if (params.getUri().contains("GroupGather/intoGatherGroupCash")) {
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            tvTotal.setText("￥" + map.get("pay_fee"));
            balance = Double.parseDouble(map.get("balance"));
            tvBalance.setText(String.valueOf(balance));
        } else if (params.getUri().contains("GroupGather/createGatherGroupCash")) {
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            tvTotal.setText("￥" + map.get("pay_fee"));
            balance = Double.parseDouble(map.get("balance"));
            tvBalance.setText(String.valueOf(balance));
        } else if (params.getUri().contains("OrderInfo/orderCash")) {
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            tvTotal.setText("￥" + map.get("pay_fee"));
            balance = Double.parseDouble(map.get("balance"));
            tvBalance.setText(String.valueOf(balance));
        }
        super.onComplete(params, result);
        // Any balance-payment reply or a payCallback reply finishes the flow. payCallback replies
        // leave the cached balance alone, while the others store the returned balance in user
        // info.
        if (params.getUri().contains("Pay/balancePay") || params.getUri().contains("Pay/editNicknameBalancePay")
                || params.getUri().contains("Pay/IntoGatherBalancePay") || params.getUri().contains("Pay/createGatherBalancePay")
                || params.getUri().contains("Pay/payCallback")) {
            Log.e("aaa", "Pay/payCallback = " + result);
            if (!params.getUri().contains("Pay/payCallback")) {
                application.setUserInfoItem("balance", JSONUtils.parseDataToMap(result).get("balance"));
            }
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // After the server message is toasted: JOIN_PARTY_PAY just closes, PARTY_PAY opens
            // PartyGroupAty, NICKNAME_PAY clears is_nick and opens SetNickNameAty, and ORDER_PAY
            // opens MineOrdersAty with index 0.
            if (type == AppConfig.JOIN_PARTY_PAY) {
                finish();
            } else if (type == AppConfig.PARTY_PAY) {
                startActivity(PartyGroupAty.class, null);
                finish();
            } else if (type == AppConfig.NICKNAME_PAY) {
                showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
                application.setUserInfoItem("is_nick", "0");
                startActivity(SetNickNameAty.class, null);
                finish();
            } else if (type == AppConfig.ORDER_PAY) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                startActivity(MineOrdersAty.class, bundle);
                finish();
            }
        } else if (params.getUri().contains("Pay/editNicknameBalancePay")) {
            application.setUserInfoItem("balance", JSONUtils.parseDataToMap(result).get("balance"));
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            application.setUserInfoItem("is_nick", "0");
            startActivity(SetNickNameAty.class, null);
            finish();
        }
    }

    @Event(R.id.pay_pay)
    private void onClick(View v) {
        // Balance payment needs a payment password. If one is set, the dialog collects it;
        // otherwise the user is sent to set one and no payment is made.
        if (payType == BALPAY) {
            if (isPayPass) {
                showPayPsdDialog();
            } else {
                showToast("请先设置支付密码");
                startActivity(SetPayPasswordAty.class, null);
            }

        } else if (payType == ALIPAY) {
            // Progress is shown before the request; the gateway reply in onComplete then starts
            // the external payment.
            showProgressDialog();
            if (type == AppConfig.JOIN_PARTY_PAY) {
                pay.intoGatherAlipay(application.getUserInfo().get("m_id"), order_id, group_id, this);
            } else if (type == AppConfig.PARTY_PAY) {
                pay.createGatherAlipay(application.getUserInfo().get("m_id"), this);
            } else if (type == AppConfig.NICKNAME_PAY) {
                pay.editNicknameAlipay(application.getUserInfo().get("m_id"), this);
            } else if (type == AppConfig.ORDER_PAY) {
                pay.orderAlipay(application.getUserInfo().get("m_id"), order_id, this);
            }
        } else if (payType == WXPAY) {
            // WeChat Pay is tried only when the WeChat client is installed; otherwise only a toast
            // is shown.
            if (isWeixinAvilible()) {
                showProgressDialog();
                if (type == AppConfig.JOIN_PARTY_PAY) {
                    pay.intoGatherWxpay(application.getUserInfo().get("m_id"), order_id, group_id, this);
                } else if (type == AppConfig.PARTY_PAY) {
                    pay.createGatherWxpay(application.getUserInfo().get("m_id"), this);
                } else if (type == AppConfig.NICKNAME_PAY) {
                    pay.editNicknameWxpay(application.getUserInfo().get("m_id"), this);
                } else if (type == AppConfig.ORDER_PAY) {
                    pay.orderWxpay(application.getUserInfo().get("m_id"), order_id, this);
                }
            } else {
                showToast("请先安装微信客户端");
            }
        }
    }

    @Event(value = R.id.pay_rg, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any ID other than the three buttons leaves payType unchanged.
        switch (checkedId) {
            case R.id.pay_wxpay:
                payType = WXPAY;
                break;
            case R.id.pay_alipay:
                payType = ALIPAY;
                break;
            case R.id.pay_balpay:
                payType = BALPAY;
                break;
        }
    }

    /**
     * A fresh dialog is built on each call, and rectangleEditTextView and dialog are reassigned,
     * so the click handler reads the current input and closes the current dialog.
     */
    private void showPayPsdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_paypsd, null);
        rectangleEditTextView = (RectangleEditTextView) dialogView.findViewById(R.id.etxt_paypsd);
        dialogView.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String pay_password = rectangleEditTextView.getText().toString().trim();
                // Six characters after trimming is the minimum. "12345" is rejected and the dialog
                // stays open, while "123456" dismisses it and sends the balance payment for the
                // current type.
                if (pay_password.length() < 6) {
                    showToast("请输入完整的支付密码");
                } else {
                    dialog.dismiss();
                    showProgressDialog();
                    if (type == AppConfig.JOIN_PARTY_PAY) {
                        pay.IntoGatherBalancePay(group_id, order_id, application.getUserInfo().get("m_id"), pay_password, PayAty.this);
                    } else if (type == AppConfig.PARTY_PAY) {
                        pay.createGatherBalancePay(application.getUserInfo().get("m_id"), pay_password, PayAty.this);
                    } else if (type == AppConfig.NICKNAME_PAY) {
                        pay.editNicknameBalancePay(application.getUserInfo().get("m_id"), pay_password, PayAty.this);
                    } else if (type == AppConfig.ORDER_PAY) {
                        pay.balancePay(order_id, application.getUserInfo().get("m_id"), pay_password, PayAty.this);
                    } else if (StringUtils.isEmpty(group_id)) {
                        pay.balancePay(order_id, application.getUserInfo().get("m_id"), pay_password, PayAty.this);
                    }
                }
            }
        });
        builder.setView(dialogView);
        dialog = builder.show();
    }

    /**
     * Scans every installed package for the WeChat client's package name; a null list counts as
     * not installed.
     */
    public boolean isWeixinAvilible() {
        PackageManager packageManager = getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
