package com.milatec.imui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * Lets an adapter show extra message row kinds; the type ids returned must stay below the count
 * reported here.
 */
public interface EaseCustomChatRowProvider {
    /**
     * get the total number of row type
     */
    int getCustomChatRowTypeCount();
    
    /**
     * get the row type of the message
     * @param message
     */
    int getCustomChatRowType(EMMessage message);
    
    /**
     * get chatrow view
     * @param message
     * @param position
     * @param adapter
     */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
