/*
 * Stand-in for the iFlytek speech cloud SDK: the speech recognizer. There is no speech service on
 * this device, so listening never starts: startListening ends in the listener's onError with a
 * SpeechError, posted to the UI thread as the service's answer would be, and no audio is written.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
	public static final int ERROR_NO_SERVICE = 21001;

	/** Told when the recognizer is ready or failed to start (never, here). */
	public interface InitListener {
	}

	/** @param initListener may be null; with no service there is nothing to initialise, so it is not called */
	public static SpeechRecognizer createRecognizer(Context ctx, InitListener initListener) {
		return new SpeechRecognizer();
	}

	/** A setting of the listening session: with no service there is nothing to set. */
	public void setParameter(String key, String value) {
	}

	public void startListening(final RecognizerListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new SpeechError(ERROR_NO_SERVICE, "本机没有语音服务"));
			}
		});
	}

	public void stopListening() {
	}

	/** Never listening: there is no service to listen with. */
	public boolean isListening() {
		return false;
	}
}
