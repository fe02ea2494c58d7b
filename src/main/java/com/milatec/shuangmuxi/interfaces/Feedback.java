/*
 * Posts user feedback, a contact string and the message text, to index.php/Feedback/feedback
 * through ApiTool, and the result goes to the given ApiListener.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Feedback {

    private String module;

    public Feedback() {
        module = this.getClass().getSimpleName();
    }

    /**
     * 意见反馈
     *
     * @param contact      联系方式
     * @param content    内容
     */
    public void feedback(String contact, String content,  ApiListener apiListener) {
        // No account ID is sent, so only the contact field identifies the sender.
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/feedback");
        params.addBodyParameter("contact", contact);
        params.addBodyParameter("content", content);
        new ApiTool().postApi(params, apiListener);
    }
}
