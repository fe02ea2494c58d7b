/*
 * Activity that takes Weibo share callbacks, inheriting all behaviour from Umeng's
 * WBShareCallBackActivity.
 */
package com.milatec.share.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WeiboHandlerActivity extends WBShareCallBackActivity {}
