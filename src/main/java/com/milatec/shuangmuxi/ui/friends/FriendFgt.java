/*
 * Hosts the friends tab: it embeds a conversation list, sends taps on its header buttons to the
 * search, address book, group, add-friend and QR-scan screens, and runs the scan-to-add-friend
 * flow. A scan starts only after camera permission succeeds. Its result comes back in
 * onActivityResult and is sent to the add-friend-info request, and that request's completion in
 * onComplete opens the apply screen with the scanned id. While resumed, the fragment owns the chat
 * message listener. Each incoming batch triggers a profile lookup for the last sender, which saves
 * that sender as a contact and refreshes the conversation list.
 */
package com.milatec.shuangmuxi.ui.friends;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.milatec.frame.ui.BaseFragment;
import com.milatec.frame.web.ApiListener;
import com.milatec.imui.EaseConstant;
import com.milatec.imui.domain.EaseUser;
import com.milatec.imui.ui.EaseConversationListFragment;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.Constants;
import com.milatec.shuangmuxi.im.IMHelper;
import com.milatec.shuangmuxi.interfaces.Friend;
import com.milatec.shuangmuxi.ui.MainAty;
import com.milatec.shuangmuxi.ui.chat.ChatAty;
import com.milatec.shuangmuxi.ui.friends.friend.AddFriendAty;
import com.milatec.shuangmuxi.ui.friends.friend.ApplyFriendAty;
import com.milatec.shuangmuxi.ui.friends.group.ChooseAddGroupAty;
import com.milatec.shuangmuxi.util.DialogUtil;
import com.milatec.shuangmuxi.util.RegexUtil;
import com.milatec.shuangmuxi.zxing.activity.CaptureActivity;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FriendFgt extends BaseFragment {

    /**
     * Serves as the anchor view for the popup opened in onclick.
     */
    @ViewInject(R.id.ivbtnMore)
    private ImageButton ivbtnMore;

    /**
     * Used only for the scanned-id lookup; getInfo builds its own instance.
     */
    private Friend friend;
    /**
     * Id returned by the scanner, kept between the lookup request and its completion so onComplete
     * can pass it to ApplyFriendAty.
     */
    private String no_id;
    /**
     * Supplied through onComeIn; the more-button popup depends on it having been set before that
     * button is tapped.
     */
    private DialogUtil dialogUtil;

    @Override
    protected int getLayoutResId() {
        return R.layout.fgt_friend;
    }

    /**
     * Assigned in onActivityCreated; messageListener checks it for null before acting, and getInfo
     * refreshes it once a sender's profile arrives.
     */
    private ConversationListFragment conversationListFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list fragment is created once per activity creation and put in R.id.message_content,
        // in place of any one there before, through the activity's fragment manager, not the child
        // manager.
        conversationListFragment = new ConversationListFragment();
        conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                Intent intent = new Intent(getActivity(), ChatAty.class);
                intent.putExtra("userId", conversation.getUserName());
                // ChatAty gets CHATTYPE_GROUP for group conversations and CHATTYPE_SINGLE for
                // one-to-one chats; the conversation user name serves as the chat id in both cases.
                if (conversation.isGroup()) {
                    intent.putExtra("chatType", EaseConstant.CHATTYPE_GROUP);
                } else {
                    intent.putExtra("chatType", EaseConstant.CHATTYPE_SINGLE);
                }
                startActivity(intent);
            }
        });
        //放入到framelayout中 显示
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.message_content, conversationListFragment).commit();
    }

    @Override
    protected void initialized() {
        friend = new Friend();
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComeIn(Object data) {
        // The host passes a DialogUtil as the payload; any other type fails this cast.
        dialogUtil = (DialogUtil) data;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted here; the only activity started for a result is the
        // scanner, with code 0. A cancelled scan or a blank result does nothing.
        if (resultCode == getActivity().RESULT_OK && !StringUtils.isEmpty(data.getStringExtra("result"))) {
            no_id = data.getStringExtra("result");
            showProgressDialog();
            // The response is handled in onComplete, which matches it by request URI.
            friend.getAddFriendInfo(null, no_id, application.getUserInfo().get("m_id"), FriendFgt.this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The main activity's listener is detached while this fragment is resumed, so incoming
        // messages reach only this fragment's listener. onDestroy removes this one but does not
        // re-add the other.
        EMClient.getInstance().chatManager().removeMessageListener(((MainAty)getActivity()).messageListener);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // super runs first. Only the add-friend-info response triggers navigation, and its body is
        // not read; the stored no_id is forwarded instead.
        super.onComplete(params, result);
        if (params.getUri().contains("Friend/getAddFriendInfo")) {
            Bundle bundle = new Bundle();
            bundle.putString("no_id", no_id);
            startActivity(ApplyFriendAty.class, bundle);
        }
    }

    /**
     * Registered in onResume and removed in onDestroy; only onMessageReceived does any work.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            if (conversationListFragment != null) {
                // Only the last message of a batch is looked up. For example, a batch from senders
                // A, B and C fetches only C's profile.
                if (ListUtils.getSize(messages) > 0) {
                    getInfo(messages.get(ListUtils.getSize(messages)-1));
                }
                Log.e("aaaa", "into FriendFgt messageListener " + ListUtils.getSize(messages));
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {

        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {

        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Event({R.id.ivbtnSearch, R.id.ivbtnMore, R.id.tvAddressBook})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.ivbtnSearch:
                startActivity(SearchFriendAty.class, null);
                break;
            case R.id.ivbtnMore:
                // The popup receives three click handlers in order: choose group, add friend,
                // scan. Each one first closes the popup.
                dialogUtil.showPopup(getActivity(), ivbtnMore, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialogUtil.closePopup();
                                startActivity(ChooseAddGroupAty.class, null);
                            }
                        },
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialogUtil.closePopup();
                                startActivity(AddFriendAty.class, null);
                            }
                        },
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialogUtil.closePopup();
                                // Camera permission is requested only when this check passes. A
                                // grant reaches requestSuccess through the Constants.CAMERA
                                // request code.
                                if (RegexUtil.isGetPermission(getActivity(), "android.permission.CAMERA")) {
                                    requestPermissions(Constants.CAMERA, "android.permission.CAMERA");
                                } else {
                                    showToast("您没有同意该权限，请先修改");
                                }
                            }
                        });
                break;
            case R.id.tvAddressBook:
                startActivity(AddressBookAty.class, null);
                break;
        }
    }

    @PermissionSuccess(requestCode = Constants.CAMERA)
    public void requestSuccess() {
        // The scanner's reply returns to onActivityResult, where any OK result with a non-empty
        // result extra is treated as a scanned id.
        startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 0);
    }

    public void getInfo(EMMessage message) {
        // The sender id becomes the EaseUser username, matching the conversation user name used to
        // open chats.
        final String username = message.getFrom();
        message.getChatType();
        Log.e("aaaa","FriendFgt username = " + username);
        Friend friend = new Friend();
        friend.getHxFriendInfo(username, application.getUserInfo().get("m_id"), new ApiListener() {
            @Override
            public void onComplete(RequestParams requestParams, String s) {
                // The response fields nickname and head become the contact's nickname and avatar,
                // and refresh redraws the list with them. Errors, exceptions and cancellation
                // leave the contacts and the list untouched.
                Map<String, String> map = JSONUtils.parseDataToMap(s);
                Log.e("aaaa","FriendFgt m_id = " + application.getUserInfo().get("m_id") + " Chat  s= " + s);
                EaseUser user = new EaseUser(username);
                user.setNick(map.get("nickname"));
                user.setAvatar(map.get("head"));
                IMHelper.getInstance().saveContact(user);
                LogUtil.e(IMHelper.getInstance().getContactList().toString());
                conversationListFragment.refresh();
            }

            @Override
            public void onError(Map<String, String> map) {

            }

            @Override
            public void onException(Throwable throwable) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }
        });
    }
}
