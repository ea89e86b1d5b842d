/*
 * Links native code to a VideoPlayer that is created on first use. playVideoInGame only posts
 * message 600 with the file name to the game handler. playVideo builds the player if needed and
 * starts the file. When a video ends, the native side is told which file finished.
 */
package com.lt.netgame.jni;

import com.lt.netgame.activity.Game;
import com.lt.netgame.activity.GameHandler;
import com.lt.netgame.video.VPCallback;
import com.lt.netgame.video.VideoPlayer;

public class Video {
	private static VideoPlayer gameVP = null;
	private static void checkGameVP(){
		if (gameVP == null) {
			gameVP = new VideoPlayer(Game.getInstance(),new VPCallback() {
				
				@Override
				public void videoEnd(final VideoPlayer vp) {
					// The native callback is moved onto the GL thread instead of running on the
					// thread that reported the end.
					Game.getInstance().runOnGLThread(new Runnable() {
						@Override
						public void run() {
							nativeVideoOver(vp.getVideoFile());
						}
					});
				}
			});
		}
	}
	
	
	
	public static void playVideoInGame(String videoFile){
		GameHandler.getInstance().postMsg(600, null, new String[]{videoFile});
	}
	
	public static void playVideo(String videoFile){
		checkGameVP();
		gameVP.play(videoFile);
	}
	
	public static void pauseVideoInGame(){
		// Pause and resume do nothing until playVideo has created the player.
		if (gameVP != null) {
			gameVP.pause();
		}
	}
	
	public static void resumeVideoInGame(){
		if (gameVP != null) {
			gameVP.resume();
		}
	}
	
	public static native void nativeVideoOver(String videoFile);
}
