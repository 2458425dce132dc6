/*
 * Receives request results on the handler thread and is Serializable so it can travel in a message
 * Bundle.
 */
package com.welberel.mole.net;

import java.io.Serializable;

/**
 * Handler回调接口
 * 
 */
public interface ThreadCallBack extends Serializable {

	public void onCallbackFromThread(String results);
	public void onCallBackFromThread(String results,int reqCode);
}
