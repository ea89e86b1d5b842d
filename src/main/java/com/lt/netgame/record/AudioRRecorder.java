/*
 * Records raw 16-bit stereo PCM at 8000 Hz from the microphone into savePath+recName+".pcm" and
 * tracks a relative loudness value. start opens the cache file and the AudioRecord. The caller
 * must then call doRecord repeatedly; each call pulls one buffer into the file. stop releases the
 * recorder and closes the file. getFinalFile names a path without the ".pcm" suffix, which this
 * class does not write.
 */
package com.lt.netgame.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRRecorder implements Recorder {
	private String recName ,savePath;
	private AudioRecord ar;
	private FileOutputStream pcmFos;
	private int bufSize,volumValue; 
	private float maxVolumValue;

	private static int sampleRateInHz = 8000;
	private static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private int audioSource = MediaRecorder.AudioSource.MIC;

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
	private String getPCMCache() {
		return savePath+recName+".pcm";
	}

	@Override
	public void start() throws Exception {
		// A second start without stop throws, so an active AudioRecord is not replaced.
		if (ar != null) {
			throw new Exception("MediaRecorder mr is not null");
		}
		try {
			File pcmcache = new File(getPCMCache());
			if (pcmcache.exists()) {
				pcmcache.delete();
			}
			pcmFos = new FileOutputStream(pcmcache);
			bufSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
			ar = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufSize);
			ar.startRecording();
		} catch (Exception e) {
			// An AudioRecord created before the failure is released, then the exception is passed
			// on.
			if (ar != null) {
				ar.release();
			}
			throw e;
		}
	}

	@Override
	public void stop() throws Exception {
		if (ar != null) {
			try {
				ar.stop();
				ar.release();
			} catch (Exception e) {
				throw e;
			}finally{
				// ar is cleared even if stop or release throws, so a later start is allowed.
				ar = null;
			}
		}
		if (pcmFos != null) {
			pcmFos.flush();
			pcmFos.close();
			pcmFos = null;
		}
	}

	@Override
	public int getVolume() {
		// Reads 0 whenever no recording is active.
		return (ar != null ? volumValue : 0);
	}
	
	@Override
	public void doRecord() throws IOException{
		// Needs a successful start first; the buffer size is the platform minimum computed there.
		byte[] audiodata = new byte[bufSize];
		int readsize = ar.read(audiodata, 0, bufSize);
		if (AudioRecord.ERROR_INVALID_OPERATION != readsize && pcmFos != null) {
			// Sum of squared signed byte values, e.g. bytes 10 and -20 add 100 + 400 = 500.
			long v = 0;  
		        for (int i = 0; i < audiodata.length; i++) 
		        { 
		            v += audiodata[i] * audiodata[i];  
		            pcmFos.write(audiodata[i]);
		        } 
		      // The mean square divided by 10000 is compared with the loudest value seen so far.
		      // volumValue is the current value as a share of that peak, scaled to 0..10000, e.g.
		      // temp 2 with peak 8 gives 2500.
		      float temp = ((float)v)/((float)readsize)/(10000);  
		      if (temp > maxVolumValue) {
				maxVolumValue = temp;
			}
		      volumValue = (int) (temp / maxVolumValue * 10000);
		}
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
