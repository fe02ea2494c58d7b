/*
 * Broadcast receiver with an empty onReceive, so every broadcast it gets is ignored.
 */
package com.milatec.shuangmuxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver2 extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
