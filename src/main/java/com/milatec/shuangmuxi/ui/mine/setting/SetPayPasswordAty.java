/*
 * Sets a pay password for the first time. The confirm button checks the two entries and sends them
 * with the member id through Member.setPayPass, passing null for the account and the code.
 * onComplete shows the server message, marks the local user info as having a pay password, and
 * closes the screen.
 */
package com.milatec.shuangmuxi.ui.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Member;
import com.milatec.shuangmuxi.ui.BaseAty;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SetPayPasswordAty extends BaseAty {

    @ViewInject(R.id.etxtPassword)
    private EditText etxtPassword;
    @ViewInject(R.id.etxtOnce)
    private EditText etxtOnce;
    private Member member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("设置支付密码");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_set_pay_password;
    }

    @Override
    protected void initialized() {
        member = new Member();
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        String message = JSONUtils.parseKeyAndValueToMap(result).get("message");
        showToast(message);
        // The flag is stored as the string 1 in the app's user info whenever onComplete runs,
        // without asking the server again.
        application.setUserInfoItem("is_pay_password_setted", "1");
        finish();
    }

    @Event(R.id.fbtnSure)
    private void onclick(View v) {
        String password = etxtPassword.getText().toString().trim();
        String once = etxtOnce.getText().toString().trim();
        // Entries are trimmed first. Fewer than 6 characters is refused before the match check, so
        // a short pair is reported as too short even when the two entries agree.
        if (password.length() < 6) {
            showToast("请输入6位数支付密码");
        } else if (!password.equals(once)) {
            showToast("两次密码不一致");
        } else {
            showProgressDialog();
            member.setPayPass(application.getUserInfo().get("m_id"), null, null, password, once, this);
        }
    }
}
