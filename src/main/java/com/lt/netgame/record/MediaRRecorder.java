/*
 * Records microphone audio with MediaRecorder directly into an AMR-NB file at savePath+recName,
 * sampled at 8000 Hz. start fails if a recording is already active. stop releases the recorder and
 * clears it so start can run again. doRecord has nothing to do because MediaRecorder writes the
 * file itself.
 */
package com.lt.netgame.record;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.IOException;

public class MediaRRecorder implements Recorder {
	private static final int RATE_IN_HZ = 8000;
	private String recName ,savePath;
	private MediaRecorder mr;

	@Override
	public void init(Context ctx) {
	}
	
	@Override
	public String getRecName() {
		return recName;
	}
	@Override
	public void setRecName(String recName) {
		this.recName = recName;
	}
	@Override
	public String getSavePath() {
		return savePath;
	}
	@Override
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	@Override
	public String getFinalFile() {
		return savePath+recName;
	}

	@Override
	public void start() throws Exception {
		if (mr != null) {
			throw new Exception("MediaRecorder mr is not null");
		}
		try {
			mr = new MediaRecorder();
			// Source, format, encoder, rate and file must be set in this order before prepare and
			// start, matching MediaRecorder's state sequence; calls out of order throw
			// IllegalStateException.
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);
			mr.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mr.setAudioSamplingRate(RATE_IN_HZ);
			mr.setOutputFile(savePath+recName);
			mr.prepare();
			mr.start();
		} catch (Exception e) {
			if (mr != null) {
				// Frees the native recorder when setup fails, then the exception is passed on.
				mr.release();
			}
			throw e;
		}
	}

	@Override
	public void stop() throws Exception {
		if (mr != null) {
			try {
				mr.stop();
				mr.release();
			} catch (Exception e) {
				throw e;
			}finally{
				// Cleared even when stop throws, so start can be called again.
				mr = null;
			}
		}
	}

	@Override
	public int getVolume() {
		// getMaxAmplitude gives the peak since its previous call; 0 is returned when not
		// recording.
		return (mr != null ? mr.getMaxAmplitude() : 0);
	}

	@Override
	public void doRecord() throws IOException {
	}

	@Override
	public String getText() {
		return "null_str";
	}

	@Override
	public String errorTip() {
		return null;
	}

}
