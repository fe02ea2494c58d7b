package com.milatec.shuangmuxi;

import android.content.Intent;

import com.milatec.frame.config.Config;
import com.milatec.frame.config.WeApplication;
import com.milatec.shuangmuxi.im.IMHelper;

/** The application named in the manifest. */
public class MyApplication2 extends WeApplication {

    public static MyApplication2 app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        IMHelper.getInstance().init(this);
        // Service1 sets up push; nothing else starts it.
        startService(new Intent(this, Service1.class));
    }

    public boolean isLogin() {
        return Config.isLogin();
    }
}
