/*
 * Starts JPush when the service is created. For a logged-in user it also sets the push alias to
 * the stored m_id and resumes push.
 */
package com.milatec.shuangmuxi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.zero.android.common.util.PreferencesUtils;

public class Service1 extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		
		JPushInterface.init(MyApplication2.app.getApplicationContext());
		JPushInterface.setDebugMode(false);
		if(MyApplication2.app.isLogin()){
			Log.i("RRL", "Service1 isLogin m_id:"+PreferencesUtils.getString(this, "m_id"));
			JPushInterface.setAlias(MyApplication2.app.getApplicationContext(), PreferencesUtils.getString(this, "m_id"), null);
			JPushInterface.onResume(MyApplication2.app.getApplicationContext());
		}
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service can only be started.
		return null;
	}

}
