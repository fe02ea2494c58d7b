/*
 * One tap on find checks the input and sends Friend/getAddFriendInfo. When that answers, the
 * screen opens ApplyFriendAty with the no_id from the response, and ApplyFriendAty looks the
 * member up again.
 */
package com.milatec.shuangmuxi.ui.friends.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.frame.tool.Commonly;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Friend;
import com.milatec.shuangmuxi.ui.BaseAty;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/** Finds a member by phone number (11 digits) or member number, then opens the friend request for it. */
public class AddFriendAty extends BaseAty {

    @ViewInject(R.id.etxtAccount)
    private EditText etxtAccount;

    private Friend friend;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_add_friend;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("添加好友");
        friend = new Friend();
    }

    @Override
    protected void requestData() {
    }

    @Event(R.id.btnFind)
    private void onclick(View v) {
        String account = Commonly.getViewText(etxtAccount);
        if (account.isEmpty()) {
            showToast("请输入手机号或会员号");
            return;
        }
        // Only the length decides: 13800000000 is sent as a phone number, while 10086 or any other
        // length is sent as a member number, and the other argument is left null.
        boolean mobile = account.length() == 11;
        showProgressDialog();
        friend.getAddFriendInfo(mobile ? account : null, mobile ? null : account, application.getUserInfo().get("m_id"), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        if (params.getUri().contains("Friend/getAddFriendInfo")) {
            Bundle bundle = new Bundle();
            bundle.putString("no_id", JSONUtils.parseDataToMap(result).get("no_id"));
            startActivity(ApplyFriendAty.class, bundle);
        }
    }
}
