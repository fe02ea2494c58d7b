/*
 * Builds a plain ListView over a list of conversations that refresh() reloads from the chat
 * service and sorts by the time of the last message. onResume calls refresh, so coming back to the
 * screen picks up new messages. A tap is passed to the listener set through
 * setConversationListItemClickListener, if there is one.
 */
package com.milatec.imui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.milatec.imui.domain.EaseUser;
import com.milatec.imui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The signed-in member's conversations, newest first: the contact's nick (the chat id while the
 * contact is unknown) over the last message. It reloads on resume and on refresh().
 */
public class EaseConversationListFragment extends Fragment {

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    private final List<EMConversation> conversations = new ArrayList<>();
    private ArrayAdapter<EMConversation> adapter;
    private EaseConversationListItemClickListener listItemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        // android.R.id.text1 tells ArrayAdapter which view of the two-line row gets the item's
        // toString(); getView then overwrites both lines.
        adapter = new ArrayAdapter<EMConversation>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, conversations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                EMConversation conversation = getItem(position);
                // Looks the contact up in the signed-in member's list; a missing contact, or one
                // without a nick, falls back to the chat id.
                EaseUser user = EaseUserUtils.getUserInfo(conversation.getUserName());
                ((TextView) row.findViewById(android.R.id.text1)).setText(user != null && user.getNick() != null ? user.getNick() : conversation.getUserName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(conversation.getLastMessage().getBody().getMessage());
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps made before a listener is set are ignored.
                if (listItemClickListener != null) {
                    // position indexes the same list the adapter shows, so it selects the
                    // conversation that was tapped.
                    listItemClickListener.onListItemClicked(conversations.get(position));
                }
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        listItemClickListener = listener;
    }

    /** Reloads the conversations. */
    public void refresh() {
        conversations.clear();
        // The map's values are copied in and then sorted, so the order shown doesn't depend on the
        // map's iteration order.
        conversations.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // The arguments are swapped, b before a, so the larger time comes first. For
                // last-message times 200 in a and 100 in b, Long.compare(100, 200) is negative, so
                // the conversation at 200 is placed first.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        // The adapter shares this list, so notifying is enough for it to redraw in the new order.
        adapter.notifyDataSetChanged();
    }
}
