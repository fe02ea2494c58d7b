/*
 * Lets the user send a request to join a group and shows the group's head image, name and notice
 * taken from the launching intent. initialized() reads those extras. onCreate puts them on screen
 * and picks the apply button's color by whether the group is a class. Tapping apply sends the
 * typed verification message with the group id and the user's m_id. When the apply reply arrives,
 * onComplete shows its message and closes the screen.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.FButton;

import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Commonly;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Group;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.view.RadiusRectView;
import com.zero.autolayout.utils.AutoUtils;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GroupVerifyAty extends BaseAty {
    @ViewInject(R.id.ivHeader)
    private RadiusRectView ivHeader;
    @ViewInject(R.id.tvType)
    private TextView tvType;
    @ViewInject(R.id.tvGroupName)
    private TextView tvGroupName;
    @ViewInject(R.id.tvGroupInfo)
    private TextView tvGroupInfo;
    @ViewInject(R.id.etxtVerify)
    private EditText etxtVerify;
    @ViewInject(R.id.linlayInfo)
    private LinearLayout linlayInfo;
    @ViewInject(R.id.fbtnApply)
    private FButton fbtnApply;
    private ImageLoader imageLoader;
    private Group group;
    private String group_id, auth_msg, group_head, group_name, notice;
    private boolean isClass;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_group_verify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("验证信息");
        // 初始化 ImageLoader
        imageLoader = new ImageLoader();
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(AutoUtils.getPercentWidthSize(80), AutoUtils.getPercentHeightSize(80))//图片大小
                .setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128)
                .setFadeIn(true)//淡入效果
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .build();
        imageLoader.setImageOptions(imageOptions);
        // Uses the values initialized() read from the intent, so these fields must already hold
        // them here.
        imageLoader.disPlay(ivHeader, group_head);
        tvGroupName.setText(group_name);
        tvGroupInfo.setText(notice);
        // isClass chooses between the two button colors.
        fbtnApply.setButtonColor(Color.parseColor(isClass ? "#1296DB" : "#eeb301"));
    }

    @Override
    protected void initialized() {
        group = new Group();
        group_id = getIntent().getStringExtra("group_id");
        group_head = getIntent().getStringExtra("group_head");
        group_name = getIntent().getStringExtra("group_name");
        notice = getIntent().getStringExtra("notice");
        // isClass is false when the extra is absent.
        isClass = getIntent().getBooleanExtra("isClass", false);
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        // The base handler runs first; only the apply reply shows the server's "message" and
        // closes the screen.
        if (params.getUri().contains("Group/applyIntoGroup")) {
            Map<String, String> reply = JSONUtils.parseKeyAndValueToMap(result);
            showToast(reply.get("message"));
            finish();
        }
    }

    @Event({R.id.fbtnApply, R.id.linlayBody, R.id.linlayInfo})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.fbtnApply:
                // The text is sent as read, with no check for an empty message.
                auth_msg = Commonly.getViewText(etxtVerify);
                showProgressDialog();
                group.applyIntoGroup(group_id, application.getUserInfo().get("m_id"), auth_msg, this);
                break;
            // Tapping the outer body closes the screen without applying.
            case R.id.linlayBody:
                finish();
                break;
        }
    }
}
