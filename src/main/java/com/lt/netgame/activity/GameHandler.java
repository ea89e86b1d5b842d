/*
 * Queues work requested by the game and runs it on the handler's thread: callers post a tag plus
 * optional int and string arrays, and handleMessage runs the matching action such as a toast, the
 * download screen, the picture picker, texture reload progress, video, the exit dialog, the
 * clipboard or a progress dialog. One shared instance is created lazily by getInstance. The arrays
 * travel in the Message bundle under two fixed keys that postMsg, postMsgDelay, showToast and
 * showTestToast write and handleMessage reads.
 */
package com.lt.netgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lt.netgame.avatar.PicFileManager;
import com.lt.netgame.jni.JNIKits;
import com.lt.netgame.jni.TextureCache;
import com.lt.netgame.jni.Video;
import com.lt.netgame.record.RecordKits;
import com.lt.netgame.util.LTLog;
import com.lt.netgame.util.ProgressRounder;

public class GameHandler extends Handler {

	private static final String TAG = "NetGame GameHandler"; 
	/**
	 * Created on the first getInstance call with Handler's no-argument constructor, which binds it
	 * to the looper of the thread making that call.
	 */
	private static GameHandler instance;
	
	// tag
	public static final int MSG_RECORD = 100;

    /**
     * Tags for msg.what; each must match one case in handleMessage, and an unmatched tag is
     * ignored.
     */
    public static final int MSG_DOWNPART = 200;
	public static final int MSG_TOAST = 300;
	public static final int MSG_OPEN_HEAD_DIALOG = 400;
    public static final int MSG_INIT_RELOADTEXTURE = 500;
    public static final int MSG_RELOADTEXTURE_PRO = 501;
    public static final int MSG_PLAY_VIDEO = 600;
    public static final int MSG_OPEN_SYS_EXIT = 700;
    public static final int MSG_SET_CLIPBOARD = 800;
    public static final int MSG_PROGRESS_OPEN = 1000;
    public static final int MSG_PROGRESS_CLOSE = 1001;
    public static final int MSG_CHECK_LOADING_TIMEOUT = 1002;

	// static and construct
	public static GameHandler getInstance(){
		if (instance == null) {
			instance = new GameHandler();
			LTLog.i(TAG, "Game Handler Init!");
		}
		return instance;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// get data
		int[] intarrs = msg.getData().getIntArray("handlerInfoIntArray");
		// Either array is null when the poster supplied none, because the post helpers skip empty
		// arrays; the cases below index into them without checks, so each tag needs the arrays it
		// reads.
		String[] info = msg.getData().getStringArray("handlerInfoStringArray");
		
		// check tag
		switch(msg.what){
		case MSG_RECORD:
            // RecordKits receives the whole Message, bundle included.
            RecordKits.getInstance().handleMsg(msg);
			break;
		case MSG_TOAST:
			Game.getInstance().showToast(info);
			break;
		
		// game down part
		case MSG_DOWNPART:
			// Needs at least one int and two strings, name then url; the part number becomes a
			// string and all three go to the Update activity as one string array extra.
			int part = intarrs[0];
			String name = info[0];
			String url = info[1];
			Bundle bundle = new Bundle();
			bundle.putStringArray("call_from_game_down_part", new String[]{part+"", name, url});
			Intent intent = new Intent(Game.getInstance(), Update.class);
			intent.putExtras(bundle);
			Game.getInstance().startActivity(intent);
			break;
		
		// open head dialog
		case MSG_OPEN_HEAD_DIALOG:
			PicFileManager.getInstance().showPicturePicker(Game.getInstance());
			break;
			
		// init and update reload textrue tag 
		case MSG_INIT_RELOADTEXTURE:
			TextureCache.initReloadView();
			break;
	    case MSG_RELOADTEXTURE_PRO:
	    	// Needs two ints, passed in order as the two progress values.
	    	TextureCache.updateReloadView(intarrs[0], intarrs[1]);
	    	break;
	    	
	    case MSG_PLAY_VIDEO:
	    	Video.playVideo(info[0]);
	    	break;
	    
    	// open game exit
    	case MSG_OPEN_SYS_EXIT:
    		Game.getInstance().exit();
    		break;
    	// set clipboard content
    	case MSG_SET_CLIPBOARD:
    		JNIKits.setClipboardContent(info[0]);
    		break;

	    // progress dialog
	    case MSG_PROGRESS_OPEN:
	   		// Reads msg.arg1 rather than the bundle; none of the post helpers here set arg1, so it
	   		// is 0 unless the caller builds the Message itself.
	   		ProgressRounder.getInstance().openProgress(msg.arg1);
			break;
	    case MSG_PROGRESS_CLOSE:
	   		ProgressRounder.getInstance().closeProgress();
			break;
	    case MSG_CHECK_LOADING_TIMEOUT:
	   		ProgressRounder.getInstance().checkProgressTimeOut();
	   		break;
		}
	}

	// post message handler part
	public void postMsg(int tag, int[] intarr, String... args){
		// An array is stored only if non-null and non-empty, otherwise handleMessage reads null
		// for it; the message is queued now and handled later on the handler's thread.
		Message msg = new Message();
		msg.what = tag;
		
		Bundle bundle = new Bundle();
		if(args != null && args.length > 0){
			bundle.putStringArray("handlerInfoStringArray", args);
		}
		if(intarr != null && intarr.length > 0){
			bundle.putIntArray("handlerInfoIntArray", intarr);
		}
		msg.setData(bundle);
		sendMessage(msg);
	}
	
	public void postMsg(int tag, int args0, String... args){
		// Wraps the single int, so postMsg(MSG_DOWNPART, 2, name, url) gives intarrs {2} and info
		// {name, url}.
		this.postMsg(tag, new int[]{args0}, args);
	}
	
	public void postMsgDelay(long delay, int tag, int[] args0, String... args){
		Message msg = new Message();
		msg.what = tag;
		
		Bundle bundle = new Bundle();
		if(args != null && args.length > 0){
			bundle.putStringArray("handlerInfoStringArray", args);
		}
		if(args0 != null && args0.length > 0){
			bundle.putIntArray("handlerInfoIntArray", args0);
		}
		msg.setData(bundle);
		// delay is in milliseconds from now; the bundle is filled the same way as in postMsg.
		sendMessageDelayed(msg, delay);
	}
	
	// show toast
	public void showToast(String... args){
		// Null or empty args post nothing, unlike postMsg, which still posts a message with an
		// empty bundle.
		if(args != null && args.length != 0)
		{
			Message msg = new Message();
			msg.what = MSG_TOAST;
			
			Bundle bundle = new Bundle();
			bundle.putStringArray("handlerInfoStringArray", args);
			msg.setData(bundle);
			
			sendMessage(msg);
		}
	}
	
	public void showTestToast(String... args){
		if(args != null && args.length != 0)
		{
			Message msg = new Message();
			msg.what = MSG_TOAST;
			
			Bundle bundle = new Bundle();
			bundle.putStringArray("handlerInfoStringArray", args);
			msg.setData(bundle);
			
			sendMessage(msg);
		}
	}

	public void lockGameWithProgress(){
	}
	
	public void lockGameWithShortProgress(){
	}

	public void unlockGameProgress() {
	}
	
}
