/*
 * Runs the login screen: the button checks the entries locally, sends them through RegisterLog and
 * waits for onComplete. The toLogin reply replaces the user info with the returned data, puts the
 * chosen region back, binds the JPush alias to the new m_id and closes, opening the message list
 * first when asked. The register and forgot links only start the first step with a type code.
 */
package com.milatec.shuangmuxi.ui.lar;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.RegisterLog;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.message.MineMessageAty;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Logs a member in with account and password (RegisterLog/toLogin) and stores the reply's data as
 * the user info, so Config.isLogin() holds. With the "toMessage" extra it goes on to the message
 * list. Registering (type 1) and a forgotten password (type 3) start ForgetOrRegisterFirstAty.
 */
public class LoginAty extends BaseAty {

    @ViewInject(R.id.etxtAccount)
    private EditText etxtAccount;
    @ViewInject(R.id.etxtPassword)
    private EditText etxtPassword;

    private RegisterLog registerLog;
    /**
     * Read once from the intent; when true a successful login starts MineMessageAty before this
     * screen finishes.
     */
    private boolean toMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("登录");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_login;
    }

    @Override
    protected void initialized() {
        registerLog = new RegisterLog();
        toMessage = getIntent().getBooleanExtra("toMessage", false);
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        // Only the login reply is handled here; any other reply stops at the base handler.
        if (params.getUri().contains("RegisterLog/toLogin")) {
            // The chosen city is kept, as MineFgt does when it replaces the user info.
            String region_id = application.getUserInfo().get("region_id");
            String region_name = application.getUserInfo().get("region_name");
            application.setUserInfo(JSONUtils.parseDataToMap(result));
            application.setUserInfoItem("region_id", region_id);
            application.setUserInfoItem("region_name", region_name);
            // Binds the push alias as Service1 does when the app starts logged in.
            JPushInterface.setAlias(getApplicationContext(), application.getUserInfo().get("m_id"), null);
            // The toast text is the reply's message key, read outside its data.
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            if (toMessage) {
                startActivity(MineMessageAty.class, null);
            }
            // finish runs after the optional start, so the message list comes up and only this
            // screen closes.
            finish();
        }
    }

    @Event({R.id.fbtnLogin, R.id.tvRegister, R.id.tvForget})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.fbtnLogin:
                String account = etxtAccount.getText().toString().trim();
                String password = etxtPassword.getText().toString().trim();
                // Only the length is checked: a 10-character entry is refused, while any 11 or
                // more characters pass, digits or not. Both entries are trimmed first.
                if (account.length() < 11) {
                    showToast("请输入正确的手机号");
                } else if (StringUtils.isEmpty(password)) {
                    showToast("请输入密码");
                } else {
                    showProgressDialog();
                    registerLog.toLogin(account, password, this);
                }
                break;
            case R.id.tvRegister:
                startFirstStep(AppConfig.REGIST_FIRST);
                break;
            case R.id.tvForget:
                startFirstStep(AppConfig.FORGET);
                break;
        }
    }

    private void startFirstStep(int type) {
        Bundle bundle = new Bundle();
        // The type extra is the only difference between the register and forgot flows started
        // here.
        bundle.putInt("type", type);
        startActivity(ForgetOrRegisterFirstAty.class, bundle);
    }
}
