/* Stand-in for the Hyphenate chat SDK (a chat service the app cannot reach): a text message's body. */
package com.hyphenate.chat;

public class EMTextMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
