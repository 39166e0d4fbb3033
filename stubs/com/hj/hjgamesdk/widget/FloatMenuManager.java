/*
 * Stand-in for the Huanjian game SDK's float menu, which no registry serves: it logs instead of
 * drawing a menu.
 */
package com.hj.hjgamesdk.widget;

import android.content.Context;
import android.util.Log;

public class FloatMenuManager {

	private static final String TAG = "FloatMenuManager";
	private static FloatMenuManager instance;

	public static synchronized FloatMenuManager getInstance() {
		if (instance == null) {
			instance = new FloatMenuManager();
		}
		return instance;
	}

	public void showFloatMenu(Context context, int x, int y, String code, String uid) {
		Log.d(TAG, "showFloatMenu x=" + x + " y=" + y + " code=" + code + " uid=" + uid);
	}

	public void hideFloatMenu() {
		Log.d(TAG, "hideFloatMenu");
	}
}
