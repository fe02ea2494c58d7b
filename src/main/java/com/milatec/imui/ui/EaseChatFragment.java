/*
 * Reads the chat id and type from the arguments once the host activity exists. It then sets a
 * ListView adapter over a message list that refreshList rebuilds from the chat service's
 * conversation for that id. Sending builds a text message, marks it as a group message when
 * chatType says so, and refreshes the list so the message appears at once. Rows show each message
 * body's text and are aligned by comparing the sender with the signed-in chat account.
 */
package com.milatec.imui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.milatec.imui.EaseConstant;
import com.milatec.imui.domain.EaseUser;
import com.milatec.imui.utils.EaseUserUtils;
import com.milatec.shuangmuxi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat with one contact or group (arguments "userId" and "chatType"): its messages, oldest first,
 * the signed-in member's own on the right, and a box that sends text. The title bar is the host's
 * action bar, titled with the contact's nick, or the chat id while the contact is unknown.
 */
public class EaseChatFragment extends Fragment {

    protected ActionBar titleBar;
    protected int chatType;
    protected String toChatUsername;

    private final List<EMMessage> messages = new ArrayList<>();
    private ArrayAdapter<EMMessage> adapter;
    private EditText etSendMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments without a chat type count as a single chat.
        chatType = getArguments().getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = getArguments().getString(EaseConstant.EXTRA_USER_ID);
        // The host must be an AppCompatActivity, since the title is set directly on its support
        // action bar.
        titleBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
        titleBar.setTitle(user != null ? user.getNick() : toChatUsername);

        adapter = new ArrayAdapter<EMMessage>(getActivity(), android.R.layout.simple_list_item_1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a single TextView, so the superclass's row, new or
                // recycled, can be cast and refilled.
                TextView row = (TextView) super.getView(position, convertView, parent);
                EMMessage message = getItem(position);
                row.setText(message.getBody().getMessage());
                // A message whose sender is null goes on the left.
                boolean mine = message.getFrom() != null && message.getFrom().equals(EMClient.getInstance().getCurrentUser());
                // Gravity is set on every row, not only on new ones, because a recycled row keeps
                // the alignment of the message it showed before.
                row.setGravity((mine ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
                return row;
            }
        };
        ((ListView) getView().findViewById(R.id.list)).setAdapter(adapter);
        etSendMessage = (EditText) getView().findViewById(R.id.et_sendmessage);
        getView().findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etSendMessage.getText().toString().trim();
                // Input of only blanks sends nothing and leaves the box as it is.
                if (text.length() > 0) {
                    EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
                    // For any other chat type, the message keeps the type that
                    // createTxtSendMessage gave it.
                    if (chatType == EaseConstant.CHATTYPE_GROUP) {
                        message.setChatType(EMMessage.ChatType.GroupChat);
                    }
                    // The box is emptied before sending, so a second tap after this point sees
                    // empty text and sends nothing.
                    etSendMessage.setText("");
                    sendMessage(message);
                }
            }
        });
        refreshList();
    }

    /** Sends the message and shows it. */
    protected void sendMessage(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
        refreshList();
    }

    private void refreshList() {
        // The adapter is backed by this same list object, so clearing and refilling it and then
        // notifying is what updates the rows.
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        // When there is no conversation for this id yet, the list stays empty.
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
    }
}
