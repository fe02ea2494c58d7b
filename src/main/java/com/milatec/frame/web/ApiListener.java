package com.milatec.frame.web;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.Map;

/** Receives the outcome of one API call; the callbacks arrive on the main thread. */
public interface ApiListener {

    /** A reply whose envelope says success; result is the whole reply text. */
    void onComplete(RequestParams params, String result);

    /** A reply whose envelope says failure: its top-level members, "message" among them. */
    void onError(Map<String, String> errParams);

    /** The request failed on the way, or the reply could not be read. */
    void onException(Throwable ex);

    void onCancelled(Callback.CancelledException cex);
}
