/*
 * Resets the pay password using a verification code. The stored account is shown masked, and the
 * code link asks Verify.sendVerify to send a code to that account. The confirm button sends the
 * account, the code and both password entries with the member id through Member.setPayPass. Both
 * requests report to the same onComplete, which tells them apart by the request URI: a send reply
 * locks the code link, and a set reply toasts and closes the screen.
 */
package com.milatec.shuangmuxi.ui.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Member;
import com.milatec.shuangmuxi.interfaces.Verify;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.util.TimeCount;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ChangePayPasswordAty extends BaseAty {

    @ViewInject(R.id.etxtAccount)
    private EditText etxtAccount;
    @ViewInject(R.id.etxtCode)
    private EditText etxtCode;
    @ViewInject(R.id.tvCode)
    private TextView tvCode;
    @ViewInject(R.id.etxtPassword)
    private EditText etxtPassword;
    @ViewInject(R.id.etxtOnce)
    private EditText etxtOnce;
    private String account;
    private Member member;
    private Verify verify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("重置支付密码");

        account = application.getUserInfo().get("account");
        etxtAccount.setText(getSubstring(account));
    }

    /**
     * Keeps the first three and last three characters around four asterisks, so 12345678901
     * becomes 123****901. An account of four characters or fewer gives an empty string, and
     * account must not be null.
     */
    private String getSubstring(String account) {
        String newAccount = "";
        if (account.length()>4){
            newAccount = account.substring(0, 3) + "****" + account.substring(account.length() - 3, account.length());
        }
        return newAccount;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_change_pay_password;
    }

    @Override
    protected void initialized() {
        member = new Member();
        verify = new Verify();
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // The branch is chosen by a substring of the URI; any other request only reaches super.
        // Here super.onComplete runs last, after this screen's handling.
        if (params.getUri().contains("Verify/sendVerify")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));

            // The code link is made unclickable and greyed so further taps can't request more
            // codes, then a TimeCount is started on it with 60000 and 1000.
            tvCode.setClickable(false);
            tvCode.setTextColor(getResources().getColor(R.color.clr_main_gray_text));
            new TimeCount(60000, 1000, tvCode).start();
        } else if (params.getUri().contains("Member/setPayPass")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
        super.onComplete(params, result);
    }

    @Event({R.id.tvCode, R.id.fbtnSure})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.tvCode:// 发送验证码
                // An account shorter than 11 characters is treated as having no bound phone
                // number. The same check also guards the confirm path.
                if (account.length() < 11) {
                    showToast("请先绑定正确的手机号");
                } else {
                    showProgressDialog();
                    verify.sendVerify(account, "6", this);
                }
                break;
            case R.id.fbtnSure:// 确定
                String code = etxtCode.getText().toString().trim();
                String password = etxtPassword.getText().toString().trim();
                String once = etxtOnce.getText().toString().trim();
                if (account.length() < 11) {
                    showToast("请先绑定正确的手机号");
                } else if (StringUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else if (password.length() < 6) {
                    showToast("请输入6位数支付密码");
                } else if (!password.equals(once)) {
                    showToast("两次密码不一致");
                } else {
                    showProgressDialog();
                    member.setPayPass(application.getUserInfo().get("m_id"), account, code, password, once, this);
                }
                break;
        }
    }
}
