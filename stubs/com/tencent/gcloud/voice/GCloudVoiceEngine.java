/*
 * Stand-in for the GCloud voice engine SDK, which no registry serves. It is not a voice engine: it
 * has no network and no audio device. It keeps the room, mic and speaker state that Gvoice sets and
 * answers joins, quits and state changes through the notify at the next Poll, as the engine does.
 * The only talking member it knows is the local one, heard while its mic is open and it is not
 * forbidden; with no capture device the mic level it reads is silence, 0.
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GCloudVoiceEngine {

	private static final String TAG = "GCloudVoiceEngine";

	public static final int SUCC = 0;
	public static final int ERR_NOT_INIT = 0x1001;
	public static final int ERR_NOT_IN_ROOM = 0x1002;
	public static final int ERR_MIC_CLOSED = 0x1003;

	/** OnJoinRoom codes: 1 joined; 4 failed (the engine was not Init). */
	public static final int JOIN_SUCC = 1;
	public static final int JOIN_FAILED = 4;
	/** OnQuitRoom codes: 6 left; 2 failed (the engine was not in that room). */
	public static final int QUIT_SUCC = 6;
	public static final int QUIT_NOT_IN_ROOM = 2;

	/** OnStatusUpdate codes. */
	public static final int STATUS_PAUSED = 1;
	public static final int STATUS_RESUMED = 2;

	public static final int DEFAULT_SPEAKER_VOLUME = 100;

	private static GCloudVoiceEngine instance;

	private String appID;
	private boolean initialized;
	private IGCloudVoiceNotify notify;
	private final List<Runnable> events = new ArrayList<Runnable>();
	private final Set<Integer> forbidden = new HashSet<Integer>();
	private String room;
	private int memberID;
	private int nextMemberID;
	private boolean micOpen;
	private boolean speakerOpen;
	private int speakerVolume;
	private boolean heard;

	public static synchronized GCloudVoiceEngine getInstance() {
		if (instance == null) {
			instance = new GCloudVoiceEngine();
		}
		return instance;
	}

	/** Binds the engine to the app; it starts anew, in no room and not Init. */
	public synchronized int init(Context context, Activity activity) {
		appID = null;
		initialized = false;
		notify = null;
		events.clear();
		forbidden.clear();
		room = null;
		memberID = 0;
		nextMemberID = 1;
		micOpen = false;
		speakerOpen = false;
		speakerVolume = DEFAULT_SPEAKER_VOLUME;
		heard = false;
		return SUCC;
	}

	public synchronized int SetAppInfo(String appID, String appKey, String openID) {
		Log.d(TAG, "SetAppInfo appID=" + appID + " openID=" + openID);
		this.appID = appID;
		return SUCC;
	}

	public synchronized int Init() {
		if (appID == null) {
			return ERR_NOT_INIT;
		}
		initialized = true;
		return SUCC;
	}

	public synchronized int SetMode(int mode) {
		Log.d(TAG, "SetMode " + mode);
		return initialized ? SUCC : ERR_NOT_INIT;
	}

	public synchronized int SetNotify(IGCloudVoiceNotify notify) {
		this.notify = notify;
		return SUCC;
	}

	/** Delivers the events since the last Poll to the notify. */
	public int Poll() {
		List<Runnable> due;
		synchronized (this) {
			boolean nowHeard = room != null && micOpen && !forbidden.contains(memberID);
			if (nowHeard != heard) {
				heard = nowHeard;
				final int[] members = { memberID, nowHeard ? 1 : 0 };
				post(new Runnable() {
					public void run() {
						notify.OnMemberVoice(members, 1);
					}
				});
			}
			if (notify == null) {
				return SUCC;
			}
			due = new ArrayList<Runnable>(events);
			events.clear();
		}
		for (Runnable event : due) {
			event.run();
		}
		return SUCC;
	}

	private void post(Runnable event) {
		events.add(event);
	}

	public synchronized int Pause() {
		statusUpdate(STATUS_PAUSED);
		return SUCC;
	}

	public synchronized int Resume() {
		statusUpdate(STATUS_RESUMED);
		return SUCC;
	}

	private void statusUpdate(final int code) {
		if (room == null) {
			return;
		}
		final String roomName = room;
		final int member = memberID;
		post(new Runnable() {
			public void run() {
				notify.OnStatusUpdate(code, roomName, member);
			}
		});
	}

	public synchronized int JoinNationalRoom(String roomName, int role, int msTimeout) {
		return join(roomName);
	}

	public synchronized int JoinTeamRoom(String roomName, int msTimeout) {
		return join(roomName);
	}

	private int join(final String roomName) {
		if (!initialized) {
			post(new Runnable() {
				public void run() {
					notify.OnJoinRoom(JOIN_FAILED, roomName, 0);
				}
			});
			return ERR_NOT_INIT;
		}
		room = roomName;
		memberID = nextMemberID++;
		final int member = memberID;
		post(new Runnable() {
			public void run() {
				notify.OnJoinRoom(JOIN_SUCC, roomName, member);
			}
		});
		return SUCC;
	}

	public synchronized int QuitRoom(final String roomName, int msTimeout) {
		final boolean inRoom = roomName != null && roomName.equals(room);
		if (inRoom) {
			room = null;
			micOpen = false;
		}
		post(new Runnable() {
			public void run() {
				notify.OnQuitRoom(inRoom ? QUIT_SUCC : QUIT_NOT_IN_ROOM, roomName);
			}
		});
		return inRoom ? SUCC : ERR_NOT_IN_ROOM;
	}

	public synchronized int OpenMic() {
		if (room == null) {
			return ERR_NOT_IN_ROOM;
		}
		micOpen = true;
		return SUCC;
	}

	public synchronized int CloseMic() {
		micOpen = false;
		return SUCC;
	}

	public synchronized int OpenSpeaker() {
		if (room == null) {
			return ERR_NOT_IN_ROOM;
		}
		speakerOpen = true;
		return SUCC;
	}

	public synchronized int CloseSpeaker() {
		speakerOpen = false;
		return SUCC;
	}

	public synchronized int EnableSpeakerOn(boolean enable) {
		Log.d(TAG, "EnableSpeakerOn " + enable);
		return SUCC;
	}

	public synchronized int GetMicLevel() {
		return 0;
	}

	public synchronized int GetSpeakerLevel() {
		return speakerOpen ? speakerVolume : 0;
	}

	public synchronized int SetSpeakerVolume(int volume) {
		speakerVolume = volume;
		return SUCC;
	}

	/** 0 once Init has run and the mic is open, else an error code. */
	public synchronized int TestMic() {
		if (!initialized) {
			return ERR_NOT_INIT;
		}
		return micOpen ? SUCC : ERR_MIC_CLOSED;
	}

	public synchronized int ForbidMemberVoice(int memberID, boolean forbid) {
		if (forbid) {
			forbidden.add(memberID);
		} else {
			forbidden.remove(memberID);
		}
		return SUCC;
	}
}
