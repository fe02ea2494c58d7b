/* Stand-in for Umeng's social SDK (third-party sign-in), a service the app cannot reach: plain,
   it never signs anyone in; every sign-in ends in the listener's onError, on the main thread. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    /** The action code of getPlatformInfo. */
    public static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Asks the platform for the member's profile: the answer is always that sign-in failed. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("第三方登录不可用"));
            }
        });
    }
}
