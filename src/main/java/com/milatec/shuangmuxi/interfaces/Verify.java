/*
 * Sends and checks phone verification codes. Both methods post the account and a type field under
 * the Verify path segment through a new ApiTool, and checkVerify adds the code itself as verify.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Verify {

    private String module = getClass().getSimpleName();


    /**
     * 发送手机验证码
     *
     * @param account
     * @param type
     * @param apiListener
     */
    public void sendVerify(String account, String type, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/sendVerify");
        params.addBodyParameter("account", account);
        // type is forwarded as an opaque string. Callers supply it to both methods, because
        // checkVerify sends it again together with the code.
        params.addBodyParameter("type", type);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 校验验证码
     *
     * @param account
     * @param verify
     * @param type
     * @param apiListener
     */
    public void checkVerify(String account, String verify, String type, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/checkVerify");
        params.addBodyParameter("account", account);
        params.addBodyParameter("verify", verify);
        params.addBodyParameter("type", type);
        new ApiTool().postApi(params, apiListener);
    }
}
