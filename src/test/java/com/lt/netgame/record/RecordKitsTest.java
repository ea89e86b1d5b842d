/*
 * Sends record commands through GameHandler's `MSG_RECORD` with an optional file name, after
 * choosing the iflytek mode on ApkInfo before Game opens. Results come back as `nativeRecordOver`
 * calls carrying the file path and the text, with null_str in the text slot after a plain
 * recording and in both slots on failure. The `NoPermission` shadow makes `MediaRecorder` throw on
 * `setAudioSource` so that a start can fail.
 */
package com.lt.netgame.record;

import static org.junit.Assert.*;

import android.media.MediaRecorder;

import com.lt.netgame.activity.Game;
import com.lt.netgame.activity.GameHandler;
import com.lt.netgame.activity.GameOpen;
import com.lt.netgame.util.ApkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/** The native side records a voice message through GameHandler 100 and gets the file and the text. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lt.netgame.record", shadows = GameOpen.ShadowRecordKits.class)
public class RecordKitsTest {
	/** A phone's microphone without the RECORD_AUDIO permission: MediaRecorder refuses the source. */
	@Implements(MediaRecorder.class)
	public static class NoPermission extends ShadowMediaRecorder {
		@Implementation
		protected void setAudioSource(int source) {
			// Throwing here makes the start fail before any recording begins.
			throw new RuntimeException("setAudioSource failed.");
		}
	}

	private static ActivityController<Game> open(int useIflytek) throws Exception {
		// The mode is set before Game opens; 0 and 1 are the two values tested.
		ApkInfo.getInstance().setUseIflytek((byte) useIflytek);
		return GameOpen.open();
	}

	/**
	 * A stop passes no name; the message is posted and then run by idling.
	 */
	private static void post(int cmd, String... name) {
		GameHandler.getInstance().postMsg(GameHandler.MSG_RECORD, cmd, name);
		GameOpen.idle();
	}

	@Test
	public void recordingStartsAndStopsAndTheFileReachesNative() throws Exception {
		open(0);
		post(RecordKits.CMD_START, "voice1");
		// a start right after the stop records again once the first recording has reported
		GameHandler.getInstance().postMsg(GameHandler.MSG_RECORD, RecordKits.CMD_STOP);
		post(RecordKits.CMD_START, "voice4");
		post(RecordKits.CMD_STOP);
		// Reports arrive asynchronously, so the test waits until both recordings have reported
		// before comparing the calls.
		assertTrue(GameOpen.await(() -> GameOpen.nativeCalls.size() >= 2));
		String dir = ApkInfo.getInstance().getExtendRecordPath();
		assertEquals("[nativeRecordOver " + dir + "voice1 null_str, nativeRecordOver " + dir + "voice4 null_str]",
				GameOpen.nativeCalls.toString());
	}

	@Test
	@Config(shadows = NoPermission.class)
	public void recordingWithNoPermissionFails() throws Exception {
		open(0);
		post(RecordKits.CMD_START, "voice2");
		// A start that fails reports at once, with null_str in both places.
		assertEquals("[nativeRecordOver null_str null_str]", GameOpen.nativeCalls.toString());
	}

	@Test
	public void iflytekWithNoServiceShowsItsErrorAndEndsWithThePause() throws Exception {
		ActivityController<Game> c = open(1);
		post(RecordKits.CMD_START, "voice3");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("本机没有语音服务"));
		// Pausing Game ends the speech session, and only then does the failed recording report to
		// native.
		c.pause();
		assertTrue(GameOpen.await(() -> !GameOpen.nativeCalls.isEmpty()));
		assertEquals("[nativeRecordOver null_str null_str]", GameOpen.nativeCalls.toString());
	}
}
