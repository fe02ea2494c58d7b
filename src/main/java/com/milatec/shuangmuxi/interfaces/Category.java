/*
 * Client for the Category server module, fetching the category list and one category's children.
 * Both calls build the URL from BASE_URL, the class name and the action, and send it through
 * ApiTool.getApi.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.milatec.shuangmuxi.config.AppConfig;

import org.xutils.http.RequestParams;

public class Category {

	/** 模块名 **/
	private String module;

	public Category() {
		module = this.getClass().getSimpleName();
	}

	/**
	 * 商品分类
	 * 
	 */
	public void cateList(ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/cateList");
		new ApiTool().getApi(params, apiListener);
	}

	/**
	 * 子分类
	 * 
	 * @param cate_id
	 *            分类id
	 * 
	 */
	public void getChildCate(String cate_id, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/getChildCate");
		// cate_id goes in as a body parameter even though the call uses getApi.
		params.addBodyParameter("cate_id", cate_id);
		new ApiTool().getApi(params, apiListener);
	}

}
