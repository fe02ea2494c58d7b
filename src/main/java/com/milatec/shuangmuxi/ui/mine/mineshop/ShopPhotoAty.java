/*
 * Picks the shop-front photo (type 4) or the business licence (type 5) of a registration with
 * the system's picker, shows it, and hands it back on confirming: RESULT_OK with the local file
 * path in "uri", which the registration screens upload.
 */
package com.milatec.shuangmuxi.ui.mine.mineshop;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ShopPhotoAty extends BaseAty {

    @ViewInject(R.id.ivPhoto)
    private ImageView ivPhoto;
    @ViewInject(R.id.tvTip)
    private TextView tvTip;

    private int type;
    /** The picked picture, copied into a local file. */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean papers = type == AppConfig.SHOP_PAPERS;
        mActionBar.setTitle(papers ? "营业执照" : "门店展示图");
        tvTip.setText(papers ? "请上传清晰的营业执照照片" : "请上传门店正面照片");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2083 && resultCode == RESULT_OK) {
            List<String> paths = getSelectImagePath(data);
            if (!ListUtils.isEmpty(paths)) {
                path = paths.get(0);
                ivPhoto.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_shop_photo;
    }

    @Override
    protected void initialized() {
        type = getIntent().getIntExtra("type", AppConfig.SHOP_PHOTO);
    }

    @Override
    protected void requestData() {
    }

    @Event({R.id.ivPhoto, R.id.fbtnSure})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.ivPhoto:
                startSelectSignImageAty();
                break;
            case R.id.fbtnSure:
                if (StringUtils.isEmpty(path)) {
                    showToast("请选择图片");
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("uri", path));
                    finish();
                }
                break;
        }
    }
}
