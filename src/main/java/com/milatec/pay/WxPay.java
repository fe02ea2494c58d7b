/*
 * Turns a parameter map into a WeChat PayReq and sends it to the WeChat app. The map must hold the
 * keys appid, partnerid, prepayid, package, noncestr, timestamp and sign; a missing key leaves
 * that request field null.
 */
package com.milatec.pay;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

@SuppressWarnings("deprecation")
class WxPay{
    private final String TAG = "WxPay";
    private Activity activity;
    private Map<String, String> resultData;

    public WxPay(Activity activity, Map<String, String> resultData) {
        this.activity = activity;
        this.resultData = resultData;
    }

    public void pay() {

        Log.e(TAG, resultData.toString());
        PayReq request = new PayReq();
        request.appId = resultData.get("appid");
        request.partnerId = resultData.get("partnerid");
        request.prepayId = resultData.get("prepayid");
        request.packageValue = resultData.get("package");
        request.nonceStr = resultData.get("noncestr");
        request.timeStamp = resultData.get("timestamp");
        request.sign = resultData.get("sign");
        // The API is created without an app id and is registered with the map's appid just before
        // sendReq, so each payment uses the id from its own data.
        IWXAPI msgAPI = WXAPIFactory.createWXAPI(activity, null);
        msgAPI.registerApp(resultData.get("appid"));
        msgAPI.sendReq(request);
    }
}
