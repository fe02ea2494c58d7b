/*
 * Client for the Activity server module. Each method fills an xUtils RequestParams with body
 * fields and hands it to a new ApiTool together with the caller's ApiListener, which receives the
 * response. The URL is BASE_URL plus the module name plus the action name.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.milatec.shuangmuxi.config.AppConfig;

import org.xutils.http.RequestParams;

public class Activity {

	/** 模块名 **/
	private String module;

	public Activity() {
		// The path segment comes from the runtime class name, so renaming this class or
		// subclassing it changes every request URL.
		module = this.getClass().getSimpleName();
	}

	/**
	 * 惊喜派对
	 * 
	 * @param m_id
	 *            会员id
	 * @param p
	 *            页码
	 * 
	 */
	public void activityList(String m_id, String p, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/activityList");
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("p", p);
		// Unlike the other calls here, this one goes through getApi while still adding its fields
		// as body parameters.
		new ApiTool().getApi(params, apiListener);
	}

	/**
	 * 派对详情
	 * 
	 * @param act_id
	 *            活动id
	 * 
	 */
	public void detail(String act_id, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/detail");
		params.addBodyParameter("act_id", act_id);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 惊喜派对单分类
	 * 
	 * @param m_id
	 *            会员id
	 * 
	 */
	public void subCateList(String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/subCateList");
		params.addBodyParameter("m_id", m_id);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 惊喜派对多分类
	 * 
	 * @param m_id
	 *            会员id
	 * @param cate_ids
	 *            分类id，json格式
	 * 
	 */
	public void subActivity(String m_id, String cate_ids, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/subActivity");
		params.addBodyParameter("m_id", m_id);
		// cate_ids is passed on exactly as the caller built it; no encoding happens here.
		params.addBodyParameter("cate_ids", cate_ids);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 客服咨询
	 * 
	 * @param m_id
	 *            会员id
	 * 
	 */
	public void screenMessage(String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/screenMessage");
		params.addBodyParameter("m_id", m_id);
		new ApiTool().postApi(params, apiListener);
	}

}
