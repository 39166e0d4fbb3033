/*
 * Reads the personal-payment switch from the app's shared preferences, where the sign-in SDK keeps
 * it when its server turns personal payment on.
 */
package com.ralrotia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PersonalUtil {

	public static final String PREFS_NAME = "personal_pay";
	public static final String KEY_PAYCODE = "personal_paycode";
	public static final String KEY_PAYURL = "personal_payurl";

	/**
	 * "1" or "2" turns personal payment on; "0" when nothing is kept.
	 */
	public static String getPersonalPayCode(Context context) {
		return prefs(context).getString(KEY_PAYCODE, "0");
	}

	/**
	 * The personal-payment page address; "" when nothing is kept.
	 */
	public static String getPersonalPayurl(Context context) {
		return prefs(context).getString(KEY_PAYURL, "");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
