/*
 * Shared preference and extra keys, permission request codes, and two helpers. parseArray flattens
 * a JSON-style string array. skipRule maps a server-supplied link type and value to the screen it
 * opens: it builds an explicit Intent, puts the value under the extra name that screen reads, and
 * starts it from the given context.
 */
package com.milatec.shuangmuxi.config;

import android.content.Context;
import android.content.Intent;

import com.milatec.shuangmuxi.ui.favorable.FavorableDetailsAty;
import com.milatec.shuangmuxi.ui.index.goods.GoodsDetailsAty;
import com.milatec.shuangmuxi.ui.index.search.SearchGoodsAty;
import com.milatec.shuangmuxi.ui.index.search.SearchShopAty;
import com.milatec.shuangmuxi.ui.index.shop.ShopDetailsAty;
import com.milatec.shuangmuxi.ui.lar.ForgetOrRegisterFirstAty;
import com.milatec.shuangmuxi.ui.loading.HtmlAty;

public class Constants {

	/** m_id:用户标识 **/
	public static final String MID = "m_id";

	/** is_pay_password_setted:是否设置了支付密码 **/
	public static final String PSD_PAY = "is_pay_password_setted";

	/** CART_NUM:购物车商品数量标记 **/
	public static final String CART_NUM = "CART_NUM";

	/** region_id:当前城市标记 **/
	public static final String CURRENT_CITY = "region_id";

	/** region_name:当前城市名字标记 **/
	public static final String CURRENT_CITY_NAME = "region_name";

	/** BALANCE:余额 **/
	public static final String BALANCE = "balance";

	/** INTEGRAL:积分 **/
	public static final String INTEGRAL = "integral";
	/** ALIAS:唯一标识 **/
	public static final String ALIAS = "alias";
	/** MESSAGE:消息 **/
	public static final String MESSAGE = "message";

	/** isPopupAdv:是否显示主页广告 **/
	public static final String IS_POPUP_ADV = "isPopupAdv";

	/** 程序是否运行在后台 **/
	public static boolean isRunInBackground = false;

	/** 拨打电话请求码 **/
	public static final int PERMISSIONS_CALL_PHONE = 0x110;
	/** 拍照请求码 **/
	public static final int CAMERA = 0x130;
	/**
	 * Each request code differs from the others, so a permission result can be matched to the
	 * request that caused it.
	 */
	public static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE = 0x120;

	/** 解析json **/
	public static String[] parseArray(String json) {
		// The first regex drops a bracket pair, the second drops the quotes around each element,
		// then commas split: ["x","y"] gives {x, y}. An empty [] gives a one-element array holding
		// "", unlike AppConfig.parseJson, which returns null.
		return json.replaceAll("\\[([^\\]]*)\\]", "$1").replaceAll("\"([^\"]*)\"", "$1").split(",");
	}

	/** 跳转规则 **/
	public static final void skipRule(Context context, String link_type, String link_value) {
		Intent intent;
		// A switch on a String throws NullPointerException if link_type is null; codes other than
		// 1 to 9 match no case and open nothing.
		switch (link_type) {
		case "1":
			intent = new Intent(context, HtmlAty.class);
			intent.putExtra("url", link_value);
			context.startActivity(intent);
			break;
		case "2":
			intent = new Intent(context, GoodsDetailsAty.class);
			intent.putExtra("goods_id", link_value);
			context.startActivity(intent);
			break;
		case "3":
			intent = new Intent(context, ShopDetailsAty.class);
			intent.putExtra("bis_id", link_value);
			context.startActivity(intent);
			break;
		// Codes 4 and 7 both open SearchShopAty, and codes 5 and 8 both open SearchGoodsAty; only
		// the extra name differs, cate_id versus keyword.
		case "4":
			intent = new Intent(context, SearchShopAty.class);
			intent.putExtra("cate_id", link_value);
			context.startActivity(intent);
			break;
		case "5":
			intent = new Intent(context, SearchGoodsAty.class);
			intent.putExtra("cate_id", link_value);
			context.startActivity(intent);
			break;
		case "6":
			intent = new Intent(context, FavorableDetailsAty.class);
			intent.putExtra("act_id", link_value);
			context.startActivity(intent);
			break;
		case "7":
			intent = new Intent(context, SearchShopAty.class);
			intent.putExtra("keyword", link_value);
			context.startActivity(intent);
			break;
		case "8":
			intent = new Intent(context, SearchGoodsAty.class);
			intent.putExtra("keyword", link_value);
			context.startActivity(intent);
			break;
		case "9":
			// link_value is ignored here; the screen gets the REGIST_FIRST type code instead.
			intent = new Intent(context, ForgetOrRegisterFirstAty.class);
			intent.putExtra("type", AppConfig.REGIST_FIRST);
			context.startActivity(intent);
			break;
		}
	}

}
