/*
 * Stand-in for the Getui push SDK's PushManager, which is not served by any registry. It only
 * records what the app asked for and answers true; no push service runs. Pushes are delivered to
 * the app as the service would: a broadcast to receiver.PushDemoReceiver.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager instance = new PushManager();

	public boolean initialized;
	public boolean pushOn;
	public String alias;
	public int lastFeedbackAction;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		initialized = true;
	}

	public void turnOnPush(Context context) {
		pushOn = true;
	}

	public boolean bindAlias(Context context, String alias) {
		this.alias = alias;
		return true;
	}

	public boolean unBindAlias(Context context, String alias, boolean isSeft) {
		if (alias != null && alias.equals(this.alias)) {
			this.alias = null;
		}
		return true;
	}

	/**
	 * The action is only stored. The Getui SDK would report this feedback to its server.
	 */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		lastFeedbackAction = actionid;
		return true;
	}
}
