package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.milatec.shuangmuxi.config.AppConfig;

import org.xutils.http.RequestParams;

public class Address {

	/** 模块名 **/
	private String module;

	public Address() {
		module = this.getClass().getSimpleName();
	}

	/**
	 * 添加地址
	 * 
	 * @param m_id
	 *            会员id
	 * @param real_name
	 *            真实姓名
	 * @param mobile
	 *            手机号
	 * @param province
	 *            省
	 * @param city
	 *            市
	 * @param area
	 *            区
	 * @param address
	 *            详细邮寄地址
	 * @param is_default
	 *            是否默认(1默认)
	 * 
	 */
	public void addAddress(String m_id, String real_name, String mobile, String province, String city, String area, String address,
			String is_default, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/addAddress");
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("real_name", real_name);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("province", province);
		params.addBodyParameter("city", city);
		params.addBodyParameter("area", area);
		params.addBodyParameter("address", address);
		params.addBodyParameter("is_default", is_default);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 地址列表
	 * 
	 * @param m_id
	 *            会员id
	 * 
	 */
	public void addressList(String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/addressList");
		params.addBodyParameter("m_id", m_id);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 地址管理/修改
	 * 
	 * @param address_id
	 *            地址id
	 * 
	 */
	public void addressInfo(String address_id, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/addressInfo");
		params.addBodyParameter("address_id", address_id);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 编辑地址
	 * 
	 * @param address_id
	 *            地址id
	 * @param real_name
	 *            真实姓名
	 * @param mobile
	 *            联系电话
	 * @param province
	 *            省
	 * @param city
	 *            市
	 * @param area
	 *            区
	 * @param address
	 *            详细邮寄地址
	 * @param is_default
	 *            是否默认(1默认)
	 * 
	 */
	public void editAddress(String address_id, String real_name, String mobile, String province, String city, String area, String address,
			String is_default, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/editAddress");
		params.addBodyParameter("address_id", address_id);
		params.addBodyParameter("real_name", real_name);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("province", province);
		params.addBodyParameter("city", city);
		params.addBodyParameter("area", area);
		params.addBodyParameter("address", address);
		params.addBodyParameter("is_default", is_default);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 删除地址
	 * 
	 * @param address_id
	 *            地址id
	 * 
	 */
	public void deleteAddress(String address_id, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/deleteAddress");
		params.addBodyParameter("address_id", address_id);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 设为默认
	 * 
	 * @param address_id
	 *            地址id
	 * @param m_id
	 *            用户id
	 * 
	 */
	public void setDefault(String address_id, String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/setDefault");
		params.addBodyParameter("address_id", address_id);
		params.addBodyParameter("m_id", m_id);
		new ApiTool().postApi(params, apiListener);
	}

}
