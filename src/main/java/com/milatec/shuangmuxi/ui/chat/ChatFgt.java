/*
 * Shows a chat screen titled from the "chat_name" argument, and refreshes the local contact record
 * for the recipient after every sent message. The recipient id is looked up on the server as a
 * group or as a friend, depending on chatType. The returned name and image are saved through
 * IMHelper as an EaseUser, and the title bar is then reset from the stored nick for
 * toChatUsername. The hosting activity must be ChatAty, because its getMid value is read on every
 * send.
 */
package com.milatec.shuangmuxi.ui.chat;

import android.os.Bundle;
import android.util.Log;

import cn.zero.android.common.util.JSONUtils;

import com.hyphenate.chat.EMMessage;
import com.milatec.frame.web.ApiListener;
import com.milatec.imui.EaseConstant;
import com.milatec.imui.domain.EaseUser;
import com.milatec.imui.ui.EaseChatFragment;
import com.milatec.imui.utils.EaseUserUtils;
import com.milatec.shuangmuxi.im.IMHelper;
import com.milatec.shuangmuxi.interfaces.Friend;
import com.milatec.shuangmuxi.interfaces.Group;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

public class ChatFgt extends EaseChatFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null or empty "chat_name" leaves whatever title the base fragment set.
        String chat_name = getArguments().getString("chat_name");
        if (chat_name != null && chat_name.length() > 0) {
            titleBar.setTitle(chat_name);
        }
    }

    @Override
    protected void sendMessage(EMMessage message) {
        // The base class sends the message first, so the lookup below only affects the saved
        // contact and the title, not delivery.
        super.sendMessage(message);
        Log.e("aaaa", "m_id = " + ((ChatAty) getActivity()).getMid());
        // The recipient id of the sent message serves as both the lookup key and the saved
        // contact's username.
        final String username = message.getTo();
        // Any chatType other than 2 or 1 triggers no lookup.
        if (chatType == EaseConstant.CHATTYPE_GROUP) {//群聊
            Group group = new Group();
            group.getHxGroupInfo(username, new ApiListener() {
                @Override
                public void onComplete(RequestParams params, String result) {
                    // Group responses are read from the data map with the keys "group_name" and
                    // "group_head".
                    Map<String, String> map = JSONUtils.parseDataToMap(result);

                    EaseUser user = new EaseUser(username);
                    user.setNick(map.get("group_name"));
                    user.setAvatar(map.get("group_head"));
                    IMHelper.getInstance().saveContact(user);

                    LogUtil.e(IMHelper.getInstance().getContactList().toString());

                    // The title changes only if a contact for toChatUsername is found after
                    // saving.
                    if (EaseUserUtils.getUserInfo(toChatUsername) != null)
                        titleBar.setTitle(EaseUserUtils.getUserInfo(toChatUsername).getNick());
                }

                // Failures, cancellations and exceptions are ignored, so the contact and the title
                // stay as they were.
                @Override
                public void onError(Map<String, String> errParams) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onException(Throwable ex) {

                }
            });
        } else if (chatType == EaseConstant.CHATTYPE_SINGLE) {//单聊
            Friend friend = new Friend();
            // Friend lookups also pass the host ChatAty's getMid value along with the recipient
            // id.
            friend.getHxFriendInfo(username, ((ChatAty) getActivity()).getMid(), new ApiListener() {
                @Override
                public void onComplete(RequestParams params, String result) {
                    Map<String, String> map = JSONUtils.parseDataToMap(result);
                    EaseUser user = new EaseUser(username);
                    Log.e("aaaa", "username = " + username);
                    // Friend responses use the keys "nickname" and "head" instead of the group
                    // keys.
                    user.setNick(map.get("nickname"));
                    user.setAvatar(map.get("head"));
                    IMHelper.getInstance().saveContact(user);

                    LogUtil.e(IMHelper.getInstance().getContactList().toString());

                    if (EaseUserUtils.getUserInfo(toChatUsername) != null)
                        titleBar.setTitle(EaseUserUtils.getUserInfo(toChatUsername).getNick());
                }

                @Override
                public void onError(Map<String, String> errParams) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onException(Throwable ex) {

                }
            });
        }
    }
}
