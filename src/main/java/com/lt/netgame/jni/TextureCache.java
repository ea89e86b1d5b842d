/*
 * Shows a full-screen overlay with a progress bar and text while textures reload, removes it when
 * loading is done, and forwards reload requests to the game handler as messages. The static
 * reloadLayoutId is -1 while no overlay is attached and otherwise holds the overlay's view id.
 * Because of that, initReloadView inflates the overlay only once, and updateReloadView detaches it
 * when curNum reaches totalNum. initReload sends message 500 and reloadTexOneByOne posts message
 * 501 carrying the counts.
 */
package com.lt.netgame.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lt.netgame.NetGameApp;
import com.lt.netgame.activity.Game;
import com.lt.netgame.activity.GameHandler;
import com.ltgame.xydj.yys189.R;

public class TextureCache {
	/**
	 * -1 means no overlay is attached; any other value is the id used to find the overlay and
	 * remove it.
	 */
	private static int reloadLayoutId = -1;
	public static int getReloadLayoutId(){
		return reloadLayoutId;
	}
	public static void setReloadLayoutId(int reloadLayoutId){
		TextureCache.reloadLayoutId = reloadLayoutId;
	}
	
	public static void initReloadView() {
		// Inflating only while the id is -1 keeps repeated progress updates from stacking overlays
		// on the content view.
		if (getReloadLayoutId() == -1) {
			FrameLayout mFrameLayout = (FrameLayout) ((LayoutInflater) Game.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.lt_netgame_layout_reload, null);
			
			Game.getInstance().addContentView(mFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			Bitmap background = BitmapFactory.decodeResource(Game.getInstance().getResources(), R.drawable.lt_netgame_update_back);
	        View v = Game.getInstance().findViewById(R.id.lt_netgame_layout_reload);
	        v.setBackgroundDrawable(new BitmapDrawable(background));
			
	        // Storing the inflated root's id marks the overlay as shown; this relies on the
	        // layout's root view carrying an id.
	        reloadLayoutId = mFrameLayout.getId();
		}
	}
	
	public static void updateReloadView(int curNum ,int totalNum) {
		// Completion branch: the overlay is detached and the id reset to -1, so a later reload
		// inflates a fresh overlay. With totalNum 0 and curNum 0 this branch runs, so the
		// percentage division below is never reached with a zero total.
		if (curNum >= totalNum) {
			ViewGroup layout = (ViewGroup) Game.getInstance().findViewById(android.R.id.content);
			View progressDialog = Game.getInstance().findViewById(getReloadLayoutId());
			if (progressDialog != null && layout != null) {
				// Clearing the background first drops the view's reference to the decoded bitmap
				// before the view is removed.
				progressDialog.setBackgroundDrawable(null);
				layout.removeView(progressDialog);
				reloadLayoutId = -1;
				System.gc();
			}
		}else{
			initReloadView();
			TextView x = (TextView) Game.getInstance().findViewById(R.id.lt_netgame_reload_progress_text);
			x.setText(Game.getInstance().getString(R.string.lt_netgame_string_tip_reload_texture)+curNum+"/"+totalNum);
			ProgressBar progress = (ProgressBar) Game.getInstance().findViewById(R.id.lt_netgame_reload_progress_bar1);
			// Percentage from the counts, e.g. curNum 3 and totalNum 12 give 0.25 * 100 = 25.
			progress.setProgress((int) ((((float)curNum)/(float)totalNum) * 100));
		}
	}

    public static void initReload(){
        GameHandler.getInstance().sendEmptyMessage(500);
    }
    
    public static void reloadTexOneByOne(final int curNum,final int totalNum){
    	// The finishing step goes through postMsgDelay and progress steps through postMsg; both
    	// carry the counts and the reload tip text.
    	if (curNum >= totalNum) {
    		GameHandler.getInstance().postMsgDelay(500, 501, new int[]{curNum,totalNum},
    				NetGameApp.getInstance().getString(R.string.lt_netgame_string_tip_reload_texture));
		}else{
			GameHandler.getInstance().postMsg(501, new int[]{curNum,totalNum},
					new String[]{NetGameApp.getInstance().getString(R.string.lt_netgame_string_tip_reload_texture)});
		}
    }
}
