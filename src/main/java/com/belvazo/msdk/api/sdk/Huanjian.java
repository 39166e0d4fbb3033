/*
 * Connects the Huanjian game SDK (HJGameSDK) to the Platform base class. Initialization configures
 * the SDK from InitBean and registers a logout hook. Login runs the Huanjian login first, then
 * sends the returned code to the server through MRequestManager for verification, and shows the
 * float menu once that succeeds. The uid field is set only by a successful Huanjian login and is
 * reused by pay and by every role report, so those calls depend on an earlier login. backListener
 * must be set through setBackToGameLoginListener before the SDK can fire its logout hook.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.os.Bundle;

import com.hj.hjgamesdk.entity.Entrydata;
import com.hj.hjgamesdk.entity.GameParams;
import com.hj.hjgamesdk.entity.PayInfo;
import com.hj.hjgamesdk.http.response.LoginResponse;
import com.hj.hjgamesdk.sdk.HJCallback;
import com.hj.hjgamesdk.sdk.HJGameSDK;
import com.hj.hjgamesdk.widget.FloatMenuManager;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;

import org.json.JSONObject;

public class Huanjian extends Platform {
	private String uid;
	private SQResultListener backListener;
	public Huanjian(Context con, InitBean bean, SQResultListener listener) {
		super(con, bean, listener);
	}

	@Override
	protected void initPlatform() {
		initHuanjian();
	}

	/**
	 * Configuration has to go into init first; dataActive and the logout listener are registered
	 * afterwards on the same defaultSDK() object.
	 */
	private void initHuanjian() {
		BelvaZoCore.sendLog("初始化幻剑");
		GameParams params = new GameParams();
		params.setGameId(init.getAppid());//游戏id
		params.setPackage_version(init.getMerchantId());//渠道id
		params.setKey(init.getAppkey());// 游戏key
		HJGameSDK.defaultSDK().init(context, params);
		HJGameSDK.defaultSDK().dataActive(context);
		// A logout raised by the SDK is passed to backListener as a success with an empty Bundle,
		// which sends the game back to its login page.
		HJGameSDK.defaultSDK().setOnLogoutListener(new HJGameSDK.LogoutListener() {
			@Override
			public void onLogout() {
				BelvaZoCore.sendLog("幻剑切换账号，返回登录页");
				backListener.onSuccess(new Bundle());
			}
		});
	}

	@Override
	protected void loginPlatform(SQResultListener listener) {
		// The listener is stored in the shared Platform.listener field, and the
		// server-verification callbacks later report to it.
		Platform.listener = listener;
		upingData25g = false;
		// When the listener is null, no Huanjian login is started.
		if(listener != null)
		loginToHuanjian();
	}
	private void showFloatMenu(String username, String code){
		FloatMenuManager.getInstance().showFloatMenu(context, 120, 0, code, username);
	}
	private void loginToHuanjian(){
		HJGameSDK.defaultSDK().login(context, new HJCallback<LoginResponse>() {
			@Override
			public void onSuccess(int code, LoginResponse content) {
				// The code from the Huanjian login becomes the token for server verification, and
				// uid is kept for pay and role reports.
				BelvaZoCore.sendLog("幻剑登陆成功,code=" + content.getData().getCode() + "uid=" + content.getData().getUid());
				uid = content.getData().getUid();
				loginToServer(content.getData().getCode());
			}
			@Override
			public void onFailure() {
				BelvaZoCore.sendLog("幻剑登陆失败");
			}
		});
	}
	private void loginToServer(String token) {
		MRequestManager mr = new MRequestManager(context);
		HashMap<String, String> loginmaps = new HashMap<String, String>();
		// The request payload is the JSON form of this map, which holds only pversion.
		loginmaps.put("pversion", "1.0");
		String pdataLogin = mapToJson(loginmaps);
		mr.verifyTokenRequst(pdataLogin, token,
				new MRequestCallBack() {
					@Override
					public void onRequestSuccess(String result) {
						upingData25g = false;
						// Float menu setup is wrapped on its own, so a missing data, puid or
						// channelExt skips only the menu and loginSuccessCallBack still runs.
						try{
							JSONObject obj = new JSONObject(result).getJSONObject("data");
							String username = obj.getString("puid");
							String code = obj.getString("channelExt");
							BelvaZoCore.sendLog("配置幻剑悬浮窗，uid=" + username + ",token=" + code);
							showFloatMenu(username,code);
						} catch (Exception e){
							BelvaZoCore.sendLog("悬浮窗配置失败");
						}
						if(listener != null)
						loginSuccessCallBack(result, listener);
					}
					@Override
					public void onRequestError(String message) {
						upingData25g = false;
						// Any server error reaches the listener as failure code 203.
						if(listener != null)
						listener.onFailture(203,"登录失败");
					}
				}, true);
	}

	@Override
	protected void payPlatform(Context context, String doid, String dpt,
							   String dcn, String dsid, String dsname, String dext,
							   String drid, String drname, int drlevel,
							   float dmoney, int dradio, String moid, String data,
							   SQResultListener payListener) {
		PayInfo info = new PayInfo();
		info.setUid(uid);//用户唯一标识
		info.setServer_id(dsid);//服务器id
		info.setRole_id(drid);//角色id
		info.setRole_name(drname);//角色名称
		info.setRole_level(drlevel+"");//角色等级
		// The amount is multiplied by 100 and sent as a float string, so a dmoney of 6.0 becomes
		// "600.0".
		info.setTotal_fee(100.0F*dmoney+"");//支付金额
		// moid is sent both as the custom extension and as the cp order number.
		info.setExt(moid);//自定义订单id
		info.setCp_order_num(moid);//cp订单号
		HJGameSDK.defaultSDK().pay(context, info);
	}

	@Override
	public void submitRoleInfo(final HashMap<String, String> maps) {
		super.submitRoleInfo(maps);
		// userMap keeps the most recent role map after the base class has handled it.
		userMap = maps;
		Entrydata data = new Entrydata();
		data.setUid(uid);
		data.setServer_id(maps.get("serverId"));
		data.setServer_name(maps.get("serverName"));
		data.setRole_id(maps.get("roleId"));
		data.setRole_name(maps.get("roleName"));
		data.setRole_level(maps.get("roleLevel"));
		// The three role reports differ only in the base call and in the update-time key: this one
		// and upgradeRoleInfo use roleLevelMTime, while creatRoleInfo uses roleCTime.
		data.setUpdate_time(maps.get("roleLevelMTime"));
		HJGameSDK.defaultSDK().enterdata(context, data);
	}

	@Override
	public void creatRoleInfo(final HashMap<String, String> maps) {
		super.creatRoleInfo(maps);
		userMap = maps;
		Entrydata data = new Entrydata();
		data.setUid(uid);
		data.setServer_id(maps.get("serverId"));
		data.setServer_name(maps.get("serverName"));
		data.setRole_id(maps.get("roleId"));
		data.setRole_name(maps.get("roleName"));
		data.setRole_level(maps.get("roleLevel"));
		data.setUpdate_time(maps.get("roleCTime"));
		HJGameSDK.defaultSDK().enterdata(context, data);
	}

	@Override
	public void upgradeRoleInfo(final HashMap<String, String> maps) {
		super.upgradeRoleInfo(maps);
		userMap = maps;
		Entrydata data = new Entrydata();
		data.setUid(uid);
		data.setServer_id(maps.get("serverId"));
		data.setServer_name(maps.get("serverName"));
		data.setRole_id(maps.get("roleId"));
		data.setRole_name(maps.get("roleName"));
		data.setRole_level(maps.get("roleLevel"));
		data.setUpdate_time(maps.get("roleLevelMTime"));
		HJGameSDK.defaultSDK().enterdata(context, data);
	}

	@Override
	public void changeAccount(final Context con, SQResultListener listener) {
		super.changeAccount(con, listener);
		BelvaZoCore.sendLog("changeAccount");
		// Switching account re-enters login with the given context and the new listener.
		login(con,listener);
	}

	@Override
	public void setBackToGameLoginListener(SQResultListener listener) {
		super.setBackToGameLoginListener(listener);
		backListener = listener;
	}

	@Override
	public void logout(Context context,SQResultListener listener) {
		super.logout(context,listener);
		// Logout only hides the float menu and then reports success; no Huanjian SDK logout is
		// called here.
		FloatMenuManager.getInstance().hideFloatMenu();
		listener.onSuccess(new Bundle());
	}

	@Override
	public void showExitDailog(Context context, SQResultListener listener) {
		// The exit dialog is handled as a logout, so no dialog is shown and the listener gets an
		// immediate success.
		logout(context,listener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FloatMenuManager.getInstance().hideFloatMenu();
	}
}
