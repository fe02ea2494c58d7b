/*
 * Shows the user's no_id as text and as a QR code, and offers a menu entry that opens WebviewAty.
 * Nothing is drawn until the storage and camera permissions requested in onCreate are granted. The
 * PermissionSuccess handler for that request code then reads no_id from the cached user info and
 * fills both views.
 */
package com.milatec.shuangmuxi.ui.mine.expand;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.permission.PermissionSuccess;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.config.Constants;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.WebviewAty;
import com.milatec.shuangmuxi.zxing.encoding.EncodingUtils;
import com.zero.autolayout.utils.AutoUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * description: 我的推广码
 */
public class MineCodeAty extends BaseAty {

    @ViewInject(R.id.ivCode)
    private ImageView ivCode;
    @ViewInject(R.id.tvCode)
    private TextView tvCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("我的推广码");

        // The code must match the requestCode on requestSuccess; without a grant the QR code
        // and text are never filled.
        requestPermissions(Constants.PERMISSIONS_WRITE_EXTERNAL_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rule, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_rule:
                Bundle bundle = new Bundle();
                bundle.putInt("type", AppConfig.CODE_RULE);
                // The rule page opens with the type value passed in the bundle.
                startActivity(WebviewAty.class, bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {//布局id
        return R.layout.aty_mine_code;
    }

    @Override
    protected void initialized() {//初始化参数
    }

    @Override
    protected void requestData() {//请求数据
    }


    private void generateQr(String url) {
        // The bitmap is square in design units, 300 by 300, with width and height scaled
        // separately by AutoUtils to the screen.
        Bitmap qrCodeBitmap = EncodingUtils.createQRCode(url, AutoUtils.getPercentWidthSize(300), AutoUtils.getPercentHeightSize(300), null);
        ivCode.setImageBitmap(qrCodeBitmap);
    }

    @PermissionSuccess(requestCode = Constants.PERMISSIONS_WRITE_EXTERNAL_STORAGE)
    public void requestSuccess() {
        // The same no_id string is both shown as text and encoded as the QR content.
        tvCode.setText(application.getUserInfo().get("no_id"));
        generateQr(application.getUserInfo().get("no_id"));
    }
}
