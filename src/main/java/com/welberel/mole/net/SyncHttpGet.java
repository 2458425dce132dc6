/*
 * A BaseRequest subclass that adds nothing but its own serialVersionUID.
 */
package com.welberel.mole.net;

public class SyncHttpGet extends BaseRequest {
	private static final long				serialVersionUID				= -7690078845843324399L;

}
