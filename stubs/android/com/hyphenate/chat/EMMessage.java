/* Stand-in for the Hyphenate chat SDK (a chat service the app cannot reach): a text message. */
package com.hyphenate.chat;

public class EMMessage {

    public enum ChatType { Chat, GroupChat }

    private static long lastTime;

    private final String from;
    private final String to;
    private final EMTextMessageBody body;
    private final long msgTime;
    private ChatType chatType = ChatType.Chat;

    private EMMessage(String from, String to, EMTextMessageBody body) {
        this.from = from;
        this.to = to;
        this.body = body;
        synchronized (EMMessage.class) {
            // Strictly increasing, so that the newest message always sorts first.
            lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
            msgTime = lastTime;
        }
    }

    /** A text message from the signed-in account to a chat account or group id. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, new EMTextMessageBody(content));
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }
}
