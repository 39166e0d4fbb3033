/*
 * Gives each Robolectric test a new GameServer on a port the system picks and a started Activity,
 * and points MRequestManager at that server through its static address. The helpers supply fixed
 * settings and a role map, run the main looper until asynchronous answers arrive, read the log
 * captured by tag and record what a listener hears.
 */
package com.belvazo.msdk.api.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts the game-server stand-in on a free port and an activity for each test. */
public abstract class PlatformTestBase {

	protected GameServer server;
	protected Activity activity;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick the port; SERVER_URL is static and must be reset before any
		// adapter sends a request, or it would still point at the previous test's stopped server.
		server = GameServer.start(0);
		MRequestManager.SERVER_URL = "http://localhost:" + server.getPort();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static InitBean initBean() {
		InitBean bean = new InitBean();
		// The three values differ, so a log line shows which setting each SDK field took.
		bean.setAppid("1001");
		bean.setAppkey("key1001");
		bean.setMerchantId("88");
		return bean;
	}

	protected static HashMap<String, String> role() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("serverId", "7");
		map.put("serverName", "七区");
		map.put("roleId", "r42");
		map.put("roleName", "剑客");
		map.put("roleLevel", "30");
		// The level-change time and the creation time differ, so a role report shows which of the
		// two it sent.
		map.put("roleLevelMTime", "1700000100");
		map.put("roleCTime", "1700000000");
		return map;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// MRequestManager posts each answer to the main looper, and those callbacks run here
			// when the looper is idled; the sleep gives the worker thread time to finish its HTTP
			// call.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// The condition is checked once more after the deadline, so one that turns true at the
		// last moment still passes.
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected static String log(String tag) {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Each message ends in a newline, so contains and split work line by line.
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	/** Records what a listener hears. */
	protected static class Result implements SQResultListener {
		final List<Bundle> successes = new ArrayList<Bundle>();
		/**
		 * -1 means no failure was heard; each later failure overwrites code and msg.
		 */
		int code = -1;
		String msg;

		@Override
		public void onSuccess(Bundle bundle) {
			successes.add(bundle);
		}

		@Override
		public void onFailture(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}

		boolean heard() {
			return !successes.isEmpty() || code != -1;
		}

		/**
		 * Throws when no success was heard.
		 */
		Bundle last() {
			return successes.get(successes.size() - 1);
		}
	}
}
