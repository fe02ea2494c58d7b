/*
 * Handles JPush broadcasts by action. A received custom message only reads its fields into locals,
 * and a received notification stores and logs its extras. An opened notification parses the extras
 * as a key-value map and, when the map has act_id, opens FavorableDetailsAty for that id.
 */
package com.milatec.shuangmuxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.ui.favorable.FavorableDetailsAty;

import java.util.Map;

public class JpushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		String actionStr = intent.getAction();

		if (actionStr.equals(JPushInterface.ACTION_MESSAGE_RECEIVED)) 
		{
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			
		}
		else if (actionStr.equals(JPushInterface.ACTION_NOTIFICATION_RECEIVED)) 
		{
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.i("tag", this.getClass().getSimpleName()+" extras:"+extras);
			int notifyId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		}
		else if (actionStr.equals(JPushInterface.ACTION_NOTIFICATION_OPENED)) 
		{
			extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.i("tag", this.getClass().getSimpleName()+" 用户点击了通知 extras:"+extras);
			
			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(extras);
			if(data.get("act_id") != null){
				String act_id = data.get("act_id");
				Intent intent_user = new Intent(context, FavorableDetailsAty.class);
				// A BroadcastReceiver's Context is not an Activity, so starting an activity from
				// it needs FLAG_ACTIVITY_NEW_TASK.
				intent_user.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent_user.putExtra("act_id", act_id);
				context.startActivity(intent_user);
			}
		}
	}

	/**
	 * Shared by the two notification branches; it holds the last extras read and lasts only as
	 * long as this receiver instance.
	 */
	private String extras;
	
}
