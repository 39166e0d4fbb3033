/*
 * Tests a Huanjian adapter through the calls a game makes, and judges it by what its listeners
 * hear and what is logged under the HJGameSDK, FloatMenuManager and BelvaZoCore tags. Calls that
 * go to the game server answer on the main looper, so each such test waits with await before it
 * checks its Result.
 */
package com.belvazo.msdk.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.hj.hjgamesdk.sdk.HJGameSDK;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Huanjian's jobs, as a game calls them. */
@RunWith(RobolectricTestRunner.class)
public class HuanjianTest extends PlatformTestBase {

	/**
	 * JUnit builds a new test object for each test, so this listener holds only what one adapter's
	 * construction reported.
	 */
	private final Result initResult = new Result();

	private Huanjian huanjian() {
		return new Huanjian(activity, initBean(), initResult);
	}

	/**
	 * Returns the newest success once the listener has heard anything; if the login only failed,
	 * last() throws on the empty list.
	 */
	private Bundle login(Huanjian huanjian) {
		Result result = new Result();
		huanjian.login(activity, result);
		await(result::heard);
		return result.last();
	}

	@Test
	public void initConfiguresTheSdkAndTellsTheInitListener() {
		huanjian();
		// The Platform constructor already reports one success, so exactly one leaves no room for
		// a second init report.
		assertEquals(1, initResult.successes.size());
		// With initBean's values this expects appid as gameId, merchantId as package_version and
		// appkey as key: 1001, 88 and key1001.
		assertTrue(log(HJGameSDK.TAG).contains("init gameId=1001 package_version=88 key=key1001"));
	}

	@Test
	public void loginShowsTheFloatMenuWithTheServersUser() {
		Bundle user = login(huanjian());
		// code and uid must be the channelExt and puid strings of the login Bundle, which carries
		// the server's data fields.
		assertTrue(log("FloatMenuManager").contains("showFloatMenu x=120 y=0 code="
				+ user.getString("channelExt") + " uid=" + user.getString("puid")));
	}

	@Test
	public void loginWithTheServerDownGives203() {
		Huanjian huanjian = huanjian();
		// Stopping the server after construction makes the token check fail, and a failed server
		// request reaches the login listener as 203.
		server.stop();
		Result result = new Result();
		huanjian.login(activity, result);
		await(result::heard);
		assertEquals(203, result.code);
	}

	@Test
	public void loginWithoutListenerStartsNothing() {
		huanjian().login(activity, null);
		// The base class's server requests show a progress dialog when the context is an Activity,
		// so no dialog means no request was started.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void payHandsTheServersOrderToTheSdk() {
		Huanjian huanjian = huanjian();
		login(huanjian);
		// The login logged under BelvaZoCore carries the uid that the pay report must reuse.
		Matcher uid = Pattern.compile("uid=(\\w+)").matcher(log("BelvaZoCore"));
		assertTrue(uid.find());
		huanjian.pay(activity, "g-order-1", "60元宝", "元宝", "7", "七区", "ext-1", "r42", "剑客",
				30, 6.0f, 10, new Result());
		await(() -> log(HJGameSDK.TAG).contains("pay "));
		// dmoney 6.0f must arrive as total_fee=600.0, a hundred times the amount; the two groups
		// capture ext and cp_order_num, which must be the same order number.
		Matcher pay = Pattern.compile("pay uid=" + uid.group(1) + " server_id=7 role_id=r42 "
				+ "role_name=剑客 role_level=30 total_fee=600.0 ext=(M\\d+) cp_order_num=(M\\d+)")
				.matcher(log(HJGameSDK.TAG));
		assertTrue(log(HJGameSDK.TAG), pay.find());
		assertEquals(pay.group(1), pay.group(2));
	}

	@Test
	public void roleReportsReachTheSdkWithTheirUpdateTime() {
		Huanjian huanjian = huanjian();
		huanjian.submitRoleInfo(role());
		huanjian.creatRoleInfo(role());
		huanjian.upgradeRoleInfo(role());
		// log ends each message with a newline and split drops the trailing empty string, so the
		// last three entries are the three reports in call order.
		String[] reports = log(HJGameSDK.TAG).split("\n");
		int n = reports.length;
		// Submit and upgrade expect roleLevelMTime, 1700000100, and create expects roleCTime,
		// 1700000000; only the tail from server_name on is checked, not uid or server_id.
		assertTrue(reports[n - 3].endsWith("server_name=七区 role_id=r42 role_name=剑客 role_level=30 update_time=1700000100"));
		assertTrue(reports[n - 2].endsWith("update_time=1700000000"));
		assertTrue(reports[n - 1].endsWith("update_time=1700000100"));
	}

	@Test
	public void changeAccountLogsInAgain() {
		Huanjian huanjian = huanjian();
		Bundle first = login(huanjian);
		Result result = new Result();
		huanjian.changeAccount(activity, result);
		await(result::heard);
		// Only a changed token is required, not a changed user.
		assertTrue(!first.getString("token").equals(result.last().getString("token")));
	}

	@Test
	public void sdkLogoutReachesTheBackToLoginListener() {
		Huanjian huanjian = huanjian();
		Result back = new Result();
		huanjian.setBackToGameLoginListener(back);
		// Fires the SDK's own logout callback directly, as the SDK would after a logout made
		// inside it.
		HJGameSDK.defaultSDK().logoutListener.onLogout();
		assertEquals(1, back.successes.size());
	}

	@Test
	public void logoutAndExitDialogHideTheMenuAndTellSuccess() {
		Huanjian huanjian = huanjian();
		Result logout = new Result();
		huanjian.logout(activity, logout);
		Result exit = new Result();
		// No button is pressed, so the exit listener must hear success without the confirm click
		// that the base class's dialog waits for.
		huanjian.showExitDailog(activity, exit);
		assertEquals(1, logout.successes.size());
		assertEquals(1, exit.successes.size());
		// split with limit -1 keeps trailing empty strings, so pieces minus one counts the
		// occurrences: one hide from logout and one from the exit dialog.
		assertEquals(2, log("FloatMenuManager").split("hideFloatMenu", -1).length - 1);
	}

	@Test
	public void onDestroyHidesTheMenu() {
		huanjian().onDestroy();
		// Only presence is checked, so one or more hides pass.
		assertTrue(log("FloatMenuManager").contains("hideFloatMenu"));
	}
}
