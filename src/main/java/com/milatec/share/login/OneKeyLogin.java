/*
 * Keeps one process-wide helper that fetches a user's profile from a social platform through the
 * Umeng share API. get creates it on first use with double-checked locking and swaps in the
 * caller's Activity on every call. showUser then runs the request with that Activity.
 */
package com.milatec.share.login;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.milatec.share.listener.OnAuthListener;
import com.milatec.share.platform.ShareMedia;
import com.milatec.share.util.MilaTecShareUtils;
import com.umeng.socialize.UMShareAPI;

public class OneKeyLogin {

    /**
     * volatile lets the double-checked null test in get see a fully built instance when other
     * threads read it.
     */
    private static volatile OneKeyLogin instance;

    /**
     *  获取单例
     *
     * @param act
     * @return
     */
    public static OneKeyLogin get(Activity act) {
        // The instance is kept; each call hands it the caller's Activity for the next request.
        if (instance == null) {
            synchronized (OneKeyLogin.class) {
                if (instance == null) {
                    instance = new OneKeyLogin(act);
                }
            }
        }
        instance.mActivity = act;
        return instance;
    }

    private Activity mActivity;

    private OneKeyLogin(Activity act) {
        mActivity = act;
        UMShareAPI.get(mActivity);
    }

    /**
     * 获取用户信息
     *
     * @param platform
     * @param onLoginListener
     */
    public void showUser(@NonNull ShareMedia platform, @NonNull OnAuthListener onLoginListener) {
        UMShareAPI mShareAPI = UMShareAPI.get(mActivity);
        mShareAPI.getPlatformInfo(mActivity, MilaTecShareUtils.convert(platform), onLoginListener);
    }

}
