/*
 * Fetches the service hotline. serviceTel sends a GET with no parameters to the serviceTel
 * endpoint under the Other path segment and passes the caller's listener to ApiTool.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Other {

    private String module = getClass().getSimpleName();

    /**
     * 获取服务热线
     *
     * @param apiListener
     */
    public void serviceTel(ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/serviceTel");
        new ApiTool().getApi(params, apiListener);
    }

}
