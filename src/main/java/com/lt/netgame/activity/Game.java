/*
 * Main Cocos2d-x activity: it loads the native game library, registers itself with NetGameApp,
 * sets up payments, screen options, the download address, the shared GameHandler and the SDK
 * helpers. It then forwards each lifecycle event, key press, activity result and payment result to
 * those helpers. GameHandler calls exit and showToast on this activity when messages arrive, and
 * exit can end the whole app through NetGameApp.finishApp.
 */
package com.lt.netgame.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.telrelix.PaymentSdkV2.PaymentCb;
import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.lt.netgame.NetGameApp;
import com.lt.netgame.avatar.PicFileManager;
import com.lt.netgame.jni.SDKWrapper;
import com.lt.netgame.jni.Share;
import com.lt.netgame.record.RecordKits;
import com.lt.netgame.util.ActivityUtil;
import com.lt.netgame.util.ApkInfo;
import com.lt.netgame.util.DeviceInfo;
import com.lt.netgame.util.FileUtil;
import com.lt.netgame.util.LTLog;
import com.lt.netgame.util.ProgressRounder;
import com.ltgame.xydj.yys189.R;
import com.norvofen.union.Norvofen;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Game extends Cocos2dxActivity implements PaymentCb {
	
	private static final String TAG = "NetGame Game Main";
	
	// static and construct
	private static Game instance = null; 
	
	/**
	 * Returns the current activity, which is null before onCreate; passing any argument only
	 * changes which message is logged, never the return value.
	 */
	public static Game getInstance(int... params){
		if(instance == null){
			if(params.length > 0){
				LTLog.i(TAG, "Game Activity is null, default processes!");
			}else{
				
				LTLog.e(TAG, "Game Activity is null, Big Bug!");
			}
		}else{
			if(params.length > 0){
				LTLog.i(TAG, "Game Activity is not null, go to game!");
			}
		}
			
		return instance; 
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		FileUtil.loadNative("Game");
		super.onCreate(savedInstanceState);

		// Set early because GameHandler's message cases reach this activity through getInstance.
		instance = this;
		NetGameApp.getInstance().addActivity(this);
		PaymentJoy.onCreate(this);

		ActivityUtil.setScreenOn(getWindow());
		ActivityUtil.setSensorLand(this);

		ApkInfo.nativeSetFileUtilsAddress(ApkInfo.getInstance().getDownURL());
		// If this is the first call, the handler is created here on the main thread, so its
		// messages are handled on that thread.
		GameHandler.getInstance();

		
		SDKWrapper.init(this);
		
		// Registered here and unregistered in onDestroy, so both calls must use the same
		// DeviceInfo object.
		registerReceiver(DeviceInfo.getInstance(), DeviceInfo.getInstance().getReceiverFilter());
		Share.init(this);
        RecordKits.getInstance().init(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		SDKWrapper.onStart();
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		SDKWrapper.onRestart();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKWrapper.onNewIntent(intent);
	}

	
	@Override
	protected void onResume() {
		super.onResume();

		SDKWrapper.onResume(this);
		com.lt.netgame.jni.Video.resumeVideoInGame();
        ProgressRounder.getInstance().resumeProgress();
	}


	@Override
	protected void onPause() {
		super.onPause();
		SDKWrapper.onPause();
		com.lt.netgame.jni.Video.pauseVideoInGame();
        RecordKits.getInstance().onPause();
        ProgressRounder.getInstance().pauseProgress();
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		SDKWrapper.onStop();
	}


	@Override
	protected void onDestroy() {
		// Removes this activity from NetGameApp's list so a later exit path does not try to finish
		// it again.
		NetGameApp.getInstance().delActivity(this);
		super.onDestroy();
		unregisterReceiver(DeviceInfo.getInstance());
		SDKWrapper.onDestroy();
        ProgressRounder.getInstance().closeProgress();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The superclass result is ignored and false is returned for every key; Back additionally
		// asks SDKWrapper to open its exit flow.
		super.onKeyDown(keyCode, event);
		
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			SDKWrapper.openNativeGameExit();
		} 
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data); 
        // Every result goes to both the picture manager and the next handler, whatever its request
        // code.
        PicFileManager.getInstance().handActivityResult(this, requestCode, resultCode, data);
        Norvofen.getInstance().activityResult(requestCode, resultCode,data);
    } 

    public void exit(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setMessage(R.string.lt_netgame_string_exit);
		   
		   // Only the positive button ends the app; finishApp finishes all activities and kills
		   // the process, so nothing after it runs.
		   builder.setPositiveButton(R.string.lt_netgame_string_bt_exit, new android.content.DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				NetGameApp.getInstance().finishApp();
			}
		   });
		   
		   builder.setNegativeButton(R.string.lt_netgame_string_menu_cancle, new android.content.DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
		   });
		   
		   AlertDialog dialog = builder.create();
		   dialog.show();
	}
    
    /**
     * Joins all arguments with no separator, so ("Lv ", "5") shows "Lv 5"; a null array returns
     * without a toast, while an empty one shows an empty toast.
     */
    public void showToast(String ... args) {
		String showToastString = "";
		if (args == null){
			return;
		}
    	for(String a : args){
    		showToastString += a;
    	}
    	Toast.makeText(this, showToastString, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void PaymentResult(int type, String[] result) {
		// Called back by the payment SDK set up in onCreate; type and result are passed on
		// unchanged.
		SDKWrapper.PaymentResult(type, result);
	}

}
