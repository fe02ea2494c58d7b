/*
 * Collects a remark and submits a sign-in, a sign-out or an abnormal sign-out, chosen by intent
 * extras read in initialized. The title and prompt set in onCreate follow the same choice, the
 * confirm menu item sends the trimmed remark through GroupClass, and any response toasts its
 * message and closes the screen.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.GroupClass;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 签到/签退
 */
public class SignAty extends BaseAty {

    @ViewInject(R.id.tvSignTip)
    private TextView tvSignTip;
    @ViewInject(R.id.etxtTip)
    private EditText etxtTip;

    /**
     * Defaults to true, so without the extra the screen signs in.
     */
    private boolean isSignIn;
    /**
     * Takes precedence over isSignIn in the title and on submit; the abnormal sign-out sends only
     * sign_id and the remark, not the member or group.
     */
    private boolean isAbnormalSignOut;
    private String group_id;
    private String sign_desc;
    private String sign_id;
    private GroupClass groupClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAbnormalSignOut) {
            mActionBar.setTitle("异常签退");
            tvSignTip.setText("异常签退备注");
        } else {
            mActionBar.setTitle(isSignIn ? "签到" : "签退");
            tvSignTip.setText((isSignIn ? "签到" : "签退") + "备注");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_confirm:
                // The remark is trimmed and sent even when empty.
                sign_desc = etxtTip.getText().toString().trim();
                showProgressDialog();
                if (isAbnormalSignOut) {
                    groupClass.abnormalSignOut(sign_id, sign_desc, this);
                } else {
                    if (isSignIn)
                        groupClass.sign(application.getUserInfo().get("m_id"), group_id, sign_desc, this);
                    else
                        groupClass.signOut(application.getUserInfo().get("m_id"), group_id, sign_desc, this);
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_sign;
    }

    @Override
    protected void initialized() {
        groupClass = new GroupClass();
        isSignIn = getIntent().getBooleanExtra("isSignIn", true);
        isAbnormalSignOut = getIntent().getBooleanExtra("isAbnormalSignOut", false);
        group_id = getIntent().getStringExtra("group_id");
        sign_id = getIntent().getStringExtra("sign_id");
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Every response, whichever of the three calls made it, shows the returned message and
        // ends the screen; no success check is made here.
        super.onComplete(params, result);
        Map<String, String> resultMap = JSONUtils.parseKeyAndValueToMap(result);
        showToast(resultMap.get("message"));
        finish();
    }

}
