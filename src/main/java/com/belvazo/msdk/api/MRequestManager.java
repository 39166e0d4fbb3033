/*
 * Requests to the game's server. Each request POSTs form fields over HTTP on a worker thread and
 * answers its callback on the main thread: the body of a 200 answer, or an error for anything else.
 */
package com.belvazo.msdk.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvazo.msdk.BelvaZoCore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MRequestManager {

	/** The game server's address; the game points it at its own server. */
	public static String SERVER_URL = "http://localhost:8080";

	private static final int TIMEOUT = 15000;

	private final Context context;

	public MRequestManager(Context context) {
		this.context = context;
	}

	/** Verifies a sign-in token; pdata is the JSON text of the platform's login data. */
	public void verifyTokenRequst(String pdata, String token,
			MRequestCallBack callBack, boolean showProgress) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pdata", pdata);
		params.put("token", token);
		post("/verifyToken", params, callBack, showProgress);
	}

	/** Asks for an order; the fields are those of the game's pay call. */
	public void getOrderRequst(HashMap<String, String> orderMap,
			MRequestCallBack callBack, boolean showProgress) {
		post("/order", orderMap, callBack, showProgress);
	}

	/** Asks for the voice room of the reported role; userMap may still be null. */
	public void getRoomConfRequst(HashMap<String, String> userMap,
			MRequestCallBack callBack, boolean showProgress) {
		post("/roomConf", userMap, callBack, showProgress);
	}

	/** Tells the server that the role leaves the voice room. */
	public void getExitRoomRequst(HashMap<String, String> userMap,
			String roomid, String openid, MRequestCallBack callBack,
			boolean showProgress) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (userMap != null) {
			params.putAll(userMap);
		}
		params.put("roomid", roomid);
		params.put("openid", openid);
		post("/exitRoom", params, callBack, showProgress);
	}

	private void post(final String path, final Map<String, String> params,
			final MRequestCallBack callBack, boolean showProgress) {
		final ProgressDialog progress = showProgress && context instanceof Activity
				? ProgressDialog.show(context, null, "请稍候...") : null;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String error = null;
				try {
					body = send(SERVER_URL + path, params);
				} catch (Exception e) {
					error = e.toString();
				}
				final String result = body;
				final String message = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (progress != null) {
							progress.dismiss();
						}
						if (message == null) {
							callBack.onRequestSuccess(result);
						} else {
							BelvaZoCore.sendLog("请求失败:" + path + " " + message, 1);
							callBack.onRequestError(message);
						}
					}
				});
			}
		}).start();
	}

	private static String send(String url, Map<String, String> params)
			throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
