package com.milatec.imui.widget.chatrow;

import android.content.Context;
import android.widget.LinearLayout;

/** The view of one message row. */
public abstract class EaseChatRow extends LinearLayout {

    public EaseChatRow(Context context) {
        super(context);
    }
}
