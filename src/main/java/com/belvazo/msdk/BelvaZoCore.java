/*
 * The library's log: every adapter writes its steps here, to the Android log under one tag.
 */
package com.belvazo.msdk;

import android.util.Log;

public class BelvaZoCore {

	public static final String TAG = "BelvaZoCore";

	public static void sendLog(String msg) {
		sendLog(msg, 0);
	}

	/**
	 * Level 1 writes the message as an error, any other level as debug.
	 */
	public static void sendLog(String msg, int level) {
		if (level == 1) {
			Log.e(TAG, msg);
		} else {
			Log.d(TAG, msg);
		}
	}
}
