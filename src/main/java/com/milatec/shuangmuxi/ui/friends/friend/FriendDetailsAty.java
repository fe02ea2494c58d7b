/*
 * requestData asks Friend/getFriendInfo for friend_id, and onComplete keeps the answer in info,
 * which supplies the header and the data for the three buttons. Because onRestart calls
 * requestData again, returning from another screen reloads the details. Deleting asks for
 * confirmation first and closes the screen once Friend/deleteFriend answers.
 */
package com.milatec.shuangmuxi.ui.friends.friend;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.imui.EaseConstant;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Friend;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.chat.ChatAty;
import com.milatec.shuangmuxi.ui.friends.group.TipsFriendAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * A friend ("friend_id" extra, Friend/getFriendInfo): set its remark name (TipsFriendAty), chat
 * with it, or delete it (Friend/deleteFriend). The details reload on return, showing a new remark.
 */
public class FriendDetailsAty extends BaseAty {

    @ViewInject(R.id.ivHeader)
    private ImageView ivHeader;
    @ViewInject(R.id.tvNickname)
    private TextView tvNickname;
    @ViewInject(R.id.tvRemark)
    private TextView tvRemark;
    @ViewInject(R.id.tvNoId)
    private TextView tvNoId;

    private Friend friend;
    private ImageLoader imageLoader;
    private String friend_id;
    /**
     * Null until the details arrive; the buttons do nothing until then.
     */
    private Map<String, String> info;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_friend_details;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("详细资料");
        friend = new Friend();
        friend_id = getIntent().getStringExtra("friend_id");
        imageLoader = new ImageLoader();
        imageLoader.setImageOptions(new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128).setImageScaleType(ImageView.ScaleType.FIT_XY).build());
    }

    @Override
    protected void requestData() {
        showProgressContent();
        friend.getFriendInfo(friend_id, application.getUserInfo().get("m_id"), this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        requestData();
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        if (params.getUri().contains("Friend/getFriendInfo")) {
            info = JSONUtils.parseDataToMap(result);
            imageLoader.disPlay(ivHeader, info.get("head"));
            tvNickname.setText(info.get("nickname"));
            // An empty remark clears the line instead of showing the label alone.
            tvRemark.setText(StringUtils.isEmpty(info.get("remark")) ? "" : "备注：" + info.get("remark"));
            tvNoId.setText("会员号：" + info.get("no_id"));
        } else if (params.getUri().contains("Friend/deleteFriend")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
    }

    @Event({R.id.btnRemark, R.id.btnChat, R.id.btnDelete})
    private void onclick(View v) {
        if (info == null) {
            return;
        }
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btnRemark:
                // TipsFriendAty receives the friend as member_id, with the name and head for its
                // header.
                bundle.putString("member_id", friend_id);
                bundle.putString("nickname", info.get("nickname"));
                bundle.putString("head", info.get("head"));
                startActivity(TipsFriendAty.class, bundle);
                break;
            case R.id.btnChat:
                // The chat opens with the friend's hx_account as the userId, not with friend_id.
                bundle.putString("userId", info.get("hx_account"));
                bundle.putInt("chatType", EaseConstant.CHATTYPE_SINGLE);
                startActivity(ChatAty.class, bundle);
                break;
            case R.id.btnDelete:
                showDialog("删除好友", "确定删除该好友吗？", "删除", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        friend.deleteFriend(application.getUserInfo().get("m_id"), friend_id, FriendDetailsAty.this);
                    }
                }, null);
                break;
        }
    }
}
