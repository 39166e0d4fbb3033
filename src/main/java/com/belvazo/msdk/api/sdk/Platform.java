/*
 * Base class of the platform adapters. A game creates one adapter with its InitBean and calls it to
 * log in, pay, report its role, switch account and log out. The base class keeps what the adapters
 * share: the context, the settings, the reported role, the game-server steps of login and pay, the
 * exit dialog and the calls into the sign-in and payment SDK (the SQ calls). The other public
 * calls are the platform-neutral part: they log, and the adapter's override does the work.
 */
package com.belvazo.msdk.api.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.ralrotia.core.RalrotiaCore;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Platform {

	protected static Context context;
	/** The login listener that the server-verification callbacks report to. */
	protected static SQResultListener listener;

	protected InitBean init;
	protected SQResultListener initListener;
	/** The role map of the latest role report, sent with the voice room requests. */
	protected HashMap<String, String> userMap;
	protected boolean upingData25g = false;
	/** Sent with each order request. */
	protected boolean isNeedInputMoney = true;
	/** The sign-in and payment SDK, created by initSQ. */
	protected RalrotiaCore sq;

	protected SQResultListener joinToRoomListener;
	protected SQResultListener quitToRoomListener;
	protected SQResultListener memberVoiceListener;
	protected SQResultListener statusUpdateListener;

	public Platform(Context context, InitBean initBean,
			SQResultListener initListener) {
		Platform.context = context;
		this.init = initBean;
		this.initListener = initListener;
		initPlatform();
		if (initListener != null) {
			initListener.onSuccess(new Bundle());
		}
	}

	protected abstract void initPlatform();

	protected abstract void loginPlatform(SQResultListener listener);

	protected abstract void payPlatform(Context context, String doid,
			String dpt, String dcn, String dsid, String dsname, String dext,
			String drid, String drname, int drlevel, float dmoney,
			int dradio, String moid, String user_data,
			SQResultListener listener);

	public void login(Context context, SQResultListener listener) {
		BelvaZoCore.sendLog("Platform-login");
		Platform.context = context;
		loginPlatform(listener);
	}

	/**
	 * Asks the game server for an order, then hands its moid and user_data to payPlatform.
	 */
	public void pay(final Context context, final String doid,
			final String dpt, final String dcn, final String dsid,
			final String dsname, final String dext, final String drid,
			final String drname, final int drlevel, final float dmoney,
			final int dradio, final SQResultListener listener) {
		BelvaZoCore.sendLog("Platform-pay doid=" + doid);
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("doid", doid);
		order.put("dpt", dpt);
		order.put("dcn", dcn);
		order.put("dsid", dsid);
		order.put("dsname", dsname);
		order.put("dext", dext);
		order.put("drid", drid);
		order.put("drname", drname);
		order.put("drlevel", drlevel + "");
		order.put("dmoney", dmoney + "");
		order.put("dradio", dradio + "");
		order.put("isNeedInputMoney", isNeedInputMoney ? "1" : "0");
		new MRequestManager(context).getOrderRequst(order, new MRequestCallBack() {

			@Override
			public void onRequestSuccess(String result) {
				JSONObject data = serverData(result, listener, "下单失败");
				if (data != null) {
					payPlatform(context, doid, dpt, dcn, dsid, dsname, dext, drid, drname,
							drlevel, dmoney, dradio, data.optString("moid"),
							data.optString("user_data"), listener);
				}
			}

			@Override
			public void onRequestError(String message) {
				listener.onFailture(203, "下单失败");
			}
		}, true);
	}

	public void submitRoleInfo(HashMap<String, String> maps) {
		BelvaZoCore.sendLog("Platform-submitRoleInfo");
		userMap = maps;
	}

	public void creatRoleInfo(HashMap<String, String> maps) {
		BelvaZoCore.sendLog("Platform-creatRoleInfo");
		userMap = maps;
	}

	public void upgradeRoleInfo(HashMap<String, String> maps) {
		BelvaZoCore.sendLog("Platform-upgradeRoleInfo");
		userMap = maps;
	}

	/**
	 * Reads the server's answer {state, msg, data}: state 1 gives the listener a Bundle of data's
	 * fields, anything else a failure 203.
	 */
	protected void loginSuccessCallBack(String result, SQResultListener listener) {
		JSONObject data = serverData(result, listener, "登录失败");
		if (data == null) {
			return;
		}
		Bundle bundle = new Bundle();
		Iterator<String> keys = data.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			bundle.putString(key, data.optString(key));
		}
		listener.onSuccess(bundle);
	}

	/**
	 * The data of a server answer whose state is 1; otherwise the listener hears 203 with the
	 * server's msg, or with error for an unreadable answer, and this is null.
	 */
	private JSONObject serverData(String result, SQResultListener listener, String error) {
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getInt("state") == 1) {
				return obj.getJSONObject("data");
			}
			listener.onFailture(203, obj.optString("msg"));
		} catch (JSONException e) {
			listener.onFailture(203, error);
		}
		return null;
	}

	protected String mapToJson(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}

	public void showExitDailog(Context context, final SQResultListener listener) {
		new AlertDialog.Builder(context).setTitle("退出游戏")
				.setMessage("确定退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onSuccess(new Bundle());
					}
				}).setNegativeButton("取消", null).show();
	}

	// The SQ calls, into the sign-in and payment SDK.

	/**
	 * Creates and inits the SDK; with notifyInit its own result goes to the init listener too.
	 */
	protected void initSQ(final boolean notifyInit) {
		sq = new RalrotiaCore();
		sq.init(context, init.getAppid(), init.getAppkey(),
				init.getMerchantId(), new SQResultListener() {

					@Override
					public void onSuccess(Bundle bundle) {
						BelvaZoCore.sendLog("SQ初始化成功");
						if (notifyInit && initListener != null) {
							initListener.onSuccess(bundle);
						}
					}

					@Override
					public void onFailture(int code, String msg) {
						BelvaZoCore.sendLog("SQ初始化失败:" + msg, 1);
						if (notifyInit && initListener != null) {
							initListener.onFailture(code, msg);
						}
					}
				});
	}

	protected void loginSQ(SQResultListener listener) {
		sq.login(context, verifyingListener(listener));
	}

	protected void changeAccountSQ(Context context, SQResultListener listener) {
		sq.changeAccount(context, verifyingListener(listener));
	}

	protected void paySQ(Context context, String doid, String dpt, String dcn,
			String dsid, String dsname, String dext, String drid,
			String drname, int drlevel, float dmoney, int dradio, String moid,
			String user_data, SQResultListener listener) {
		sq.pay(context, moid, dpt, dcn, dsid, dsname, user_data, drid, drname,
				drlevel, dmoney, dradio, listener);
	}

	public void logoutSQ(Context context, SQResultListener listener) {
		sq.logout(context, listener);
	}

	protected void setSwitchAccountListenerSQ(SQResultListener listener) {
		sq.setSwitchAccountListener(verifyingListener(listener));
	}

	protected void setBackToGameListenerSQ(SQResultListener listener) {
		sq.setBackToGameLoginListener(listener);
	}

	/**
	 * Takes the SDK's token to the game server and ends in loginSuccessCallBack.
	 */
	private SQResultListener verifyingListener(final SQResultListener listener) {
		return new SQResultListener() {

			@Override
			public void onSuccess(Bundle bundle) {
				HashMap<String, String> pdata = new HashMap<String, String>();
				pdata.put("pversion", "1.0");
				new MRequestManager(context).verifyTokenRequst(mapToJson(pdata),
						bundle.getString("token"), new MRequestCallBack() {

							@Override
							public void onRequestSuccess(String result) {
								loginSuccessCallBack(result, listener);
							}

							@Override
							public void onRequestError(String message) {
								listener.onFailture(203, "登录失败");
							}
						}, true);
			}

			@Override
			public void onFailture(int code, String msg) {
				listener.onFailture(code, msg);
			}
		};
	}

	// The platform-neutral part of the calls that the adapters override.

	public void changeAccount(Context context, SQResultListener listener) {
		BelvaZoCore.sendLog("Platform-changeAccount");
	}

	public void logout(Context context, SQResultListener listener) {
		BelvaZoCore.sendLog("Platform-logout");
	}

	public void setSwitchAccountListener(SQResultListener listener) {
		BelvaZoCore.sendLog("Platform-setSwitchAccountListener");
	}

	public void setBackToGameLoginListener(SQResultListener listener) {
		BelvaZoCore.sendLog("Platform-setBackToGameLoginListener");
	}

	public void onResume() {
		BelvaZoCore.sendLog("Platform-onResume");
	}

	public void onPause() {
		BelvaZoCore.sendLog("Platform-onPause");
	}

	public void onStop() {
		BelvaZoCore.sendLog("Platform-onStop");
	}

	public void onDestroy() {
		BelvaZoCore.sendLog("Platform-onDestroy");
	}

	public void speechInit(Context context, SQResultListener listener) {
		BelvaZoCore.sendLog("Platform-speechInit");
	}

	public void joinNationalRoom(String roomName, int roleType, int msTimeout) {
		BelvaZoCore.sendLog("Platform-joinNationalRoom " + roomName);
	}

	public void joinTeamRoom(String roomName, int msTimeout) {
		BelvaZoCore.sendLog("Platform-joinTeamRoom " + roomName);
	}

	public void quitRoom(String roomName, int msTimeout) {
		BelvaZoCore.sendLog("Platform-quitRoom " + roomName);
	}

	public void openMic() {
		BelvaZoCore.sendLog("Platform-openMic");
	}

	public void closeMic() {
		BelvaZoCore.sendLog("Platform-closeMic");
	}

	public void openSpeaker() {
		BelvaZoCore.sendLog("Platform-openSpeaker");
	}

	public void closeSpeaker() {
		BelvaZoCore.sendLog("Platform-closeSpeaker");
	}

	public void enableSpeakerOn(boolean bEnable) {
		BelvaZoCore.sendLog("Platform-enableSpeakerOn " + bEnable);
	}

	public void setMicLevel(int level) {
		BelvaZoCore.sendLog("Platform-setMicLevel " + level);
	}

	public int getMicLevel() {
		BelvaZoCore.sendLog("Platform-getMicLevel");
		return 0;
	}

	public int getSpeakerVolume() {
		BelvaZoCore.sendLog("Platform-getSpeakerVolume");
		return 0;
	}

	public void setSpeakerVolume(int vol) {
		BelvaZoCore.sendLog("Platform-setSpeakerVolume " + vol);
	}

	public boolean testMic() {
		BelvaZoCore.sendLog("Platform-testMic");
		return false;
	}

	public void forbidMemberVoice(int memberID, boolean forbid) {
		BelvaZoCore.sendLog("Platform-forbidMemberVoice " + memberID + " " + forbid);
	}

	public void onJoinRoomListener(Context context, SQResultListener listener) {
		BelvaZoCore.sendLog("Platform-onJoinRoomListener");
	}

	public void onQuitRoomListener(Context context, SQResultListener listener) {
		BelvaZoCore.sendLog("Platform-onQuitRoomListener");
	}

	public void onMemberVoiceListener(Context context, SQResultListener listener) {
		BelvaZoCore.sendLog("Platform-onMemberVoiceListener");
	}

	public void onStatusUpdateListener(Context context, SQResultListener listener) {
		BelvaZoCore.sendLog("Platform-onStatusUpdateListener");
	}
}
