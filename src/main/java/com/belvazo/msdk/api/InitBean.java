/*
 * The app's platform settings, filled in by the game before it creates a platform.
 */
package com.belvazo.msdk.api;

public class InitBean {

	private String appid;
	private String appkey;
	private String merchantId;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
}
