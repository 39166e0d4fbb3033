/*
 * Connects the game to a voice chat engine on top of the inherited platform login, payment and
 * account flow. Most platform calls run the superclass version first and then the matching
 * SQ-suffixed call. speechInit asks the server for room settings, then gvoiceInit starts the
 * engine on the UI thread, begins polling it and joins a national room. Room results come back
 * through the Notify callbacks and go to the listeners that the game registered earlier. Leaving a
 * room is a two-step exit: the server exit request must succeed before engine.QuitRoom runs.
 */
package com.belvazo.msdk.api.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.utils.PayInfoUtil;
import com.ralrotia.utils.PersonalUtil;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.gcloud.voice.IGCloudVoiceNotify;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 腾讯语音接口
 *
 */
@SuppressLint("HandlerLeak")
public class Gvoice extends Platform {

	/**
	 * Created only in speechInit. quitRoom uses it only after speech_room has been filled, which
	 * happens inside that request's success callback, so it is set by the time it is used.
	 */
	protected MRequestManager requestManager = null;

	/**
	 * Assigned on the UI thread in gvoiceInit. The mic, speaker and room methods dereference it
	 * without a null check, so they need a successful speechInit first.
	 */
	private GCloudVoiceEngine engine;

	private Bundle speechBundle = null;

	/**
	 * Together with speech_timeout, an empty value here makes quitRoom skip both the server exit
	 * request and the engine call.
	 */
	private String speech_room = "";
	private int speech_timeout = 0;
	/**
	 * Taken from the room config. A value of 1 makes OnJoinRoom open the mic as well as the
	 * speaker.
	 */
	private int roletype = 0;
	private String roomid = "";
	private String openid = "";
	private String roomextname = "";

	private SQResultListener speech_Listener;

	/** The poll timer that gvoiceInit starts; a new gvoiceInit cancels the one before. */
	private Timer timer;

	/** 退出参数,5分钟 **/
	private final long QUIT_ROOMTIME = 5 * 60 * 1000;

	/**
	 * Only MODE_REALTIME is passed to SetMode; the other two modes are declared but not used here.
	 */
	private final int MODE_REALTIME = 0;
	private final int MODE_MESSAGES = 1;
	private final int MODE_TRANSLATION = 2;

	/**
	 * Gates the delayed quit in handler case 2. Each onStop sets it to true and onResume sets it to
	 * false whenever the engine exists.
	 */
	private boolean isQuitRoom = true;

	public Gvoice(Context context, InitBean initBean,
			SQResultListener initListenter) {
		super(context, initBean, initListenter);
	}

	@Override
	protected void initPlatform() {
		initSQ(false);
	}

	@Override
	protected void loginPlatform(SQResultListener loginListenter) {
		BelvaZoCore.sendLog("37登录");

		// With a null listener, loginSQ is skipped entirely, so no login starts.
		if (loginListenter != null) {
			loginSQ(loginListenter);
		}
	}

	@Override
	public void pay(Context context, String doid, String dpt, String dcn,
			String dsid, String dsname, String dext, String drid,
			String drname, int drlevel, float dmoney, int dradio,
			SQResultListener listener) {

		// Cleared before super.pay so the inherited flow sees this platform's setting.
		isNeedInputMoney = false;

		super.pay(context, doid, dpt, dcn, dsid, dsname, dext, drid, drname,
				drlevel, dmoney, dradio, listener);

	}

	@Override
	protected void payPlatform(Context context, String doid, String dpt,
			String dcn, String dsid, String dsname, String dext, String drid,
			String drname, int drlevel, float dmoney, int dradio, String moid,
			String user_data, SQResultListener payResutlListenter) {
		BelvaZoCore.sendLog("37支付");
		// Both values come from PersonalUtil for the given context. equals is called on the
		// returned code, so it must not be null.
		String personal_paycode = PersonalUtil.getPersonalPayCode(context);
		String personal_payurl = PersonalUtil.getPersonalPayurl(context);

		if (personal_paycode.equals("1") || personal_paycode.equals("2")) {
			// When the code is "1" or "2", every order field goes into static PayInfoUtil fields,
			// because the dialog call receives only the context and the url.
			PayInfoUtil.pay_doid = doid;
			PayInfoUtil.pay_dpt = dpt;
			PayInfoUtil.pay_dcn = dcn;
			PayInfoUtil.pay_dsid = dsid;
			PayInfoUtil.pay_dsname = dsname;
			PayInfoUtil.pay_dext = dext;
			PayInfoUtil.pay_drid = drid;
			PayInfoUtil.pay_drname = drname;
			PayInfoUtil.pay_drlevel = drlevel;
			PayInfoUtil.pay_dmoney = dmoney;
			PayInfoUtil.pay_dradio = dradio;
			PayInfoUtil.pay_moid = moid;
			PayInfoUtil.pay_listener = payResutlListenter;
			MultiSDKUtils.showPersonalDialog(context,
					personal_payurl);

		} else {
			// Any other code goes straight to paySQ, which also receives moid and user_data.
			paySQ(context, doid, dpt, dcn, dsid, dsname, dext, drid, drname,
					drlevel, dmoney, dradio, moid, user_data, payResutlListenter);
		}
	}

	@Override
	public void changeAccount(Context context, SQResultListener listener) {
		BelvaZoCore.sendLog("37切换账号");

		super.changeAccount(context, listener);

		changeAccountSQ(context, listener);

	}

	@Override
	public void logout(Context context, SQResultListener listener) {
		BelvaZoCore.sendLog("37退出框");
		super.logout(context, listener);

		logoutSQ(context, listener);
	}

	@Override
	public void setSwitchAccountListener(SQResultListener listener) {
		BelvaZoCore.sendLog("37设置悬浮窗切换账号监听");
		super.setSwitchAccountListener(listener);

		setSwitchAccountListenerSQ(listener);
	}

	@Override
	public void setBackToGameLoginListener(SQResultListener listener) {
		BelvaZoCore.sendLog("37设置返回游戏登录界面监听");
		super.setBackToGameLoginListener(listener);

		setBackToGameListenerSQ(listener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// sq may be null, so each lifecycle forward is guarded.
		if (sq != null) {
			sq.onResume();
		}

		// Resuming with an engine marks that no quit is pending, so a delayed message 2 that
		// arrives later does nothing.
		if (engine != null) {
			engine.Resume();
			isQuitRoom = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (sq != null) {
			sq.onPause();
		}

		if (engine != null) {
			engine.Pause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (sq != null) {
			sq.onStop();
		}
		
		if (engine!=null) {
			BelvaZoCore.sendLog("开始计时");
			// Replaces any pending message 2 with one after QUIT_ROOMTIME, 5 × 60 × 1000 = 300000 ms.
			// The handler then calls quitRoom only if no onResume came in between.
			isQuitRoom = true;
			this.handler.removeMessages(2);
			this.handler.sendEmptyMessageDelayed(2, QUIT_ROOMTIME);

		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (engine != null) {
			// Destroying the activity also leaves the room, but only when the engine was ever
			// created.
			quitRoom();
		}
	}
	
	@Override
	public void logoutSQ(Context context, SQResultListener listener) {
		super.logoutSQ(context, listener);
		BelvaZoCore.sendLog("Gvoice-logoutSQ-调用退出接口");
		// Logging out also leaves the voice room. quitRoom itself does nothing if no room config
		// was received.
		quitRoom();
		
	}

	@Override
	public void speechInit(Context context, SQResultListener speechInitListener) {
		super.speechInit(context, speechInitListener);
		this.speech_Listener = speechInitListener;

		requestManager = new MRequestManager(Gvoice.context);
		// The success callback parses JSON with fields state, msg and data. Every failure path
		// reports code 204 to joinToRoomListener only, and only if one is registered.
		requestManager.getRoomConfRequst(userMap, new MRequestCallBack() {

			@Override
			public void onRequestSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					int state = jsonObj.getInt("state");
					String msg = jsonObj.getString("msg");

					// Only a state of 1 counts as success. Any other state forwards the server's
					// msg.
					if (state == 1) {
						// 请求成功
						JSONObject dataObj = jsonObj.getJSONObject("data");
						BelvaZoCore.sendLog("37语音接口获取服务成功:"
								+dataObj.toString());
						String appid = dataObj.getString("appid");
						String appkey = dataObj.getString("appkey");
						// openid is kept in a field because gvoiceInit passes it to SetAppInfo and
						// quitRoom sends it with roomid.
						openid = dataObj.getString("openid");
						String roomName = dataObj.getString("roomname");
						roomextname = dataObj.getString("roomextname");
						roomid = dataObj.getString("roomid");
						roletype = dataObj.getInt("roletype");
						int mstimeout = dataObj.getInt("mstimeout");

						speech_room = roomName;
						// These two fields are what quitRoom later checks and passes to
						// engine.QuitRoom.
						speech_timeout = mstimeout;
						gvoiceInit(appid, appkey, roomName, roletype, mstimeout);
					} else {
						BelvaZoCore.sendLog("语音接口请求失败：" + msg, 1);
						if (joinToRoomListener != null) {
							joinToRoomListener.onFailture(204, msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					BelvaZoCore.sendLog("语音接口出现异常：" + e.toString());
					if (joinToRoomListener != null) {
						joinToRoomListener.onFailture(204, "语音接口请求异常");
					}
				}
			}

			@Override
			public void onRequestError(String message) {
				BelvaZoCore.sendLog("Govice--进入房间失败");
				if (joinToRoomListener != null) {
					joinToRoomListener.onFailture(204, "语音接口请求失败");
				}
			}
		}, false);

	}

	@Override
	public void joinNationalRoom(String roomName, int roleType, int msTimeout) {
		super.joinNationalRoom(roomName, roleType, msTimeout);
		// Delegates to the engine directly. This throws if it is called before gvoiceInit has run.
		engine.JoinNationalRoom(roomName, roleType, msTimeout);
	}

	@Override
	public void joinTeamRoom(String roomName, int msTimeout) {
		super.joinTeamRoom(roomName, msTimeout);
		engine.JoinTeamRoom(roomName, msTimeout);
	}

	/**
	 * 退出语音房间接口
	 */
	private void quitRoom() {
		BelvaZoCore.sendLog("Gvoice-退出房间接口－speech_room=" + speech_room
				+ "--speech_timeout=" + speech_timeout);

		try {
			// Both a room name and a non-zero timeout are needed. Before speechInit succeeds, this
			// is a no-op.
			if (!"".equals(speech_room) && speech_timeout != 0) {
				requestManager.getExitRoomRequst(userMap, roomid, openid,
						new MRequestCallBack() {

							@Override
							public void onRequestSuccess(String result) {
								BelvaZoCore.sendLog("Gvoice退出语音房间接口成功");
								// The engine leaves the room only after the server confirms the
								// exit. The engine then reports the result through
								// Notify.OnQuitRoom.
								engine.QuitRoom(speech_room, speech_timeout);
							}

							@Override
							public void onRequestError(String message) {
								BelvaZoCore.sendLog("Gvoice退出语音房间接口失败");
								// A server failure is reported as 203, if a quit listener is
								// registered, and the engine stays in the room.
								if (quitToRoomListener != null) {
									quitToRoomListener.onFailture(203,
											"退出房间接口请求失败");
								}
							}
						}, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void quitRoom(String roomName, int msTimeout) {
		super.quitRoom(roomName, msTimeout);
		// The arguments go only to super. The room that is left is always the stored speech_room
		// with speech_timeout.
		quitRoom();
	}

	@Override
	public void openMic() {
		super.openMic();
		engine.OpenMic();
	}

	@Override
	public void closeMic() {
		super.closeMic();
		engine.CloseMic();

	}

	@Override
	public void openSpeaker() {
		super.openSpeaker();
		engine.OpenSpeaker();
	}

	@Override
	public void closeSpeaker() {
		super.closeSpeaker();
		engine.CloseSpeaker();
	}

	@Override
	public void enableSpeakerOn(boolean bEnable) {
		super.enableSpeakerOn(bEnable);
		engine.EnableSpeakerOn(bEnable);
	}

	@Override
	public void setMicLevel(int level) {
		// Only the superclass is called here; the engine is not touched.
		super.setMicLevel(level);

	}

	@Override
	public int getMicLevel() {
		super.getMicLevel();
		return engine.GetMicLevel();
	}

	@Override
	public int getSpeakerVolume() {
		super.getSpeakerVolume();
		return engine.GetSpeakerLevel();
	}

	@Override
	public void setSpeakerVolume(int vol) {
		super.setSpeakerVolume(vol);
		engine.SetSpeakerVolume(vol);
	}

	@Override
	public boolean testMic() {
		super.testMic();
		// An engine result of 0 maps to true and anything else maps to false, for example -1 gives
		// false.
		return engine.TestMic() == 0;
	}

	@Override
	public void forbidMemberVoice(int memberID, boolean forbid) {
		super.forbidMemberVoice(memberID, forbid);
		engine.ForbidMemberVoice(memberID, forbid);
	}

	@Override
	public void onJoinRoomListener(Context context, SQResultListener listener) {
		super.onJoinRoomListener(context, listener);
		// The listener is stored in an inherited field that the speechInit callbacks and Notify
		// read.
		joinToRoomListener = listener;
		BelvaZoCore.sendLog("Gvoice-joinRoomListener=" + joinToRoomListener);
	}

	@Override
	public void onQuitRoomListener(Context context, SQResultListener listener) {
		super.onQuitRoomListener(context, listener);
		quitToRoomListener = listener;
		BelvaZoCore.sendLog("Gvoice-quitToRoomListener=" + quitToRoomListener);
	}

	@Override
	public void onMemberVoiceListener(Context context, SQResultListener listener) {
		super.onMemberVoiceListener(context, listener);
		memberVoiceListener = listener;
	}

	@Override
	public void onStatusUpdateListener(Context context,
			SQResultListener listener) {
		super.onStatusUpdateListener(context, listener);
		statusUpdateListener = listener;
	}

	/**
	 * 初始化语音
	 * 
	 * @param appid
	 * @param appkey
	 * @param roomname
	 * @param role
	 * @param mstimeout
	 */
	private void gvoiceInit(final String appid, final String appkey,
			final String roomname, final int role, final int mstimeout) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// 初始化SDK，并设置回调函数
				engine = GCloudVoiceEngine.getInstance();
				// The order matters: init, then SetAppInfo with the server credentials, then Init,
				// SetMode and SetNotify, all before joinNationalRoom.
				engine.init(context.getApplicationContext(), (Activity) context);

				// 设置语音服务器信息，由游戏的服务器后台获取
				engine.SetAppInfo(appid, appkey, openid);
				// 调用Init进行初始化
				engine.Init();
				engine.SetMode(MODE_REALTIME);
				engine.SetNotify(new Notify());

				// A daemon timer fires every 500 ms after a 500 ms delay and posts message 1. The
				// handler turns that into engine Poll calls on the main looper, which is what
				// delivers the Notify callbacks. It replaces the timer of an earlier speechInit.
				TimerTask task = new TimerTask() {
					public void run() {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				};

				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer(true);
				timer.schedule(task, 500, 500);

				// Joins using the role and timeout from the server config.
				joinNationalRoom(roomname, role, mstimeout);
			}

		});

	}

	/**
	 * Receives engine events. Only the join, quit, member voice and status events do any work; the
	 * others are empty.
	 */
	class Notify implements IGCloudVoiceNotify {

		@Override
		public void OnApplyMessageKey(int arg0) {

		}

		@Override
		public void OnDownloadFile(int code, String filePath, String fileID) {
		}

		@Override
		public void OnJoinRoom(int code, String roomname, int memberID) {

			BelvaZoCore.sendLog("Govice--OnJoinRoom-code:" + code);
			switch (code) {
			// Code 1 is success. Codes 2, 3 and 4 are passed through as failure codes, and any
			// other code is ignored.
			case 1:// 成功
				BelvaZoCore.sendLog("Govice进入语音房间成功");
				if (roletype == 1) {// 如果是主播就开麦
					openMic();
				}
				openSpeaker();

				speechBundle = new Bundle();
				// The bundle carries roomextname, not the engine room name, and anchorname is
				// always the literal text "anchorname".
				speechBundle.putString("roomname", roomextname);
				speechBundle.putString("memberid", memberID + "");
				speechBundle.putString("anchorname", "anchorname");
				speechBundle.putString("timeout", speech_timeout + "");

				// speechInit's listener gets an empty bundle, and the join listener gets the room
				// details.
				speech_Listener.onSuccess(new Bundle());
				if (joinToRoomListener != null) {
					joinToRoomListener.onSuccess(speechBundle);
				}
				break;
			case 2:// 超时
				BelvaZoCore.sendLog("Govice--进入房间超时");
				if (joinToRoomListener != null) {
					joinToRoomListener.onFailture(2, "进入房间超时");
				}
				break;
			case 3:// 错误
				BelvaZoCore.sendLog("Govice--进入房间错误－svr_err");
				if (joinToRoomListener != null) {
					joinToRoomListener.onFailture(3, "进入房间错误");
				}
				break;
			case 4:// 异常
				BelvaZoCore.sendLog("Govice--进入房间失败-unknown");
				if (joinToRoomListener != null) {
					joinToRoomListener.onFailture(4, "进入房间失败");
				}
				break;

			default:
				break;
			}

		}

		@Override
		public void OnMemberVoice(int[] members, int count) {

			String str = "OnMemberVoice Callback ";
			// members holds flat pairs of id and state. For example, count 2 reads indexes 0 and
			// 1, then 2 and 3.
			for (int i = 0; i < count; i++) {
				str += " memberid:" + members[i * 2];
				str += " state:" + members[i * 2 + 1];
				if (memberVoiceListener != null) {
					Bundle bundle = new Bundle();
					bundle.putString("memberid", members[i * 2] + "");
					bundle.putString("state", members[i * 2 + 1] + "");
					memberVoiceListener.onSuccess(bundle);
				}
				if (members[i * 2 + 1] == 1) {
					// 开始语音
				} else {
					// 停止语音
				}
			}
			BelvaZoCore.sendLog(str);
		}

		@Override
		public void OnPlayRecordedFile(int arg0, String arg1) {

		}

		@Override
		public void OnQuitRoom(int code, String roomname) {
			BelvaZoCore.sendLog("退出房间code=" + code + "--roomname=" + roomname);
			// Code 6 is the engine's quit success. Any other code is passed through as a failure
			// code, if a quit listener is registered.
			if (quitToRoomListener != null) {
				if (code == 6) {// 成功
					quitToRoomListener.onSuccess(new Bundle());
				} else {
					quitToRoomListener.onFailture(code, "退出房间失败");
				}
			}
		}

		@Override
		public void OnRecording(char[] arg0, int arg1) {

		}

		@Override
		public void OnSpeechToText(int arg0, String arg1, String arg2) {

		}

		@Override
		public void OnStatusUpdate(int code, String roomname, int memberID) {
			BelvaZoCore.sendLog("OnStatusUpdate CallBack code=" + code
					+ " roomname:" + roomname + " memberID:" + memberID);
			if (statusUpdateListener != null) {
				Bundle bundle = new Bundle();
				bundle.putString("code", code + "");
				bundle.putString("roomname", roomname);
				bundle.putString("memberid", memberID + "");
				statusUpdateListener.onSuccess(bundle);
			}
		}

		@Override
		public void OnUploadFile(int code, String filePath, String fileID) {
		}

	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// what 1 polls the engine, and what 2 is the delayed room exit posted from onStop.
			switch (msg.what) {
			case 1:

				GCloudVoiceEngine.getInstance().Poll();

				break;
			case 2:
				if (isQuitRoom) {
					BelvaZoCore.sendLog("Gvoice-五分钟后，调用退出房间接口");
					quitRoom();

				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

}
