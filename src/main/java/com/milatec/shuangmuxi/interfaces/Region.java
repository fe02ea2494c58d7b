/*
 * Queries city and area data. Each method posts form fields under the Region path segment through
 * a new ApiTool with the caller's listener, and no state is shared between calls.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Region {

    private String module = getClass().getSimpleName();

    /**
     * 判断此城市是否开启
     *
     * @param city_name
     * @param apiListener
     */
    public void isOpenCity(String city_name, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/isOpenCity");
        params.addBodyParameter("city_name", city_name);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * Posts with no body fields, unlike isOpenCity, which sends a single city_name.
     */
    public void openCity(ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/openCity");
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 获取全部区域
     *
     * @param city_id
     * @param apiListener
     */
    public void getArea(String city_id, ApiListener apiListener) {
        // getArea is keyed on city_id, while getRegion is keyed on region_id. Both ids are passed
        // through as strings unchanged.
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/getArea");
        params.addBodyParameter("city_id", city_id);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * 获取几级区域
     *
     * @param region_id
     * @param apiListener
     */
    public void getRegion(String region_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/getRegion");
        params.addBodyParameter("region_id", region_id);
        new ApiTool().postApi(params, apiListener);
    }
}
