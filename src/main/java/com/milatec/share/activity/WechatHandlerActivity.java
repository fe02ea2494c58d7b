/*
 * Activity that takes WeChat callbacks, inheriting all behaviour from Umeng's WXCallbackActivity.
 */
package com.milatec.share.activity;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WechatHandlerActivity extends WXCallbackActivity {}
