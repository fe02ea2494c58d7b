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
	public static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE = 0x120;

	/** 解析json **/
	public static String[] parseArray(String banner) {
		String replace = banner.replaceAll("\\[([^\\]]*)\\]", "$1").replaceAll("\"([^\"]*)\"", "$1");
		return replace.split(",");
	}

	/** 跳转规则 **/
	public static final void skipRule(Context context, String link_type, String lin_value) {
		switch (link_type) {
		case "1":
			Intent i = new Intent(context, HtmlAty.class);
			i.putExtra("url", lin_value);
			context.startActivity(i);
			break;
		case "2":
			Intent i1 = new Intent(context, GoodsDetailsAty.class);
			i1.putExtra("goods_id", lin_value);
			context.startActivity(i1);
			break;
		case "3":
			Intent i2 = new Intent(context, ShopDetailsAty.class);
			i2.putExtra("bis_id", lin_value);
			context.startActivity(i2);
			break;
		case "4":
			Intent i3 = new Intent(context, SearchShopAty.class);
			i3.putExtra("cate_id", lin_value);
			context.startActivity(i3);
			break;
		case "5":
			Intent i4 = new Intent(context, SearchGoodsAty.class);
			i4.putExtra("cate_id", lin_value);
			context.startActivity(i4);
			break;
		case "6":
			Intent i5 = new Intent(context, FavorableDetailsAty.class);
			i5.putExtra("act_id", lin_value);
			context.startActivity(i5);
			break;
		case "7":
			Intent i6 = new Intent(context, SearchShopAty.class);
			i6.putExtra("keyword", lin_value);
			context.startActivity(i6);
			break;
		case "8":
			Intent i7 = new Intent(context, SearchGoodsAty.class);
			i7.putExtra("keyword", lin_value);
			context.startActivity(i7);
			break;
		case "9":
			Intent i8 = new Intent(context, ForgetOrRegisterFirstAty.class);
			i8.putExtra("type", 1);
			context.startActivity(i8);
			break;
		}
	}

}
