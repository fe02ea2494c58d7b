/*
 * Client for the Cart server module: add, list, update quantity and delete. Each method posts its
 * body fields through a new ApiTool, with the URL built from BASE_URL, the class name and the
 * action.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.milatec.shuangmuxi.config.AppConfig;

import org.xutils.http.RequestParams;

public class Cart {

	/** 模块名 **/
	private String module;

	public Cart() {
		module = this.getClass().getSimpleName();
	}

	/**
	 * 添加购物车
	 * 
	 * @param m_id
	 *            会员id
	 * @param goods_id
	 *            商品id
	 * @param buy_num
	 *            购买数量
	 * 
	 */
	public void addCart(String m_id, String goods_id, String buy_num, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/addCart");
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("goods_id", goods_id);
		// buy_num is a string, so callers convert the chosen quantity before calling.
		params.addBodyParameter("buy_num", buy_num);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 购物车列表
	 * 
	 * @param m_id
	 *            会员id
	 * @param goods_id
	 *            商品id
	 * 
	 */
	public void cartList(String m_id, String goods_id, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/cartList");
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("goods_id", goods_id);
		// Both m_id and goods_id are sent; what goods_id changes in the list is decided by the
		// server.
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 更新购物车
	 * 
	 * @param cart_id
	 *            购物车id
	 * @param buy_num
	 *            购买数量(超过库存按库存调整，低于1份购物车移除)
	 * 
	 */
	public void updateCart(String cart_id, String buy_num, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/updateCart");
		// Updates address a cart row by cart_id, not by goods_id.
		params.addBodyParameter("cart_id", cart_id);
		params.addBodyParameter("buy_num", buy_num);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 删除购物车
	 * 
	 * @param cart_ids
	 *            购物车id，json格式
	 * 
	 */
	public void deleteCart(String cart_ids, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/deleteCart");
		// cart_ids must already be a JSON-format string; several rows can be removed in one
		// request.
		params.addBodyParameter("cart_ids", cart_ids);
		new ApiTool().postApi(params, apiListener);
	}

}
