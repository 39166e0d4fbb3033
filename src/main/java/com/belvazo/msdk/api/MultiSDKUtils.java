/*
 * Dialogs shared by the platforms.
 */
package com.belvazo.msdk.api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.utils.PayInfoUtil;

public class MultiSDKUtils {

	/** Told to the pay listener when the personal-payment dialog is closed. */
	public static final int PAY_NOT_COMPLETED = 205;

	/**
	 * Opens the personal-payment page with the order kept in PayInfoUtil as query parameters.
	 * Closing the dialog tells PayInfoUtil.pay_listener that the payment was not completed.
	 */
	public static void showPersonalDialog(Context context, String url) {
		String payUrl = Uri.parse(url).buildUpon()
				.appendQueryParameter("moid", PayInfoUtil.pay_moid)
				.appendQueryParameter("doid", PayInfoUtil.pay_doid)
				.appendQueryParameter("dpt", PayInfoUtil.pay_dpt)
				.appendQueryParameter("dcn", PayInfoUtil.pay_dcn)
				.appendQueryParameter("dsid", PayInfoUtil.pay_dsid)
				.appendQueryParameter("dsname", PayInfoUtil.pay_dsname)
				.appendQueryParameter("dext", PayInfoUtil.pay_dext)
				.appendQueryParameter("drid", PayInfoUtil.pay_drid)
				.appendQueryParameter("drname", PayInfoUtil.pay_drname)
				.appendQueryParameter("drlevel", PayInfoUtil.pay_drlevel + "")
				.appendQueryParameter("dmoney", PayInfoUtil.pay_dmoney + "")
				.appendQueryParameter("dradio", PayInfoUtil.pay_dradio + "")
				.build().toString();
		BelvaZoCore.sendLog("个人支付页面:" + payUrl);

		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(payUrl);

		final SQResultListener listener = PayInfoUtil.pay_listener;
		Dialog dialog = new Dialog(context);
		dialog.setContentView(webView);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null) {
					listener.onFailture(PAY_NOT_COMPLETED, "支付未完成");
				}
			}
		});
		dialog.show();
	}
}
