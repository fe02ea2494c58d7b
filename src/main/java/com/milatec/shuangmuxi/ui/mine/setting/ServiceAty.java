/*
 * Customer service screen. requestData fetches the service phone number through Other.serviceTel,
 * and onComplete writes it into tvPhone. Tapping the phone row asks for confirmation in a dialog,
 * then requests the call permission with request code 100. The success handler opens the dialer
 * with the number from tvPhone, and the failure handler may ask once more. The help link opens
 * HelpListAty.
 */
package com.milatec.shuangmuxi.ui.mine.setting;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.permission.PermissionFail;
import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.Constants;
import com.milatec.shuangmuxi.interfaces.Other;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.util.DialogUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ServiceAty extends BaseAty {

    @ViewInject(R.id.tvPhone)
    private TextView tvPhone;
    private DialogUtil dialogUtil;
    private Other other;
    /**
     * Counts permission requests made since the last confirmation. The confirm button sets it to
     * 1, and each retry after a refusal adds one.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("客服中心");

        dialogUtil = new DialogUtil();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_mine_service;
    }

    @Override
    protected void initialized() {
        other = new Other();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        other.serviceTel(this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        tvPhone.setText(JSONUtils.parseDataToMap(result).get("service_tel"));
    }

    @Event({R.id.linlayPhone, R.id.tvHelp})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.linlayPhone:
                // The dialog text and the number later dialled both come from tvPhone, so both use
                // whatever the last reply put there.
                dialogUtil.showSetNickNameDialog(this, null, "客服电话：" + tvPhone.getText().toString() + " 确认拨打？", null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtil.closeSetNickNameDialog();
                        count = 1;
                        requestPermissions(100, Manifest.permission.CALL_PHONE);
                    }
                });
                break;
            case R.id.tvHelp:
                startActivity(HelpListAty.class,null);
                break;
        }
    }

    private void request() {
        requestPermissions(Constants.PERMISSIONS_CALL_PHONE, Manifest.permission.CALL_PHONE);
    }

    @PermissionSuccess(requestCode = 100)
    public void requestSuccess() {
        // ACTION_DIAL opens the dialer with the number filled in, and the user still places the
        // call.
        Intent phoneintent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tvPhone.getText().toString());
        phoneintent.setData(data);
        startActivity(phoneintent);
    }

    /**
     * 请求权限失败。
     */
    @PermissionFail(requestCode = 100)
    public void requestFailure() {
        // Trace: confirming sets count to 1, and the first refusal asks again and raises it to 2.
        // A second refusal then does nothing, so each confirmation gets at most one retry.
        if (count < 2) {
            showToast("打电话，需要权限，请您允许申请");
            requestPermissions(100, Manifest.permission.CALL_PHONE);
            count++;
        }
    }
}
