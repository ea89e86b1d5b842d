package com.lt.netgame.video;

/**
 * Told when a video played by a VideoPlayer has ended.
 */
public interface VPCallback {
	/**
	 * Called after the view has been removed; vp.getVideoFile still names the file.
	 */
	void videoEnd(VideoPlayer vp);
}
