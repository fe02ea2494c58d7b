/*
 * Client for the Bank server module: card type lookup, binding and unbinding cards, listing bound
 * cards, reading one binding, withdrawing money and listing withdrawals. Each method builds
 * RequestParams, adds its fields as body parameters and posts them through a new ApiTool with the
 * caller's listener. Most URLs start with BASE_URL. bindBank and withdraw start from a literal
 * https prefix instead, so changing BASE_URL does not move those two.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.milatec.shuangmuxi.config.AppConfig;

import org.xutils.http.RequestParams;

public class Bank {

	/** 模块名 **/
	private String module;

	public Bank() {
		// Gives the URL segment Bank from the class name.
		module = this.getClass().getSimpleName();
	}

	/**
	 * 获取银行卡类别
	 * 
	 * @param card_no
	 *            卡号
	 * 
	 */
	public void getBankType(String card_no, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/getBankType");
		// card_no is sent as typed, so formatting such as spaces reaches the server unchanged.
		params.addBodyParameter("card_no", card_no);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 绑定银行卡
	 * 
	 * @param m_id
	 *            会员id
	 * @param card_holder
	 *            持卡人
	 * @param card_no
	 *            银行卡号
	 * @param id_num
	 *            身份证号
	 * @param card_mobile
	 *            银行预留手机号
	 * @param bank_name
	 *            银行
	 * @param card_type_code
	 *            卡类别code，1借记卡，2贷记卡
	 * 
	 */
	public void bindBank(String m_id, String card_holder, String card_no, String id_num, String card_mobile, String bank_name,
			String card_type_code, ApiListener apiListener) {
		// This URL is spelled out instead of using BASE_URL, so its host and path have to be kept
		// in step with that constant by hand.
		RequestParams params = new RequestParams("https://api.app.example/index.php/" + module + "/bindBank");
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("card_holder", card_holder);
		params.addBodyParameter("card_no", card_no);
		params.addBodyParameter("id_num", id_num);
		params.addBodyParameter("card_mobile", card_mobile);
		params.addBodyParameter("bank_name", bank_name);
		params.addBodyParameter("card_type_code", card_type_code);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 获取银行卡列表
	 * 
	 * @param m_id
	 *            会员id
	 * @param p
	 *            页码
	 * 
	 */
	public void bankList(String m_id, String p, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/bankList");
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("p", p);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 解绑
	 * 
	 * @param bind_id
	 *            银行卡记录id
	 * 
	 */
	public void removeBind(String bind_id, ApiListener apiListener) {
		// removeBind and getBindBankInfo both key on bind_id, the binding record id, not the card
		// number.
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/removeBind");
		params.addBodyParameter("bind_id", bind_id);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 获取银行卡信息
	 * 
	 * @param bind_id
	 *            银行记录id
	 * 
	 */
	public void getBindBankInfo(String bind_id, ApiListener apiListener) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/getBindBankInfo");
		params.addBodyParameter("bind_id", bind_id);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 取现
	 * 
	 * @param bind_id
	 *            银行记录id
	 * @param withdraw_money
	 *            取现金额
	 * @param m_id
	 *            会员id
	 * @param pay_password
	 *            支付密码
	 * 
	 */
	public void withdraw(String bind_id, String withdraw_money, String m_id, String pay_password, ApiListener apiListener) {
		// Uses the same literal https prefix as bindBank; the payment password is sent as a body
		// field alongside the amount and the card binding.
		RequestParams params = new RequestParams("https://api.app.example/index.php/" + module + "/withdraw");
		params.addBodyParameter("bind_id", bind_id);
		params.addBodyParameter("withdraw_money", withdraw_money);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("pay_password", pay_password);
		new ApiTool().postApi(params, apiListener);
	}

	/**
	 * 取现记录
	 * 
	 * @param m_id
	 *            会员id
	 * @param withdraw_type
	 *            提现方式：1账户余额，2锦点,3积分
	 * @param p
	 *            页码
	 * 
	 */
	public void withdrawLog(String m_id, String withdraw_type, String p, ApiListener apiListener) {
		// withdraw_type and p are both strings, so callers convert numeric values before calling.
		RequestParams params = new RequestParams(AppConfig.BASE_URL + module + "/withdrawLog");
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("withdraw_type", withdraw_type);
		params.addBodyParameter("p", p);
		new ApiTool().postApi(params, apiListener);
	}

}
