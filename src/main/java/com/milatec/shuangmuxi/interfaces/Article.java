/*
 * Client for the Article server module. Each URL is built from BASE_URL, the class's simple name
 * and an action, and the request is passed with the listener to ApiTool.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.milatec.shuangmuxi.config.AppConfig;

import org.xutils.http.RequestParams;

public class Article {

	/** 模块名 **/
	private String module;

	public Article() {
		// The simple class name becomes the URL segment, as in the other interface classes.
		module = this.getClass().getSimpleName();
	}

	/**
	 * 实施细则
	 * 
	 */
	public void spreadRule(ApiListener apiListener) {
		// This call takes no parameters and is sent with getApi; every other call in this class
		// posts.
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/spreadRule");
		new ApiTool().getApi(params, apiListener);
	}

	/**
	 * 帮助中心列表
	 * 
	 * @param p
	 *            页码
	 * 
	 */
	public void helpDocList(String p, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/helpDocList");
		params.addBodyParameter("p", p);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 帮助中心详情
	 * 
	 * @param art_id
	 *            文章id
	 * 
	 */
	public void helpDocDetail(String art_id, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/helpDocDetail");
		params.addBodyParameter("art_id", art_id);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 关于我们
	 * 
	 */
	public void about(ApiListener apiListener) {
		// about and netAgreement post an empty body; only the action name differs.
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/about");
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 入网协议
	 * 
	 */
	public void netAgreement(ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/netAgreement");
		new ApiTool().postApi(params, apiListener);
	}

}
