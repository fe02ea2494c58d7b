package com.milatec.pay;

import android.app.Activity;

import com.milatec.pay.listener.PayStatusCallback;
import com.milatec.pay.utils.PayUtils;

import java.util.Map;

/**
 * Hands the server's pre-pay reply to the payment SDK it is meant for: WeChat data carries
 * prepayid, Alipay's whole order string sits in "sign".
 */
public class Pay {

    private static PayStatusCallback payStatusCallback;

    public static void pay(Activity activity, String serverReply) {
        Map<String, String> data = PayUtils.parseDataToMap(serverReply);
        if (data == null) {
            return;
        }
        if (data.containsKey("prepayid")) {
            new WxPay(activity, data).pay();
        } else {
            new AliPay(activity, data).pay();
        }
    }

    /** Keeps the latest callback, told on the main thread once a payment succeeds. */
    public static void payStatusCallback(PayStatusCallback callback) {
        payStatusCallback = callback;
    }

    static void paid(Activity activity) {
        final PayStatusCallback callback = payStatusCallback;
        if (callback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.callback();
                }
            });
        }
    }
}
