/*
 * Plays a video through `Video.playVideoInGame` and finds the VideoView it adds as the next child
 * of Game's content view. Pausing and resuming the Game controller pause and restart the video.
 * Firing the completion listener removes the view and calls `nativeVideoOver` with the path.
 */
package com.lt.netgame.jni;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.VideoView;

import com.lt.netgame.activity.Game;
import com.lt.netgame.activity.GameOpen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

/** The native side plays a video over the game screen and hears when it ends. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lt.netgame.jni", shadows = GameOpen.ShadowVideo.class)
public class VideoTest {
	@Test
	public void videoPlaysPausesWithTheScreenAndItsEndReachesNative() throws Exception {
		ActivityController<Game> c = GameOpen.open();
		ViewGroup content = c.get().findViewById(android.R.id.content);
		// The child count before playback is the index at which the added VideoView appears.
		int views = content.getChildCount();
		Video.playVideoInGame("/sdcard/intro.mp4");
		GameOpen.idle();
		VideoView view = (VideoView) content.getChildAt(views);
		ShadowVideoView video = shadowOf(view);
		assertEquals("/sdcard/intro.mp4", video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		c.pause();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		c.resume();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		video.getOnCompletionListener().onCompletion(null);
		GameOpen.idle();
		// On completion the VideoView is removed, so the count returns to its earlier value.
		assertEquals(views, content.getChildCount());
		assertEquals("[nativeVideoOver /sdcard/intro.mp4]", GameOpen.nativeCalls.toString());
	}
}
