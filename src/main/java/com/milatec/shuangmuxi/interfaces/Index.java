/*
 * Posts a city_id to the index action under the Index module path and hands the listener to a new
 * ApiTool's postApi along with it.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Index {
	private String module = getClass().getSimpleName();

	public void index(String city_id, ApiListener apiListener) {
		RequestParams params = new RequestParams("http://api.sample-app.example/index.php/"
				+ module + "/index");
		params.addBodyParameter("city_id", city_id);
		new ApiTool().postApi(params, apiListener);
	}
}
