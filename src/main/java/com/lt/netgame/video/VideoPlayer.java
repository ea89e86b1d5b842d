package com.lt.netgame.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * Plays a video file over the whole screen of an activity with Android's VideoView. When the video
 * ends, or cannot be played, the view is removed and the callback is told. Runs on the UI thread.
 */
public class VideoPlayer {
	private Activity act;
	private VPCallback callback;
	private VideoView view = null;
	private String videoFile = null;

	public VideoPlayer(Activity act, VPCallback callback) {
		this.act = act;
		this.callback = callback;
	}

	/** Plays the file; a video that is still playing is replaced. */
	public void play(String file) {
		// Closing first keeps at most one video view on the screen.
		close();
		videoFile = file;
		view = new VideoView(act);
		view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				end();
			}
		});
		view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				end();
				// true marks the error as handled, so VideoView shows no error dialog and does not
				// also call the completion listener.
				return true;
			}
		});
		act.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setVideoPath(file);
		view.start();
	}

	public void pause() {
		if (view != null) {
			view.pause();
		}
	}

	public void resume() {
		if (view != null) {
			view.start();
		}
	}

	/** The file of the video played last. */
	public String getVideoFile() {
		// Still set after the video has ended or failed.
		return videoFile;
	}

	private void end() {
		close();
		// The view is closed before the callback, so the callback may call play again.
		callback.videoEnd(this);
	}

	private void close() {
		if (view != null) {
			view.stopPlayback();
			((ViewGroup) view.getParent()).removeView(view);
			// Null makes pause, resume and close do nothing until the next play.
			view = null;
		}
	}
}
