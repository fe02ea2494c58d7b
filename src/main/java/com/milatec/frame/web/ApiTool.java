/*
 * Both public methods share send(), which differs only in the HTTP method. Each xUtils reply is
 * sorted into exactly one listener callback. An unparsable reply, or one without flag, goes to
 * onException; flag equal to "success" goes to onComplete; any other flag goes to onError.
 */
package com.milatec.frame.web;

import cn.zero.android.common.util.JSONUtils;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * Sends an API request through xUtils and hands the reply to the listener together with the same
 * RequestParams, so that the listener can tell its requests apart by URI. A reply is an envelope
 * {"flag":"success"|"error","message":...,"data":...}.
 */
public class ApiTool {

    public static final String SUCCESS = "success";

    public void postApi(RequestParams params, ApiListener listener) {
        send(HttpMethod.POST, params, listener);
    }

    public void getApi(RequestParams params, ApiListener listener) {
        send(HttpMethod.GET, params, listener);
    }

    private void send(HttpMethod method, final RequestParams params, final ApiListener listener) {
        x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The map is used only to read flag and to feed onError; onComplete still gets the
                // whole text, so listeners parse data themselves.
                Map<String, String> envelope = JSONUtils.parseKeyAndValueToMap(result);
                if (envelope == null || !envelope.containsKey("flag")) {
                    listener.onException(new JSONException("Not an API reply: " + result));
                } else if (SUCCESS.equals(envelope.get("flag"))) {
                    listener.onComplete(params, result);
                } else {
                    listener.onError(envelope);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                listener.onCancelled(cex);
            }

            // Nothing happens here; the listener's own callbacks hide the waiting signs.
            @Override
            public void onFinished() {
            }
        });
    }
}
