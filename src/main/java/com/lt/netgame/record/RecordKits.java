package com.lt.netgame.record;

import android.app.Activity;
import android.os.Message;

import com.lt.netgame.activity.Game;
import com.lt.netgame.util.ApkInfo;
import com.lt.netgame.util.LTLog;

/**
 * Voice recording for the native game. The native side posts GameHandler message 100 (int array
 * [0] = CMD_START or CMD_STOP, string array [0] = the record name for a start), and polls getVolume
 * while recording. The recorder is the iFlytek one (speech to text) when ApkInfo.getUseIflytek() is
 * 1, else the AMR MediaRecorder one; it writes into ApkInfo's record folder. When a recording ends
 * (stop, pause, or a failure), nativeRecordOver gets the final file and the recognised text on the
 * GL thread, both "null_str" when it failed.
 */
public class RecordKits {
	private static final String TAG = "NetGame RecordKits";
	public static final int CMD_START = 0;
	public static final int CMD_STOP = 1;
	private static final String NONE = "null_str";
	private static RecordKits instance = null;

	private Recorder recorder = null;
	private volatile boolean recording = false;
	private Thread recordThread = null;

	/**
	 * Lazy and unsynchronized, so the first call should come from one thread; init must run before
	 * a start message uses the recorder.
	 */
	public static RecordKits getInstance() {
		if (instance == null) {
			instance = new RecordKits();
		}
		return instance;
	}

	public void init(Activity act) {
		recorder = ApkInfo.getInstance().getUseIflytek() == 1 ? new IFlytekRecorder() : new MediaRRecorder();
		recorder.init(act);
	}

	/** Called by the native game while recording. */
	public static int getVolume() {
		RecordKits kits = getInstance();
		return kits.recording ? kits.recorder.getVolume() : 0;
	}

	public void handleMsg(Message msg) {
		// Only [0] of the int array is read; a start while recording is ignored, and any value
		// other than the two commands does nothing.
		int cmd = msg.getData().getIntArray("handlerInfoIntArray")[0];
		if (cmd == CMD_START && !recording) {
			if (recordThread != null) {
				try {
					// the last recording may still be stopping and reporting: let it finish first
					recordThread.join();
				} catch (InterruptedException e) {
					// Restores the interrupt flag; the new recording still starts even though the
					// join was cut short.
					Thread.currentThread().interrupt();
				}
			}
			String[] info = msg.getData().getStringArray("handlerInfoStringArray");
			recorder.setSavePath(ApkInfo.getInstance().getExtendRecordPath());
			recorder.setRecName(info[0]);
			try {
				recorder.start();
			} catch (Exception e) {
				LTLog.printStackTrace(e);
				// A failed start still stops the recorder to release it, then reports "null_str"
				// at once; recording stays false and no thread is started.
				stopRecorder();
				recordOver(false);
				return;
			}
			// Set before the thread starts, else the loop would read false and end at once.
			recording = true;
			recordThread = new Thread(recordLoop, "Record Thread");
			recordThread.start();
		} else if (cmd == CMD_STOP) {
			// Stop only clears the flag; the record thread sees it within about 20 ms, stops the
			// recorder and reports.
			recording = false;
		}
	}

	/** The game went to the background: the recording ends. */
	public void onPause() {
		recording = false;
	}

	/** Feeds the recorder until the recording is ended, then stops it and reports. */
	private Runnable recordLoop = new Runnable() {
		@Override
		public void run() {
			boolean ok = true;
			try {
				while (recording) {
					recorder.doRecord();
					// the chosen recorder's doRecord returns at once (its framework captures), so the sleep keeps the loop from spinning
					Thread.sleep(20);
				}
			} catch (Exception e) {
				LTLog.printStackTrace(e);
				ok = false;
				// Clearing the flag makes getVolume return 0 and lets the next start message begin
				// a new recording.
				recording = false;
			}
			// stopRecorder comes first so the recorder is stopped even after a failed loop; a
			// failed stop also turns the result into a failure.
			ok = stopRecorder() && ok;
			recordOver(ok);
		}
	};

	private boolean stopRecorder() {
		try {
			recorder.stop();
			return true;
		} catch (Exception e) {
			LTLog.printStackTrace(e);
			return false;
		}
	}

	private void recordOver(boolean ok) {
		// On failure the recorder is not asked for its file or text.
		final String file = ok ? recorder.getFinalFile() : NONE;
		final String text = ok ? recorder.getText() : NONE;
		LTLog.i(TAG, "record over: " + file + " " + text);
		// nativeRecordOver must run on the GL thread, not on the record thread.
		Game.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeRecordOver(file, text);
			}
		});
	}

	public static native void nativeRecordOver(String file, String text);
}
