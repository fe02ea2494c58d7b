/*
 * Second step of the reset or sign-up flow. It collects a new password and its confirmation, then
 * calls RegisterLog.retrieve for reset or RegisterLog.toRegister for sign-up. Type, account and
 * code arrive as extras from the first step. The scan button asks for storage and camera
 * permissions, and requestSuccess then opens the QR scanner. onActivityResult writes the scanned
 * text into both code and etxtScan. Replies arrive in onComplete, which shows the server message
 * and closes the screen.
 */
package com.milatec.shuangmuxi.ui.lar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.config.Constants;
import com.milatec.shuangmuxi.interfaces.RegisterLog;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.WebviewAty;
import com.milatec.shuangmuxi.util.RegexUtil;
import com.milatec.shuangmuxi.zxing.activity.CaptureActivity;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ForgetOrRegisterSecondAty extends BaseAty {


    @ViewInject(R.id.etxtPassword)
    private EditText etxtPassword;
    @ViewInject(R.id.etxtOnce)
    private EditText etxtOnce;

    @ViewInject(R.id.cbox_webinfo)
    private CheckBox cbox_webinfo;

    @ViewInject(R.id.etxtScan)
    private EditText etxtScan;
    @ViewInject(R.id.linlayScan)
    private LinearLayout linlayScan;

    private RegisterLog registerLog;

    /**
     * Set in initialized from the intent extra, or -1 if the extra is absent.
     */
    private int type;// 3->找回密码 其他->注册
    /**
     * Starts as the code forwarded by the first step. A scan result replaces it, and for
     * REGIST_FIRST the scan field's text replaces it again just before registering.
     */
    private String code;
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The branches differ only in what they show: reset hides the terms checkbox, REGIST_FIRST
        // also reveals the scan row, and any other sign-up shows the checkbox without that row.
        if (type == AppConfig.FORGET) {
            mActionBar.setTitle("忘记密码");
            cbox_webinfo.setVisibility(View.GONE);
            etxtPassword.setHint("重置密码（6位到16位字母数字组合）");
        } else {
            if (type == AppConfig.REGIST_FIRST) {
                linlayScan.setVisibility(View.VISIBLE);
                cbox_webinfo.setVisibility(View.VISIBLE);
                mActionBar.setTitle("注册");
                etxtPassword.setHint("输入密码（6位到16位字母数字组合）");
            } else {
                cbox_webinfo.setVisibility(View.VISIBLE);
                mActionBar.setTitle("注册");
                etxtPassword.setHint("输入密码（6位到16位字母数字组合）");
            }
        }

    }

    // 扫码结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is used, and the requestCode is not compared. The returned intent is
        // read for its result extra.
        if (resultCode == Activity.RESULT_OK) {
            code = data.getStringExtra("result");
            etxtScan.setText(code);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_forget_second;
    }

    @Override
    protected void initialized() {
        registerLog = new RegisterLog();
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", -1);
            code = intent.getStringExtra("code");
            account = intent.getStringExtra("account");
        }
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        // Both replies show the server message and finish. Because the first step finished before
        // starting this screen, the whole flow closes.
        if (params.getUri().contains("RegisterLog/toRegister")) {// 注册的
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
            showToast(map.get("message"));
            finish();
        } else if (params.getUri().contains("RegisterLog/retrieve")) {// 找回密码
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
            showToast(map.get("message"));
            finish();
        }
    }


    @Event({R.id.tvScan, R.id.fbtnSure, R.id.cbox_webinfo})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.fbtnSure:// 点击确定按钮
                String password = etxtPassword.getText().toString().trim();
                String re_password = etxtOnce.getText().toString().trim();

                // Checks run in order: length first, then the match, then the mode. For example,
                // "abc12" typed twice fails as too short before the two fields are compared.
                if (password.length() < 6) {
                    showToast("请先输入密码");
                    return;
                } else if (!password.equals(re_password)) {
                    showToast("两次密码不一致");
                    return;
                } else if (type == AppConfig.FORGET) {// 找回密码
                    showProgressDialog();
                    registerLog.retrieve(account, password, re_password, this);
                } else {// 注册
                    // Only sign-up reaches this check; a reset never needs the terms box ticked.
                    if (!cbox_webinfo.isChecked()) {
                        showToast("请同意网络协议");
                        return;
                    } else {
                        if (type == AppConfig.REGIST_FIRST) {
                            // For REGIST_FIRST the scan field's text is used, so an empty field
                            // sends an empty code even if one was forwarded.
                            code = etxtScan.getText().toString().trim();
                        }
                        showProgressDialog();
                        registerLog.toRegister(account, password, re_password, code, this);
                    }
                }
                break;
            case R.id.tvScan:// 扫码
                // The request is made only when RegexUtil.isGetPermission returns true for CAMERA;
                // otherwise a toast asks the user to change the setting.
                if (RegexUtil.isGetPermission(this, Manifest.permission.CAMERA)) {
                    // The request code links the grant to requestSuccess, which carries a
                    // @PermissionSuccess annotation with the same code.
                    requestPermissions(Constants.PERMISSIONS_WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                } else {
                    showToast("您没有同意该权限，请先修改");
                }
                break;
            case R.id.cbox_webinfo://网络信息
                // Tapping the checkbox both toggles it and opens the terms page in WebviewAty.
                Bundle bundle = new Bundle();
                bundle.putInt("type", AppConfig.CODE_WEBINFO);
                startActivity(WebviewAty.class, bundle);
                break;
        }
    }

    @PermissionSuccess(requestCode = Constants.PERMISSIONS_WRITE_EXTERNAL_STORAGE)
    public void requestSuccess() {
        // The scanner is started with request code 0, and onActivityResult takes its returned
        // text.
        startActivityForResult(CaptureActivity.class, null, 0);
    }
}
