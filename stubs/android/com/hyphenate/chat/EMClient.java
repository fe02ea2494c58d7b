/*
 * Stand-in for the Hyphenate chat SDK (a chat service the app cannot reach): the client. It keeps
 * everything in memory for the running app; login takes the chat account alone (the SDK's password
 * and callback have no use here), and a null account signs out.
 */
package com.hyphenate.chat;

import android.content.Context;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private EMChatManager chatManager = new EMChatManager();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    /** Starts the service for a new app process, which has no chat state yet. */
    public void init(Context context) {
        chatManager = new EMChatManager();
        currentUser = null;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /** The signed-in chat account; null when signed out. */
    public String getCurrentUser() {
        return currentUser;
    }

    /** Signs in; the messages sent to this account while it was signed out arrive now. */
    public void login(String username) {
        currentUser = username;
        if (username != null) {
            chatManager.deliver(username);
        }
    }
}
