/*
 * Gives Jelly Bean code one static call that queues a Runnable for the view's next animation
 * frame.
 */
package com.milatec.imui.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 专门用来获取支持Jellybean的新的api SDK16
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class SDK16 {
    public static void postOnAnimation(View v, Runnable r) {
    	v.postOnAnimation(r);
    }
}
