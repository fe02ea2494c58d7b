/* Stand-in for the autolayout library's AutoUtils: sizes given for the 750-pixel-wide design are
   scaled to the screen. The app's layouts are written in dp, so they hold no design sizes for
   auto() and autoSize() to convert. */
package com.zero.autolayout.utils;

import android.content.res.Resources;
import android.view.View;

public class AutoUtils {

    /** Width of the design. */
    public static final int DESIGN_WIDTH = 750;
    /** Height of the design. */
    public static final int DESIGN_HEIGHT = 1334;

    public static int getPercentWidthSize(int size) {
        return (int) ((long) size * Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }

    public static int getPercentHeightSize(int size) {
        return (int) ((long) size * Resources.getSystem().getDisplayMetrics().heightPixels / DESIGN_HEIGHT);
    }

    public static void auto(View view) {
    }

    public static void autoSize(View view) {
    }
}
