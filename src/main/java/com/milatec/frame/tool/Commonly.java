package com.milatec.frame.tool;

import android.widget.TextView;

public class Commonly {

    /** The view's text without surrounding blanks; never null. */
    public static String getViewText(TextView view) {
        CharSequence text = view.getText();
        return text == null ? "" : text.toString().trim();
    }
}
