/*
 * Drives a cloud speech recognizer that transcribes Mandarin speech and also saves the captured
 * audio as PCM at savePath+recName+".pcm". That file is then converted to AMR at getFinalFile.
 * init must run first to register with the speech library and store the context. start sets
 * parameters, begins listening and resets the text and error. The listener fills finalResult,
 * volume and errorTip as callbacks arrive. stop waits for listening to end, then converts the PCM
 * file and deletes it.
 */
package com.lt.netgame.record;

import android.content.Context;
import android.media.AmrInputStream;
import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.lt.netgame.activity.GameHandler;
import com.lt.netgame.util.LTLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IFlytekRecorder implements Recorder {
	private Context ctx;
	private static final String TAG = "Iflytek Recorder";
	private String recName ,savePath,errorTip;
	private SpeechRecognizer sr;
	private StringBuffer finalResult;
	private int volume;

	@Override
	public void init(Context ctx) {
		this.ctx = ctx;
		// Registers the app with the speech library before any recognizer is created.
		SpeechUtility.createUtility(ctx, "appid=YOUR_IFLYTEK_APP_ID");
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
	private String getPCMCache() {
		return savePath+recName+".pcm";
	}

	@Override
	public int getVolume() {
		return volume;
	}

	@Override
	public void start() throws Exception {
		// One recognizer is created and reused across recordings; its parameters are set again on
		// every start.
		if (sr == null) {
			sr = SpeechRecognizer.createRecognizer(ctx, null);
		}
	    sr.setParameter("domain", "iat");
	    sr.setParameter("language", "zh_cn");
	    sr.setParameter("accent", "mandarin ");
	    sr.setParameter("sample_rate", "8000");
		sr.setParameter("timeout", "5000");
		sr.setParameter("speech_timeout", "20000");
		sr.setParameter("volume", "100");
		// Makes the recognizer write its captured audio to this path, which convertTOAMR later
		// reads.
		sr.setParameter("asr_audio_path", getPCMCache());

		sr.startListening(mrecListener);
		finalResult = new StringBuffer();
		errorTip = null;
	}

	@Override
	public void stop() throws Exception {
		if (sr != null) {
			try {
				sr.stopListening();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Spins until the recognizer stops listening, so conversion starts only after capture has
		// ended.
		while (sr.isListening()) {
			LTLog.d(TAG, "wait for speech end....");
		}
		convertTOAMR();
	}
	
	@Override
	public void doRecord() throws IOException {
	}

	protected void convertTOAMR() throws Exception {
		File pcmFile = new File(getPCMCache());
		// wait up to about two seconds for the recognizer to write the PCM file
		for (int i = 10; i > 0; i--) {
			if (pcmFile.exists()) {
				break;
			}else{
				Thread.sleep(200);
			}
		}
		// AmrInputStream encodes the PCM read from the file into AMR-NB frames.
		AmrInputStream aStream = new AmrInputStream(new FileInputStream(pcmFile));
		OutputStream ous = new FileOutputStream(getFinalFile());
		byte[] x = new byte[1024];
		// These six bytes form the AMR file header "#!AMR\n" that precedes the encoded frames.
		ous.write('#');
		ous.write('!');
		ous.write('A');
		ous.write('M');
		ous.write('R');
		ous.write('\n');
		// Copies until read returns 0 or -1.
		while (true) {
			int len = aStream.read(x);
			if (len > 0) {
				ous.write(x, 0, len);
			}else{
				break;
			}
		}
		ous.close(); 
		aStream.close(); 
		// The PCM cache is deleted only after both streams are closed.
		pcmFile.delete();

	}

	private RecognizerListener mrecListener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int vol){
			// Scales the recognizer's level against 30 into 0..10000, e.g. 15 gives 5000.
			volume = (int) (((float)vol/(float)30) * 10000);
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
				LTLog.d(TAG, results.getResultString());
				StringBuffer ret = new StringBuffer();
				try {
					JSONTokener tokener = new JSONTokener(results.getResultString());
					JSONObject joResult = new JSONObject(tokener);

					// Each "ws" entry is one word slot; only its first "cw" candidate's "w" text
					// is kept.
					JSONArray words = joResult.getJSONArray("ws");
					for (int i = 0; i < words.length(); i++) {
						JSONObject wsItem = words.getJSONObject(i);
						JSONArray items = wsItem.getJSONArray("cw");
						JSONObject obj = items.getJSONObject(0);
						ret.append(obj.getString("w"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs even when parsing fails, so any words parsed before the error still
					// join the text.
					finalResult.append(ret);
				}
		}
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		@Override
		public void onError(SpeechError error) {
			// Setting errorTip also makes getText return "null_str" until the next start.
			errorTip = error.getMessage();
			GameHandler.getInstance().showTestToast(errorTip);
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onBeginOfSpeech() {
		}
	};

	@Override
	public String getText() {
		String finaltext = "null_str";
		// With an error, no start yet, or only whitespace, "null_str" is returned. Longer text is
		// cut, e.g. 70 characters become the first 57 plus "..." for 60 in total.
		if (errorTip != null) {
			return finaltext;
		}else if (finalResult == null) {
			return finaltext;
		}else{
			
			String temp = finalResult.toString();
			temp = temp.trim();
			if (temp.length() == 0) {
				return finaltext;
			}else if(temp.length() > 60){
				temp = temp.substring(0, 57) + "...";
			}
			return temp;
		}
	}

	@Override
	public String errorTip() {
		return errorTip;
	}

}
