/*
 * Fetches frequent search terms. hotSearch sends a parameterless GET through ApiTool.getApi to the
 * hotSearch endpoint under the Search path segment and passes the caller's listener along.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Search {


    private String module = getClass().getSimpleName();

    /**
     * 经常搜索
     *
     * @param apiListener
     */
    public void hotSearch(ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/hotSearch");
        new ApiTool().getApi(params, apiListener);
    }
}
