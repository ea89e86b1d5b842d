package com.lt.netgame.record;

import android.content.Context;

import java.io.IOException;

/**
 * A voice recorder. The recording goes to getSavePath() + getRecName() (getFinalFile()); between
 * start and stop, doRecord is called over and over.
 */
public interface Recorder {
	void init(Context ctx);

	String getRecName();

	void setRecName(String recName);

	String getSavePath();

	void setSavePath(String savePath);

	String getFinalFile();

	/**
	 * Throwing here makes RecordKits stop the recorder and report a failed recording.
	 */
	void start() throws Exception;

	void stop() throws Exception;

	/** The current loudness, 0 when not recording. */
	int getVolume();

	/**
	 * Called about every 20 ms between start and stop; an IOException ends the recording as
	 * failed.
	 */
	void doRecord() throws IOException;

	/** The recognised text, "null_str" when there is none. */
	String getText();

	/** Why the last recording failed, null when it did not. */
	String errorTip();
}
