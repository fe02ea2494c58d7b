/*
 * Changes the login password. The confirm button checks the three fields and, when they pass,
 * sends the old, new and repeated password with the stored member id through RegisterLog, which
 * reports back to onComplete. requestData is empty because nothing is loaded when the screen
 * opens.
 */
package com.milatec.shuangmuxi.ui.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.RegisterLog;
import com.milatec.shuangmuxi.ui.BaseAty;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ChangeLoginPasswordAty extends BaseAty {

    @ViewInject(R.id.etxtOldPassword)
    private EditText etxtOldPassword;
    @ViewInject(R.id.etxtPassword)
    private EditText etxtPassword;
    @ViewInject(R.id.etxtOnce)
    private EditText etxtOnce;

    private RegisterLog registerLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("修改登录密码");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_change_login_password;
    }

    @Override
    protected void initialized() {
        registerLog = new RegisterLog();
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        // The toast shows the reply's top-level message, and the screen closes whatever that
        // message says.
        showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
        finish();
    }

    @Event(R.id.fbtnSure)
    private void onclick(View v) {
        String old_password = etxtOldPassword.getText().toString().trim();
        String new_password = etxtPassword.getText().toString().trim();
        String re_new_password = etxtOnce.getText().toString().trim();
        // Checks run in order and stop at the first failure: an empty old password, an empty new
        // password, then a repeat that differs from the new one. Inputs are trimmed first, so a
        // field holding only spaces counts as empty.
        if (StringUtils.isEmpty(old_password)) {
            showToast("请输入原密码");
        } else if (StringUtils.isEmpty(new_password)) {
            showToast("请输入新密码");
        } else if (!new_password.equals(re_new_password)) {
            showToast("两次新密码不一致");
        } else {
            showProgressDialog();
            registerLog.updPassword(application.getUserInfo().get("m_id"), old_password, new_password, re_new_password, this);
        }
    }
}
