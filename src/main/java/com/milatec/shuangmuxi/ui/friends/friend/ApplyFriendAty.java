/*
 * The screen first loads the member by no_id, which fills the header and friend_id; only after
 * that can send call Friend/apply. Every response other than the lookup is taken as the answer to
 * the request: its message is shown and the screen closes, as it also does on any error.
 */
package com.milatec.shuangmuxi.ui.friends.friend;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Commonly;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Friend;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/** A friend request to the member with the "no_id" extra, sent with a note (Friend/apply). */
public class ApplyFriendAty extends BaseAty {

    @ViewInject(R.id.ivHeader)
    private ImageView ivHeader;
    @ViewInject(R.id.tvNickname)
    private TextView tvNickname;
    @ViewInject(R.id.etxtAuthMsg)
    private EditText etxtAuthMsg;

    private Friend friend;
    /**
     * friend_id stays null until the lookup answers.
     */
    private String no_id, friend_id;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_apply_friend;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("好友申请");
        friend = new Friend();
        no_id = getIntent().getStringExtra("no_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        friend.getAddFriendInfo(null, no_id, application.getUserInfo().get("m_id"), this);
    }

    @Event(R.id.btnSend)
    private void onclick(View v) {
        String auth_msg = Commonly.getViewText(etxtAuthMsg);
        if (auth_msg.isEmpty()) {
            showToast("请填写验证信息");
        } else if (friend_id != null) {
            showProgressDialog();
            friend.apply(application.getUserInfo().get("m_id"), friend_id, auth_msg, this);
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        if (params.getUri().contains("Friend/getAddFriendInfo")) {
            Map<String, String> member = JSONUtils.parseDataToMap(result);
            friend_id = member.get("friend_id");
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.setImageOptions(new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_128_128)
                    .setFailureDrawableId(R.drawable.ic_128_128).setImageScaleType(ImageView.ScaleType.FIT_XY).build());
            imageLoader.disPlay(ivHeader, member.get("head"));
            tvNickname.setText(member.get("nickname"));
            // Prefills the note with the member's own nickname, which the user can edit before
            // sending.
            etxtAuthMsg.setText("我是" + application.getUserInfo().get("nickname"));
        } else {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
    }

    /** Without the member, or once the request is refused, there is nothing left to do here. */
    @Override
    public void onError(Map<String, String> errParams) {
        super.onError(errParams);
        finish();
    }
}
