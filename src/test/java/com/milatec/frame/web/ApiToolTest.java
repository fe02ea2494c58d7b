/*
 * Makes API calls (Region.isOpenCity, ApiTool.getApi) against the local API server that
 * AppTestCase starts, and checks which ApiListener callback each reply ends in. A served city
 * completes with its data, a city that is not served ends in onError with the reply's flag and
 * message, and a reply of the wrong kind ends in onException. Each test runs the main looper until
 * the recorder has seen an outcome.
 */
package com.milatec.frame.web;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.interfaces.Region;

import org.junit.Test;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.Map;

import cn.zero.android.common.util.JSONUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ApiToolTest extends AppTestCase {

    /** Records which callback an API call ended in. */
    static class Recorder implements ApiListener {
        RequestParams params;
        String result;
        Map<String, String> error;
        Throwable exception;

        @Override
        public void onComplete(RequestParams params, String result) {
            this.params = params;
            this.result = result;
        }

        @Override
        public void onError(Map<String, String> errParams) {
            error = errParams;
        }

        @Override
        public void onException(Throwable ex) {
            exception = ex;
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        /**
         * Cancellation is not recorded, so a cancelled call leaves done false and waitUntil fails
         * after its 15 second limit.
         */
        boolean done() {
            return result != null || error != null || exception != null;
        }
    }

    @Test
    public void aServedCityLandsInOnCompleteWithItsOwnParams() {
        Recorder recorder = new Recorder();
        new Region().isOpenCity("上海市", recorder);
        waitUntil(recorder::done);

        assertNull(recorder.error);
        // Checks that onComplete receives the params of the call that produced the reply.
        assertTrue(recorder.params.getUri().contains("Region/isOpenCity"));
        Map<String, String> city = JSONUtils.parseDataToMapList(recorder.result).get(0);
        // The reply's data parses to a list of maps; the first entry carries 310100, the same id
        // that signIn stores for Shanghai.
        assertEquals("310100", city.get("city_id"));
        assertEquals("上海", city.get("city_name"));
    }

    @Test
    public void aCityThatIsNotServedLandsInOnErrorWithTheMessage() {
        Recorder recorder = new Recorder();
        new Region().isOpenCity("广州市", recorder);
        waitUntil(recorder::done);

        assertNull(recorder.result);
        // The error map carries the reply's own flag and message, not one built by the test.
        assertEquals("error", recorder.error.get("flag"));
        assertEquals("当前城市暂未开通", recorder.error.get("message"));
    }

    @Test
    public void aReplyThatIsNoEnvelopeLandsInOnException() {
        Recorder recorder = new Recorder();
        // This URL gives no API reply; the test expects only that some exception is reported, not
        // its type.
        new ApiTool().getApi(new RequestParams("http://shop.example/images/banner.png"), recorder);
        waitUntil(recorder::done);

        assertNull(recorder.result);
        assertNotNull(recorder.exception);
    }
}
