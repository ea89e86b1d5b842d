/*
 * Keeps one process-wide application object that tracks the registered activities so the app can
 * be shut down, sent to the store page, or relaunched in one call. onCreate stores the singleton
 * and creates the list, and activities add and remove themselves with addActivity and delActivity.
 * Each exit path runs onTerminate, finishes every listed activity and stops the Cocos2d-x engine;
 * finishApp and finshToMarket then kill the process, while restartApp starts the launch activity
 * again.
 */
package com.lt.netgame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telrelix.PaymentSdkV2.PaymentBaseApplication;
import com.lt.netgame.util.LTLog;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;

public class NetGameApp extends PaymentBaseApplication {
	
	private static final String TAG = "NetGame App"; 
	/**
	 * Set only in onCreate, so getInstance returns null, and logs an error, until the application
	 * has been created.
	 */
	private static NetGameApp instance = null;
	
	/**
	 * Created in onCreate; finishApp and finshToMarket set it to null, while restartApp only
	 * empties it.
	 */
	private ArrayList<Activity> activityList;
	
	public static NetGameApp getInstance(){
		
		if(instance == null){
			LTLog.e(TAG, "Application instacnce is null, this can't be happend!");
		}
		
		return instance;
	}
	
	public void addActivity(Activity act){
		activityList.add(act);
	}
	
	public void delActivity(Activity act){
		activityList.remove(act);
	}
	
	public void finishApp(){
		onTerminate();
		for(Activity act : activityList){
			act.finish();
		}
		activityList = null;
		Cocos2dxHelper.end();
		Cocos2dxHelper.terminateProcess();
		System.exit(0);
	}
	
	/**
	 * 此函数执行后接着执行exit
	 */
	public void finshToMarket(){
		onTerminate();
		for(Activity act : activityList){
			act.finish();
		}
		activityList = null;
		
		Cocos2dxHelper.end();
		
		Uri uri = Uri.parse("market://details?id=" + getPackageName());  
        Intent it = new Intent(Intent.ACTION_VIEW, uri);  
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the application
        // context rather than on an activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
		
		Cocos2dxHelper.terminateProcess();
		System.exit(0);
	}
	
	/**
	 * Unlike the other two exits, this keeps the process alive, so the list is emptied for the
	 * relaunched activities. getLaunchIntentForPackage can return null, which would throw at addFlags.
	 */
	public void restartApp(){
		onTerminate();
		for(Activity act : activityList){
			act.finish();
		}
		activityList.clear();
		
		Cocos2dxHelper.end();
		
		Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());  
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
    @Override
	public void onCreate() {
		
		LTLog.i(TAG, "onCreate Start");
		
		super.onCreate();
		activityList = new ArrayList<Activity>();
		// Assigned after the list exists, so code that sees a non-null instance also finds the
		// list ready.
		instance = this;
		
		LTLog.i(TAG, "onCreate End");
    }

    @Override
    public void onTerminate() {
    	
    	LTLog.i(TAG, "onTerminate Start");
    	
    	super.onTerminate();
    	
    	LTLog.i(TAG, "onTerminate End");
    }

    @Override
    public void onLowMemory() {
    	
    	LTLog.w(TAG, "onLowMemory!!!");
    	
        super.onLowMemory();
    }
}
