/* Stand-in for Umeng's WeChat module: the screen WeChat returns to (as <package>.wxapi.WXEntryActivity);
   with no WeChat to answer, it just closes. */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
