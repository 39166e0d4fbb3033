/*
 * Robolectric tests that drive a Gvoice adapter through the calls a game makes, and check what its
 * listeners hear: init, login and account switching verified by the game server, logout, pay
 * through an order request, the personal-payment page and the exit dialog. Each test builds a new
 * adapter against the server and activity inherited from PlatformTestBase. Answers come back
 * through the main looper after worker-thread requests, so the tests wait with await and read the
 * outcome from Result listeners. Some tests stop the server or change MRequestManager.SERVER_URL
 * to reach the 203 failure paths.
 */
package com.belvazo.msdk.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.ralrotia.core.RalrotiaCore;
import com.ralrotia.utils.PersonalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Gvoice's sign-in, account and pay jobs, as a game calls them. */
@RunWith(RobolectricTestRunner.class)
public class GvoiceTest extends PlatformTestBase {

	/**
	 * JUnit makes a new test instance for each test, so the count seen here covers only that
	 * test's construction.
	 */
	private final Result initResult = new Result();

	private Gvoice gvoice() {
		return new Gvoice(activity, initBean(), initResult);
	}

	/**
	 * Places one fixed order and returns its listener. Only money varies: 0 makes the server
	 * refuse the order, and 6.0 is the amount the personal page must show.
	 */
	private Result pay(Gvoice gvoice, float money) {
		Result result = new Result();
		gvoice.pay(activity, "g-order-1", "60元宝", "元宝", "7", "七区", "ext-1", "r42",
				"剑客", 30, money, 10, result);
		return result;
	}

	@Test
	public void initTellsTheInitListenerSuccess() {
		// Platform's constructor reports success once, after initPlatform, and the count must stay
		// at one.
		gvoice();
		assertEquals(1, initResult.successes.size());
	}

	@Test
	public void loginEndsInTheServersUser() {
		Result result = new Result();
		gvoice().login(activity, result);
		// Login answers only after the SDK sign-in, the token POST on a worker thread and the
		// main-looper callback, so the test waits instead of asserting at once.
		await(result::heard);
		// The Bundle holds the fields of the server's data object, copied as strings by
		// loginSuccessCallBack.
		assertTrue(result.last().getString("puid").startsWith("p"));
		assertTrue(result.last().getString("token").startsWith("1001-user1-"));
	}

	@Test
	public void loginFailsWith203WhenTheServerIsDownOrAnswersNot200() {
		Gvoice gvoice = gvoice();
		String url = MRequestManager.SERVER_URL;
		// The requested path becomes SERVER_URL + "/missing/verifyToken", which the server does
		// not serve. The non-200 code makes send throw, and verifyingListener turns that into 203.
		MRequestManager.SERVER_URL = url + "/missing";
		Result notFound = new Result();
		gvoice.login(activity, notFound);
		await(notFound::heard);
		assertEquals(203, notFound.code);

		// The address is restored before the server stops, so this second case fails on the
		// connection and not on the path.
		MRequestManager.SERVER_URL = url;
		server.stop();
		Result down = new Result();
		gvoice.login(activity, down);
		await(down::heard);
		assertEquals(203, down.code);
	}

	@Test
	public void loginWithoutListenerStartsNothing() {
		// With a null listener the test expects no progress dialog and no login line in the SDK's
		// log.
		gvoice().login(activity, null);
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(log("RalrotiaCore").contains("login"));
	}

	@Test
	public void changeAccountSignsInAnotherUser() {
		Gvoice gvoice = gvoice();
		Result first = new Result();
		gvoice.login(activity, first);
		await(first::heard);
		Result second = new Result();
		gvoice.changeAccount(activity, second);
		await(second::heard);
		// The second sign-in's token must name user2, and the server must give it a different
		// puid.
		assertTrue(second.last().getString("token").startsWith("1001-user2-"));
		assertNotEquals(first.last().getString("puid"), second.last().getString("puid"));
	}

	@Test
	public void switchAccountFromTheSdkIsVerifiedLikeALogin() {
		Gvoice gvoice = gvoice();
		Result result = new Result();
		gvoice.setSwitchAccountListener(result);
		Bundle token = new Bundle();
		token.putString("token", "switched-token");
		// Calling the listener stored in sq plays a switch made inside the SDK. verifyingListener
		// then sends its token to the server, like a login.
		gvoice.sq.switchAccountListener.onSuccess(token);
		await(result::heard);
		assertEquals("switched-token", result.last().getString("token"));

		// The server refuses an empty token: its msg reaches the listener as 203.
		Result refused = new Result();
		gvoice.setSwitchAccountListener(refused);
		token.putString("token", "");
		gvoice.sq.switchAccountListener.onSuccess(token);
		await(refused::heard);
		assertEquals(203, refused.code);
		assertEquals("token为空", refused.msg);
	}

	@Test
	public void backToLoginFromTheSdkReachesTheListener() {
		Gvoice gvoice = gvoice();
		Result result = new Result();
		gvoice.setBackToGameLoginListener(result);
		// The back-to-login listener goes to the SDK without server verification, so success
		// arrives at once and no await is needed.
		gvoice.sq.backToGameLoginListener.onSuccess(new Bundle());
		assertEquals(1, result.successes.size());
	}

	@Test
	public void logoutTellsTheListenerSuccess() {
		Result result = new Result();
		gvoice().logout(activity, result);
		assertEquals(1, result.successes.size());
	}

	@Test
	public void payGoesToTheSdkWhichAnswersUnpaid() {
		// The order request succeeds, and its moid, which starts with M, reaches the SDK's pay
		// call. That call answers CODE_UNPAID.
		Result result = pay(gvoice(), 6.0f);
		await(result::heard);
		assertEquals(RalrotiaCore.CODE_UNPAID, result.code);
		assertTrue(log("RalrotiaCore").contains("pay moid=M"));
	}

	@Test
	public void payFailsWhenTheOrderIsRefusedOrTheServerIsDown() {
		Gvoice gvoice = gvoice();
		// A dmoney of 0 gets a state other than 1, so serverData passes the server's msg on with
		// 203.
		Result refused = pay(gvoice, 0f);
		await(refused::heard);
		assertEquals(203, refused.code);
		assertEquals("订单信息错误", refused.msg);

		server.stop();
		Result down = pay(gvoice, 6.0f);
		await(down::heard);
		assertEquals(203, down.code);
	}

	@Test
	public void personalPayCodeOpensThePersonalPaymentPage() {
		// Pay code "1" and a page address in the preferences that PersonalUtil reads switch the
		// pay path to the personal-payment dialog.
		activity.getSharedPreferences(PersonalUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(PersonalUtil.KEY_PAYCODE, "1")
				.putString(PersonalUtil.KEY_PAYURL, "https://pay.example/personal").commit();
		Result result = pay(gvoice(), 6.0f);
		// The order request's progress dialog stays the latest dialog until the personal dialog
		// opens, so the test waits for that change.
		await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Dialog.setContentView puts the WebView as the first child of the content frame.
		WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
		assertEquals("pay.example", url.getHost());
		assertTrue(url.getQueryParameter("moid").startsWith("M"));
		// dmoney is appended as float + "", so 6.0f reads "6.0".
		assertEquals("6.0", url.getQueryParameter("dmoney"));

		// The dismiss listener runs on the main looper, which idle drains. It then reports
		// PAY_NOT_COMPLETED to PayInfoUtil.pay_listener, here this test's Result.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MultiSDKUtils.PAY_NOT_COMPLETED, result.code);
	}

	@Test
	public void exitDialogConfirmedTellsTheListenerSuccess() {
		Result result = new Result();
		gvoice().showExitDailog(activity, result);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking the button posts its handling to the main looper, so idle must run it before
		// the count is checked.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, result.successes.size());
	}
}
