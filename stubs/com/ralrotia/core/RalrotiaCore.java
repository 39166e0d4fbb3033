/*
 * Stand-in for the sign-in and payment SDK (the "SQ" SDK) that Platform and Gvoice drive, which no
 * registry serves. It is not the SDK: it signs in a stand-in account with a fresh token, which the
 * game server then verifies, and it never takes a payment: every pay is answered unpaid.
 */
package com.ralrotia.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.belvazo.msdk.api.SQResultListener;

import java.util.UUID;

public class RalrotiaCore {

	private static final String TAG = "RalrotiaCore";

	/** Answered to every pay: the stand-in takes no payment. */
	public static final int CODE_UNPAID = 2;
	public static final int CODE_NOT_INIT = 1;

	private String appid;
	private int account = 0;

	/** Kept for the SDK's own switch-account and back-to-login actions. */
	public SQResultListener switchAccountListener;
	public SQResultListener backToGameLoginListener;

	public void init(Context context, String appid, String appkey,
			String merchantId, SQResultListener listener) {
		Log.d(TAG, "init appid=" + appid + " merchantId=" + merchantId);
		this.appid = appid;
		listener.onSuccess(new Bundle());
	}

	public void login(Context context, SQResultListener listener) {
		if (account == 0) {
			account = 1;
		}
		answerToken(listener);
	}

	/** Signs in the next stand-in account. */
	public void changeAccount(Context context, SQResultListener listener) {
		account++;
		answerToken(listener);
	}

	private void answerToken(SQResultListener listener) {
		if (appid == null) {
			listener.onFailture(CODE_NOT_INIT, "SDK未初始化");
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("token", appid + "-user" + account + "-" + UUID.randomUUID());
		Log.d(TAG, "login " + bundle.getString("token"));
		listener.onSuccess(bundle);
	}

	public void pay(Context context, String moid, String dpt, String dcn,
			String dsid, String dsname, String ext, String drid,
			String drname, int drlevel, float dmoney, int dradio,
			SQResultListener listener) {
		Log.d(TAG, "pay moid=" + moid + " money=" + dmoney + " ext=" + ext);
		listener.onFailture(CODE_UNPAID, "未支付");
	}

	public void logout(Context context, SQResultListener listener) {
		Log.d(TAG, "logout");
		listener.onSuccess(new Bundle());
	}

	public void setSwitchAccountListener(SQResultListener listener) {
		switchAccountListener = listener;
	}

	public void setBackToGameLoginListener(SQResultListener listener) {
		backToGameLoginListener = listener;
	}

	public void onResume() {
		Log.d(TAG, "onResume");
	}

	public void onPause() {
		Log.d(TAG, "onPause");
	}

	public void onStop() {
		Log.d(TAG, "onStop");
	}
}
