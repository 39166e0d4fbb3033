/*
 * Stand-in for the Huanjian game SDK, which no registry serves. It is not the SDK: once init has
 * run, login signs in a stand-in account with a fresh one-time code; pay and the role reports only
 * log what they are given, and no payment is ever reported as paid.
 */
package com.hj.hjgamesdk.sdk;

import android.content.Context;
import android.util.Log;

import com.hj.hjgamesdk.entity.Entrydata;
import com.hj.hjgamesdk.entity.GameParams;
import com.hj.hjgamesdk.entity.PayInfo;
import com.hj.hjgamesdk.http.response.LoginResponse;

import java.util.UUID;

public class HJGameSDK {

	public static final String TAG = "HJGameSDK";
	public static final int LOGIN_SUCCESS = 1;

	private static HJGameSDK sdk;

	private GameParams params;

	/** Kept for the SDK's own logout, raised from its float menu. */
	public LogoutListener logoutListener;

	public interface LogoutListener {
		void onLogout();
	}

	public static synchronized HJGameSDK defaultSDK() {
		if (sdk == null) {
			sdk = new HJGameSDK();
		}
		return sdk;
	}

	public void init(Context context, GameParams params) {
		Log.d(TAG, "init " + params);
		this.params = params;
	}

	public void dataActive(Context context) {
		Log.d(TAG, "dataActive");
	}

	public void setOnLogoutListener(LogoutListener listener) {
		logoutListener = listener;
	}

	public void login(Context context, HJCallback<LoginResponse> callback) {
		if (params == null) {
			Log.d(TAG, "login before init");
			callback.onFailure();
			return;
		}
		String uid = "hj" + Math.abs(params.toString().hashCode());
		callback.onSuccess(LOGIN_SUCCESS, new LoginResponse(UUID.randomUUID().toString(), uid));
	}

	public void pay(Context context, PayInfo info) {
		Log.d(TAG, "pay " + info);
	}

	public void enterdata(Context context, Entrydata data) {
		Log.d(TAG, "enterdata " + data);
	}
}
