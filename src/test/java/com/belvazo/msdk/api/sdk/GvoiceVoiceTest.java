/*
 * Robolectric tests of Gvoice's voice-room calls: speech init joining the national room, team
 * rooms, quitting, mic and speaker settings, the member-voice and status listeners, and leaving
 * the room on stop, destroy and logout. The room request sends the latest role map, so every test
 * that enters a room reports a role before speechInit. gvoice() registers the join and quit
 * listeners before any room call, so each test counts its room events from the start. Stopping the
 * server reaches the 203 paths, where the room stays joined.
 */
package com.belvazo.msdk.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvazo.msdk.BelvaZoCore;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gvoice's voice room jobs, as a game calls them. */
@RunWith(RobolectricTestRunner.class)
public class GvoiceVoiceTest extends PlatformTestBase {

	/**
	 * One listener per kind of answer. The wait on quit.code != -1 treats -1 as meaning no failure
	 * heard yet.
	 */
	private final Result speech = new Result();
	private final Result join = new Result();
	private final Result quit = new Result();

	private Gvoice gvoice() {
		Gvoice gvoice = new Gvoice(activity, initBean(), new Result());
		gvoice.onJoinRoomListener(activity, join);
		gvoice.onQuitRoomListener(activity, quit);
		return gvoice;
	}

	/** A Gvoice whose role is reported and that is in the national room. */
	private Gvoice inRoom() {
		Gvoice gvoice = gvoice();
		gvoice.submitRoleInfo(role());
		gvoice.speechInit(activity, speech);
		// inRoom returns only once the join listener has heard, so callers start from a joined
		// room.
		await(join::heard);
		return gvoice;
	}

	@Test
	public void speechInitAfterARoleReportJoinsTheNationalRoom() {
		inRoom();
		assertEquals(1, speech.successes.size());
		// The speech listener gets an empty Bundle. The join Bundle carries its values as strings:
		// the room name built from the role's server name, member 1 and a 10000 ms timeout.
		assertTrue(speech.last().isEmpty());
		assertEquals("七区国战语音", join.last().getString("roomname"));
		assertEquals("1", join.last().getString("memberid"));
		assertEquals("10000", join.last().getString("timeout"));
	}

	@Test
	public void theLatestRoleReportIsTheOneTheRoomRequestSends() {
		Gvoice gvoice = gvoice();
		gvoice.creatRoleInfo(role());
		HashMap<String, String> upgraded = role();
		upgraded.put("serverName", "八区");
		// userMap is replaced, not merged, so only the last report's 八区 reaches the room request.
		gvoice.upgradeRoleInfo(upgraded);
		gvoice.speechInit(activity, speech);
		await(join::heard);
		assertEquals("八区国战语音", join.last().getString("roomname"));
	}

	@Test
	public void speechInitWithoutARoleGivesTheServersMsgAs204() {
		gvoice().speechInit(activity, speech);
		await(join::heard);
		// With no role, userMap is still null. The server's msg then reaches the join listener as
		// 204, and the speech listener hears nothing.
		assertEquals(204, join.code);
		assertEquals("请先上报角色信息", join.msg);
		assertFalse(speech.heard());
	}

	@Test
	public void speechInitWithoutAJoinListenerStillJoins() {
		// No join listener is set here, yet the join must still happen, as the mic check after
		// speech init shows.
		Gvoice gvoice = new Gvoice(activity, initBean(), new Result());
		gvoice.submitRoleInfo(role());
		gvoice.speechInit(activity, speech);
		await(speech::heard);
		gvoice.openMic();
		assertTrue(gvoice.testMic());
	}

	@Test
	public void joinTeamRoomAnswersTheJoinListener() {
		Gvoice gvoice = inRoom();
		gvoice.joinTeamRoom("team_3", 5000);
		// The team join is the join listener's second success, with member 2.
		await(() -> join.successes.size() == 2);
		assertEquals("2", join.last().getString("memberid"));
	}

	@Test
	public void quitRoomLeavesAfterTheServerExit() {
		inRoom().quitRoom("any", 0);
		await(quit::heard);
		assertEquals(1, quit.successes.size());
	}

	@Test
	public void aSecondQuitFailsWithTheEnginesCode() {
		Gvoice gvoice = inRoom();
		gvoice.quitRoom("any", 0);
		await(quit::heard);
		gvoice.quitRoom("any", 0);
		// The second quit adds no success, so the test waits on the failure code instead.
		await(() -> quit.code != -1);
		assertEquals(GCloudVoiceEngine.QUIT_NOT_IN_ROOM, quit.code);
		assertEquals(1, quit.successes.size());
	}

	@Test
	public void quitRoomWithTheServerDownGives203AndStaysInTheRoom() {
		Gvoice gvoice = inRoom();
		// With the server stopped, the exit request fails with 203. The room stays joined, so the
		// mic still tests as open.
		server.stop();
		gvoice.quitRoom("any", 0);
		await(quit::heard);
		assertEquals(203, quit.code);
		gvoice.openMic();
		assertTrue(gvoice.testMic());
	}

	@Test
	public void micAndSpeakerCallsReachTheEngine() {
		Gvoice gvoice = inRoom();
		gvoice.openMic();
		assertTrue(gvoice.testMic());
		gvoice.closeMic();
		assertFalse(gvoice.testMic());
		assertEquals(0, gvoice.getMicLevel());
		gvoice.enableSpeakerOn(true);
		gvoice.setSpeakerVolume(60);
		assertEquals(60, gvoice.getSpeakerVolume());
		gvoice.closeSpeaker();
		// Closing the speaker reads volume 0, and opening it again brings back the 60 set earlier.
		assertEquals(0, gvoice.getSpeakerVolume());
		gvoice.openSpeaker();
		assertEquals(60, gvoice.getSpeakerVolume());
	}

	@Test
	public void memberVoiceListenerHearsTalkingAndForbiddenMembers() {
		Gvoice gvoice = inRoom();
		Result voices = new Result();
		gvoice.onMemberVoiceListener(activity, voices);
		gvoice.openMic();
		await(voices::heard);
		assertEquals("1", voices.last().getString("memberid"));
		assertEquals("1", voices.last().getString("state"));
		gvoice.forbidMemberVoice(1, true);
		await(() -> voices.successes.size() == 2);
		// Forbidding member 1 is reported on the same listener, with state 0.
		assertEquals("0", voices.last().getString("state"));
	}

	@Test
	public void pauseAndResumeReachTheEngineAndTheStatusListener() {
		Gvoice gvoice = inRoom();
		Result status = new Result();
		gvoice.onStatusUpdateListener(activity, status);
		gvoice.onPause();
		await(status::heard);
		// The status code arrives as the engine constant's string form, and the room name is the
		// engine's name, not the display name.
		assertEquals(GCloudVoiceEngine.STATUS_PAUSED + "", status.last().getString("code"));
		assertEquals("national_7", status.last().getString("roomname"));
		gvoice.onResume();
		await(() -> status.successes.size() == 2);
		assertEquals(GCloudVoiceEngine.STATUS_RESUMED + "", status.last().getString("code"));
	}

	@Test
	public void eachStopLeavesTheRoomAfterFiveMinutesUnlessResumed() {
		Gvoice gvoice = inRoom();
		gvoice.onStop();
		// idleFor advances the main looper's clock. A resume within five minutes of a stop cancels
		// the delayed leave, so its log line never appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		gvoice.onResume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertFalse(log(BelvaZoCore.TAG).contains("五分钟后"));

		gvoice.onStop();
		// A stop left alone for the full five minutes leaves the room, heard as one quit success.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		await(quit::heard);
		assertEquals(1, quit.successes.size());
	}

	@Test
	public void onDestroyLeavesTheRoom() {
		inRoom().onDestroy();
		await(quit::heard);
		assertEquals(1, quit.successes.size());
	}

	@Test
	public void logoutWithTheServerDownAndNoQuitListenerStaysInTheRoom() {
		Gvoice gvoice = new Gvoice(activity, initBean(), new Result());
		gvoice.onJoinRoomListener(activity, join);
		gvoice.submitRoleInfo(role());
		gvoice.speechInit(activity, speech);
		await(join::heard);
		server.stop();
		gvoice.logout(activity, new Result());
		// No quit listener is set, so the only sign of the failed exit request is its log line.
		await(() -> log(BelvaZoCore.TAG).contains("退出语音房间接口失败"));
		shadowOf(Looper.getMainLooper()).idle();
		gvoice.openMic();
		assertTrue(gvoice.testMic());
	}

	@Test
	public void logoutAlsoLeavesTheRoom() {
		Result logout = new Result();
		inRoom().logout(activity, logout);
		await(quit::heard);
		// Logout is answered, and the room is left, each heard once.
		assertEquals(1, logout.successes.size());
		assertEquals(1, quit.successes.size());
	}
}
