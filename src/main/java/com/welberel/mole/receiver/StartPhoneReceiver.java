/*
 * Accepts broadcasts without acting on them, since onReceive ignores both its context and its
 * intent.
 */
package com.welberel.mole.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartPhoneReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
