/*
 * Holds process-wide constants and mutable static settings: cache directory suffixes, paging and
 * polling limits, prompt texts, URLs, exit-dialog data and popup timing. The non-final fields are
 * plain statics, shared by all code in the process and changeable at runtime without
 * synchronization.
 */
package com.ralrotia.core;

public class IConfig {

	//Activity主题
	public static final int Theme_NoTitleBar_Fullscreen = android.R.style.Theme_NoTitleBar_Fullscreen;

	public static final int PAGE_SIZE = 10;// 分页每页10个数据
	public static final String BITMAP_CACHE = "/fdk_bitmap/";//图片缓存
	public static final String APK_CACHE = "/fdk/";//apk缓存
	/**
	 * The finished-download directory sits inside the APK_CACHE directory.
	 */
	public static final String APK_DONE = "/fdk/done/";// 已经下载的apk单独存放
	public static final int POLL_MAX_DOWNLOAD_NUM = 2;// 轮询最大下载数
	public static final int POLL_MAX_LOADIMAGE_NUM = 8;// 轮询显示最大图片数
	//提示的内容
	public static String tips_notice = "欢迎来到示例游戏，祝您游戏愉快!";
	public static String notice_url = "";//公告URL
	public static String tips_downinfo = "示例游戏只淘精品，点击下载！";
	public static String downinfo_url = "";//推荐页面
	public static String tips_wallet = "";//钱包提示
	public static String tips_safecenter = "";//个人中心操作提示
	public static String tips_bind_phone = "";//绑定手机提示
	public static String smst = "106900000000";//绑定手机 手机号码
	public static int pollCycle = 18000;//轮询周期

	//游戏功能
	public static String gameName= "";//游戏界面的游戏名称
	public static String packageName = "com.sy37.gamebox";//游戏的包名
	public static String exitImgPath = "";//退出dialog的图片
	public static String exitUrl = "";//退出界面的url
	public static String exitDpgn = "";//退出dialog的包名
	public static String aid = "1";//标识

	public static String brand = "示例游戏";
	
	//弹框时间计算：
	public static long POP_REDTIME = 0;//上次点击红点的时间
	/**
	 * 1*60*60*1000 = 3,600,000 milliseconds, which is compared against time since POP_REDTIME.
	 */
	public static long POP_TIMEMILLIS = 1*60*60*1000;//1个小时时间差
	public static String autoTitle = "注册成功";
	public static String autoMsg = "您的示例游戏账号已注册成功！";
	public static String autoSuccess = "已截图保存至手机相册";
	/**
	 * These flags are stored as strings, so callers compare them against "0" or "1" as text, not
	 * as numbers.
	 */
	public static String autoIssave = "0";//是否截图。0不截图
	public static String autoState = "0";//是否弹窗。0弹窗，1不弹窗
}
