/*
 * Posts message requests under the Message module path: a paged list for a member and the detail
 * of one message by its id. Each call builds fresh RequestParams and passes them with the listener
 * to a new ApiTool's postApi.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Message {
    private String module = getClass().getSimpleName();

    public void msgList(String m_id, String p, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/msgList");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * Needs only msg_id; no member id is sent with the detail request.
     */
    public void msgDetail(String msg_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/msgDetail");
        params.addBodyParameter("msg_id", msg_id);
        new ApiTool().postApi(params, apiListener);
    }

}
