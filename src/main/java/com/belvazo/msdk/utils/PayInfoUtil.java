/*
 * The order that the personal-payment dialog pays, kept here by Gvoice because the dialog call
 * receives only the context and the page address.
 */
package com.belvazo.msdk.utils;

import com.belvazo.msdk.api.SQResultListener;

public class PayInfoUtil {

	public static String pay_doid;
	public static String pay_dpt;
	public static String pay_dcn;
	public static String pay_dsid;
	public static String pay_dsname;
	public static String pay_dext;
	public static String pay_drid;
	public static String pay_drname;
	public static int pay_drlevel;
	public static float pay_dmoney;
	public static int pay_dradio;
	public static String pay_moid;
	public static SQResultListener pay_listener;
}
