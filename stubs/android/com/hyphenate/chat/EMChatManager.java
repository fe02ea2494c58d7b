/*
 * Stand-in for the Hyphenate chat SDK (a chat service the app cannot reach): the chat manager. It
 * keeps the conversations of each chat account in memory. A one-to-one message is also kept for
 * its receiver, who gets it (onMessageReceived) when signing in; group members are not known here,
 * so a group message stays in the sender's conversation.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private final List<EMMessageListener> listeners = new ArrayList<>();
    /** Chat account → (conversation id → conversation). */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private final List<EMMessage> undelivered = new ArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Sends as the signed-in account: the message joins its conversation with the receiver. */
    public void sendMessage(EMMessage message) {
        conversationOf(message.getFrom(), message.getTo(), message.getChatType()).add(message);
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            undelivered.add(message);
        }
    }

    /** The signed-in account's conversations by id. */
    public Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> all = conversations.get(EMClient.getInstance().getCurrentUser());
        return all == null ? new LinkedHashMap<String, EMConversation>() : new LinkedHashMap<>(all);
    }

    /** The signed-in account's conversation with this id; null when there is none. */
    public EMConversation getConversation(String id) {
        return getAllConversations().get(id);
    }

    void deliver(String username) {
        List<EMMessage> received = new ArrayList<>();
        for (Iterator<EMMessage> it = undelivered.iterator(); it.hasNext(); ) {
            EMMessage message = it.next();
            if (username.equals(message.getTo())) {
                it.remove();
                conversationOf(username, message.getFrom(), EMMessage.ChatType.Chat).add(message);
                received.add(message);
            }
        }
        if (!received.isEmpty()) {
            for (EMMessageListener listener : new ArrayList<>(listeners)) {
                listener.onMessageReceived(received);
            }
        }
    }

    private EMConversation conversationOf(String owner, String id, EMMessage.ChatType type) {
        Map<String, EMConversation> all = conversations.get(owner);
        if (all == null) {
            all = new LinkedHashMap<>();
            conversations.put(owner, all);
        }
        EMConversation conversation = all.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type == EMMessage.ChatType.GroupChat);
            all.put(id, conversation);
        }
        return conversation;
    }
}
