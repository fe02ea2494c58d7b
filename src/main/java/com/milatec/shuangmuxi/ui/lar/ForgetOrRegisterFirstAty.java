/*
 * First step of a password reset or sign-up flow. The user enters a phone number, requests an SMS
 * code, and has the code checked by the server before moving to ForgetOrRegisterSecondAty. The
 * type extra picks the mode: it sends "2" to both Verify calls for reset and "1" otherwise. Server
 * replies come back through onComplete, which tells the two requests apart by their URI.
 */
package com.milatec.shuangmuxi.ui.lar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.Verify;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.util.TimeCount;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ForgetOrRegisterFirstAty extends BaseAty {


    @ViewInject(R.id.etxtAccount)
    private EditText etxtAccount;
    @ViewInject(R.id.etxtCode)
    private EditText etxtCode;
    @ViewInject(R.id.tvCode)
    private TextView tvCode;

    private Verify verify;
    /**
     * Read from the intent in initialized. It is -1 when the extra is absent, which this screen
     * treats as sign-up.
     */
    private int type;// 3=>忘记密码,其他=>注册
    private String account;

    /**
     * Passed on unchanged to the second step; it becomes null if the intent carries no code extra.
     */
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (type == AppConfig.FORGET) {
            mActionBar.setTitle("忘记密码");
        } else {
            mActionBar.setTitle("注册");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_forget_first;
    }

    @Override
    protected void initialized() {
        verify = new Verify();
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", -1);
            code = intent.getStringExtra("code");
        }
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        // A send reply shows the server message, disables tvCode and starts a countdown on it:
        // 60000 ms total in 1000 ms ticks, which is 60 ticks.
        if (params.getUri().contains("Verify/sendVerify")) {// 发送验证码
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
            showToast(map.get("message"));
            tvCode.setClickable(false);
            tvCode.setTextColor(getResources().getColor(R.color.clr_main_gray_text));
            new TimeCount(60000, 1000, tvCode).start();
        } else if (params.getUri().contains("Verify/checkVerify")) {
            Bundle bundle = new Bundle();
            // Forwards FORGET or REGIST_FIRST as is and maps any other type to 2, so the second
            // screen can choose its layout from it.
            if (type == AppConfig.FORGET) {
                bundle.putInt("type", AppConfig.FORGET);
            } else if (type == AppConfig.REGIST_FIRST) {
                bundle.putInt("type", AppConfig.REGIST_FIRST);
            } else {
                bundle.putInt("type", 2);
            }
            bundle.putString("code", code);
            bundle.putString("account", account);
            startActivity(ForgetOrRegisterSecondAty.class, bundle);
            // Finishing here means that pressing back on the second step does not return to code
            // entry.
            finish();

        }
    }

    @Event({R.id.fbtnNext, R.id.tvCode})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvCode://获取验证码
                account = etxtAccount.getText().toString().trim();
                // Only the length is checked. Any trimmed input of 11 or more characters passes,
                // and a 10-character entry is rejected.
                if (account.length() < 11) {
                    showToast("请输入正确的手机号");
                } else {
                    showProgressDialog();
                    verify.sendVerify(account, type == AppConfig.FORGET ? "2" : "1", this);
                }
                break;
            case R.id.fbtnNext://下一步按钮
                account = etxtAccount.getText().toString().trim();
                String phoneCode = etxtCode.getText().toString().trim();

                // The typed code goes to checkVerify as entered; only the account length is
                // checked here, and the server decides whether the code matches.
                if (account.length() < 11) {
                    showToast("请输入正确的手机号");
                    return;
                } else {
                    showProgressDialog();
                    verify.checkVerify(account, phoneCode, type == AppConfig.FORGET ? "2" : "1", this);
                }
                break;
        }
    }
}
