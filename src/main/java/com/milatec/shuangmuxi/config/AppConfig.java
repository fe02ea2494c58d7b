/*
 * Central app configuration: the API base address and update endpoint, integer type codes that
 * screens pass to each other, and preference keys for the current chat identity. The static
 * setters write the chat user name, nickname and avatar through PreferencesUtils using the x.app()
 * application context. The matching getters read the same keys back and return an empty string
 * when nothing was saved. parseJson turns a flat JSON-style string array into a Java array by
 * stripping brackets and quotes rather than parsing it.
 */
package com.milatec.shuangmuxi.config;

import android.util.Log;

import cn.zero.android.common.util.PreferencesUtils;
import cn.zero.android.common.util.StringUtils;

import org.xutils.x;

public class AppConfig {
	/** BASE_URL:接口地址前缀 **/
	public static final String BASE_URL = "http://api.app.example/index.php/";

	/** 是否第一次登录 **/
	public static final String IS_FIRST = "isFirst2";

	/** 启动页倒计时标记 **/
	public static final String TAG = "tag";

	/** 注册标记 **/
	public static final int REGIST_FIRST = 1;
	/** 扫一扫标记 **/
	public static final int SCAN_FIRST = 2;
	/** 忘记密码标记 **/
	public static final int FORGET = 3;
	/** 店铺画册标记 **/
	public static final int SHOP_PHOTO = 4;
	/** 店铺证照标记 **/
	public static final int SHOP_PAPERS = 5;
	/** 派对支付标记 **/
	public static final int PARTY_PAY = 6;
	/** 派对日期标记 **/
	public static final int PARTY_DATE = 7;
	/** 派对内容标记 **/
	public static final int PARTY_CONTENT = 8;
	/** 普通群笔记标记 **/
	public static final int GROUP_NORMAL = 9;
	/** 派对群笔记标记 **/
	public static final int GROUP_PARTY = 10;
	/** 兴趣群笔记标记 **/
	public static final int GROUP_INTEREST = 11;
	/** 店铺群笔记标记 **/
	public static final int GROUP_SHOP = 12;
	/** 群标签笔记标记 **/
	public static final int GROUP_TIPS = 13;
	/** 班级群名标记 **/
	public static final int GROUP_CLASS_NAME = 14;
	/** 体验课报名须知 **/
	public static final int EXPERIENCE = 15;
	/** 营业类型 **/
	public static final int BUSINESSTYPE = 16;
	/** 年龄 **/
	public static final int AGE = 17;
	/** 活动规则 **/
	public static final int CODE_RULE = 18;
	/** 开课周期 **/
	public static final int WEEK = 19;
	/** 组合课程名字 **/
	public static final int COURSE_NAME = 20;
	/** 改昵称付费 **/
	public static final int NICKNAME_PAY = 21;
	/** 活动付费 **/
	public static final int JOIN_PARTY_PAY = 22;
	/**网课付**/
	public static final int ORDER_PAY = 23;
	/**去扫描咯**/
	public static final int CODE_WEBINFO = 24;
	/** CURRENT_USER:环信聊天的用户名存储标记 **/
	public static final String CURRENT_USER = "current_user";

	/** CURRENT_NAME:环信聊天的昵称存储标记 **/
	public static final String CURRENT_NAME = "current_name";

	/** CURRENT_HEAD:环信聊天的头像存储标记 **/
	public static final String CURRENT_HEAD = "current_head";

	/** 安装更新 **/
	public static final String UPDATE_URL = BASE_URL + "Other/version";

	/** 设置用户名 **/
	public static void setCurrentChatUser(String user) {
		// Stored under CURRENT_USER, the same key getCurrentChatUser reads, so the setter and
		// getter must keep using one key constant.
		PreferencesUtils.putString(x.app(), CURRENT_USER, user);
	}

	/** 设置昵称 **/
	public static void setCurrentChatName(String name) {
		PreferencesUtils.putString(x.app(), CURRENT_NAME, name);
	}

	/** 设置头像 **/
	public static void setCurrentChatHead(String userIcon) {
		PreferencesUtils.putString(x.app(), CURRENT_HEAD, userIcon);
	}

	/** 获取用户名 **/
	public static String getCurrentChatUser() {
		// A key that was never set yields "" rather than null.
		return PreferencesUtils.getString(x.app(), CURRENT_USER, "");
	}

	/** 获取昵称 **/
	public static String getCurrentChatName() {
		return PreferencesUtils.getString(x.app(), CURRENT_NAME, "");
	}

	/** 获取头像 **/
	public static String getCurrentChatHead() {
		return PreferencesUtils.getString(x.app(), CURRENT_HEAD, "");
	}

	/** 解析json **/
	public static String[] parseJson(String json) {
		// Removes every bracket and double quote, so ["a","b"] becomes a,b and then splits into
		// {a, b}; a comma inside an element splits it too, and a null json throws
		// NullPointerException.
		String items = json.replace("[", "").replace("]", "").replace("\"", "");
		Log.e("aaa", "string = " + items);
		if (!StringUtils.isEmpty(items)) {
			return items.split(",");
		}
		// Reached when the stripped text is empty, as with input [], so callers must handle a null
		// result.
		return null;
	}

}
