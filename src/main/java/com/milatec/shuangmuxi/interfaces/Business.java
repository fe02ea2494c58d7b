/*
 * Client for the Business server module, covering the merchant list, merchant detail, reviews,
 * profile and the favorite toggle. Each method adds its arguments as body parameters to a
 * RequestParams whose URL is BASE_URL, the class name and the action. It then hands the request
 * with the caller's listener to a fresh ApiTool. The list call uses getApi; the rest post.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.milatec.shuangmuxi.config.AppConfig;

import org.xutils.http.RequestParams;

public class Business {

	/** 模块名 **/
	private String module;

	public Business() {
		// The simple class name Business becomes the path segment, so the class name must match
		// the server module.
		module = this.getClass().getSimpleName();
	}

	/**
	 * 获取商家列表
	 * 
	 * @param city_id
	 *            城市id
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @param keyword
	 *            搜索关键字
	 * @param cate_id
	 *            分类
	 * @param area_id
	 *            区域id
	 * @param order
	 *            升序，1降序
	 * @param p
	 *            页码
	 * 
	 */
	public void businessList(String city_id, String lat, String lon, String keyword, String cate_id, String area_id, String order, String p,
			ApiListener apiListener) {
		// All eight filters are added on every call; callers choose what to pass for filters they
		// do not use.
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/businessList");
		params.addBodyParameter("city_id", city_id);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("lon", lon);
		params.addBodyParameter("keyword", keyword);
		params.addBodyParameter("cate_id", cate_id);
		params.addBodyParameter("area_id", area_id);
		params.addBodyParameter("order", order);
		params.addBodyParameter("p", p);
		// This is the only getApi call in the class, even though its fields are added as body
		// parameters.
		new ApiTool().getApi(params, apiListener);
	}

	/**
	 * 商家详情
	 * 
	 * @param bis_id
	 *            商家id
	 * @param p
	 *            页码
	 * @param m_id
	 *            会员id
	 * 
	 */
	public void detail(String bis_id, String p, String m_id, ApiListener apiListener) {
		// detail also sends p and m_id, so the response can depend on the member and the page as
		// well as the merchant.
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/detail");
		params.addBodyParameter("bis_id", bis_id);
		params.addBodyParameter("p", p);
		params.addBodyParameter("m_id", m_id);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 商家点评
	 * 
	 * @param bis_id
	 *            商家id
	 * 
	 */
	public void businessComment(String bis_id,ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/businessComment");
		params.addBodyParameter("bis_id", bis_id);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 商家资料
	 * 
	 * @param bis_id
	 *            商家id
	 * 
	 */
	public void businessInfo(String bis_id,ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/businessInfo");
		params.addBodyParameter("bis_id", bis_id);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 全部评论
	 * 
	 * @param bis_id
	 *            商家id
	 * @param p
	 *            页码
	 * 
	 */
	public void commentList(String bis_id, String p, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/commentList");
		params.addBodyParameter("bis_id", bis_id);
		params.addBodyParameter("p", p);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 店铺添加收藏
	 * 
	 * @param bis_id
	 *            商家id
	 * @param m_id
	 *            会员id
	 * 
	 */
	public void collectShop(String bis_id, String m_id, ApiListener apiListener) {
		// collectShop and cancelCollect take the same bis_id and m_id and differ only in action
		// name, so a favorite toggle calls one or the other.
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/collectShop");
		params.addBodyParameter("bis_id", bis_id);
		params.addBodyParameter("m_id", m_id);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 取消收藏
	 * 
	 * @param bis_id
	 *            商家id
	 * @param m_id
	 *            会员id
	 * 
	 */
	public void cancelCollect(String bis_id, String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/cancelCollect");
		params.addBodyParameter("bis_id", bis_id);
		params.addBodyParameter("m_id", m_id);
		new ApiTool().postApi(params, apiListener);
	}

}
