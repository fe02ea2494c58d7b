/*
 * Runs an Alipay payment off the caller's thread: pay starts a worker that passes the map's "sign"
 * entry to PayTask and calls Pay.paid only if the result text contains resultStatus={9000}.
 */
package com.milatec.pay;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

class AliPay implements Runnable{

    private final String TAG = "Alipay";
    private Activity activity;
    private Map<String, String> resultData;
    /**
     * The thread is created with the object, so pay can start it only once; a second call throws
     * IllegalThreadStateException.
     */
    private Thread thread = new Thread(this);


    public AliPay(Activity activity, Map<String, String> resultData) {
        this.activity = activity;
        this.resultData = resultData;
    }

    public void pay() {
        thread.start();
    }

    @Override
    public void run() {
        String payInfo = resultData.get("sign");
        PayTask alipay = new PayTask(activity);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(payInfo, true);
        Log.i(TAG, "result = " + result);
        if (result != null && result.contains("resultStatus={9000}")) {
            Pay.paid(activity);
        }
    }
}
