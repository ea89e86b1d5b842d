/*
 * Native game code calls these static methods to log in, pay, share and run lifecycle hooks
 * through the Norvofen union SDK, while payment, exit and the extra menus go through PaymentJoy.
 * init reads two boolean switches from the Norvofen config, and each lifecycle method forwards to
 * Norvofen. Login state lives in static flags: login and switchAccount set the logining flag, and
 * a timestamp lets a new login start once the previous attempt is older than the limit. Results
 * going back to native code are posted to the GL thread.
 */
package com.lt.netgame.jni;

import android.app.Activity;
import android.content.Intent;

import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.PaymentParam;
import com.lt.netgame.NetGameApp;
import com.lt.netgame.activity.Game;
import com.lt.netgame.activity.GameHandler;
import com.lt.netgame.sdk.SDKListener;
import com.lt.netgame.util.LTLog;
import com.lt.netgame.util.PluginUtil;
import com.ltgame.xydj.yys189.R;
import com.norvofen.union.Norvofen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between the native game and the LT and Telrelix SDKs. Most calls do nothing until
 * SDKListener reports that init succeeded.
 */
public class SDKWrapper
{	
	/**
	 * Filled by init from the config key lt_usejoymenglogin; Boolean.parseBoolean gives false
	 * unless the value is "true" in any letter case, so a missing key leaves it false.
	 */
	public static boolean s_IsUseNORVOFEN = false;
	public static boolean s_IsAutoLogin = false;
	/**
	 * This class only ever clears it, in login, switchAccount and logout; as a public field it can
	 * be set true from outside.
	 */
	public static boolean s_IsSDKLogined = false;
	public static String TAG = "SDKWrapper";
	/**
	 * Together with m_lastLoginTime, keeps login from starting a second SDK login while one is
	 * pending.
	 */
	private static boolean m_IsSDKLogining = false;

	/**
	 * Zero until the first login, so the first isLoginingTimeTooLong check is true.
	 */
	private static long m_lastLoginTime = 0;
	/// 正在处理登录的最大时间(毫秒)
	private static final int m_LoginingLimitTime = 1*60*100;
	
	public static void toastMsg(String toastmsg)
	{
		GameHandler.getInstance().showToast(toastmsg);
	}

	public static void openGameExit()
	{
		SDKWrapper.quit();
	}
	
	public static void openNativeGameExit()
	{
		// Native exit code runs on the GL thread, not on the caller's thread.
		Game.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOpenExit();
			}
		});
	}

	
	/**
	 * Must run before isUseNORVOFEN or isAutoLogin are read, since both report false until then;
	 * SDKListener is registered here as the receiver of SDK callbacks.
	 */
	public static void init(Activity act) 
	{
		Norvofen.getInstance().init(act, SDKListener.getInstance(), true, true);
		s_IsUseNORVOFEN = Boolean.parseBoolean(Norvofen.getInstance().getConfig(NetGameApp.getInstance(), "lt_usejoymenglogin", "false"));
		s_IsAutoLogin = Boolean.parseBoolean(Norvofen.getInstance().getConfig(NetGameApp.getInstance(), "lt_platformautologin", "false"));
	}
	
	public static boolean isUseNORVOFEN()
	{
		return s_IsUseNORVOFEN;
	}
	public static boolean isAutoLogin()
	{
		return s_IsAutoLogin;
	}
	public static boolean isSDKLogined()
	{
		return s_IsSDKLogined;
	}
	public static void setSDKLogining(boolean b)
	{
		m_IsSDKLogining = b;
	}
	/**
	 * The limit is 1*60*100 = 6000 ms. Example: after a login at time t, a second call at t+5000
	 * with the flag still set returns early, while one at t+7000 starts a new login.
	 */
	private static boolean isLoginingTimeTooLong()
	{
		long curTime = System.currentTimeMillis();
		return curTime - m_lastLoginTime >  m_LoginingLimitTime;

	}
	public static boolean isSDKLogining()
	{
		return m_IsSDKLogining;
	}
	
	/**
	 * Lifecycle calls that arrive before init succeeds are dropped, not replayed later.
	 */
	public static void onStart() {
		if (SDKListener.getInstance().isHadInitOK()) 
		{
			Norvofen.getInstance().start(); 
		}
	}

	public static void onRestart() {
		if (SDKListener.getInstance().isHadInitOK()) 
		{
			Norvofen.getInstance().restart(); 
		}
	}

	public static void onNewIntent(Intent intent) {
		if (SDKListener.getInstance().isHadInitOK()) 
		{
			Norvofen.getInstance().newIntent(intent); 
		}
	}

	public static void onResume(Activity act) {
		if (SDKListener.getInstance().isHadInitOK()) 
		{
			Norvofen.getInstance().resume(act); 
		}
	}

	public static void onPause() {
		if (SDKListener.getInstance().isHadInitOK()) 
		{
			Norvofen.getInstance().pause(); 
		}
	}

	public static void onStop() {
		if (SDKListener.getInstance().isHadInitOK()) 
		{
			Norvofen.getInstance().stop(); 
		}		
	}

	public static void onDestroy() {
	    if(SDKListener.getInstance().isHadInitOK()) 
	    {
	    	Norvofen.getInstance().destroy(); 
	    }
	}
	
	/**
	 * 关闭游戏时调用
	 */
	public static void quit() 
	{
	    // The app is finished only from the Telrelix pre-exit callback, so quitting waits for that
	    // dialog or flow.
	    PaymentJoy.getInstance((Activity)Game.getInstance()).preExitGame((Activity)Game.getInstance(), new Runnable()
	    {
	    	@Override
			public void run() 
	    	{
	    		NetGameApp.getInstance().finishApp();
			}   	
	    });
	}
	
	// 固定参数
	public static final String LtJoyId = "LtJoyId";
	public static final String LtAppId = "LtAppId";
	public static final String LtInstantId= "LtInstantId";
	public static final String LtInstantAlias= "LtInstantAlias";
	public static final String LtReserve= "LtReserve";
	public static final String AppName = "AppName";
	public static final String RoleId = "RoleId";
	public static final String RoleName = "RoleName";
	public static final String RoleLevel = "RoleLevel";
	public static final String RoleVipLevel = "RoleVipLevel";
	public static final String RoleBalance = "RoleBalance";
	public static final String RoleFighting = "RoleFighting";
	public static final String RolePartyName = "RolePartyName";
	public static final String ProductId = "ProductId";
	public static final String ProductName = "ProductName";
	public static final String ProductIcon = "ProductIcon";
	public static final String ProductDescript = "ProductDescript";
	public static final String MoneyAmount = "MoneyAmount";
	
	public static final String AppExt1 = "AppExt1";
	public static final String AppExt2 = "AppExt2";
	public static final String AppExt3 = "AppExt3";

	public static void setLoginInfo(String roleInfoJson)
	{
		Map<String, String> map = new HashMap<String, String>();
		// These two entries are added before parsing, so setCommon still receives the app id
		// (default "0") and the app name when the JSON is invalid.
		map.put(LtAppId, Norvofen.getInstance().getConfig(NetGameApp.getInstance(), "lt_appid", "0"));
		map.put(AppName, NetGameApp.getInstance().getResources().getString(R.string.lt_netgame_string_appname));
		try
		{
			// Only this constructor can throw; optString returns "" for a missing key, so absent
			// fields become empty strings.
			JSONObject json = new JSONObject(roleInfoJson);
			// 把判断字段有放在最开头，后面不论什么错都不影响判断。	
			map.put(LtInstantId, json.optString(LtInstantId));
			map.put(LtInstantAlias, json.optString(LtInstantAlias));
			map.put(RoleId, json.optString(RoleId));
			map.put(RoleLevel, json.optString(RoleLevel));
			map.put(RoleFighting, json.optString(RoleFighting));
			
			map.put(RoleName, json.optString(RoleName));
			String tmpstr = json.optString(RolePartyName);
			// An empty or blank party name is replaced with the fixed text 无帮派.
			if(tmpstr == null || tmpstr.trim().equals(""))
				map.put(RolePartyName, "无帮派");
			else
				map.put(RolePartyName, tmpstr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Called whether or not parsing succeeded, and the raw JSON string is then saved unchanged
		// by PluginUtil.
		Norvofen.getInstance().setCommon(map);
		PluginUtil.saveLoginInfo(roleInfoJson);
	}

	public static void login()
	{
	    if (SDKListener.getInstance().isHadInitOK()) 
	    {
	    	// Returns early only when a login is flagged and began within the limit; a flag older
	    	// than 6000 ms is ignored.
	    	if(isLoginingTimeTooLong() == false && isSDKLogining() == true)
	    	{
	    		LTLog.i(TAG, "[SDK] SDK is logining, return");
	    		return;
	    	}
	    	
			LTLog.i(TAG, "[SDK] login Start");
			// The flag and the timestamp are set before the SDK call, so any login call made while
			// Norvofen.login runs is turned away by the guard.
			setSDKLogining(true);
			m_lastLoginTime = System.currentTimeMillis();
			s_IsSDKLogined = false;
			GameHandler.getInstance().lockGameWithProgress();
			Norvofen.getInstance().login();	
			LTLog.i(TAG, "[SDK] login End");
	    }
	}

	public static void switchAccount() 
	{
	    if (SDKListener.getInstance().isHadInitOK()) 
	    {
	    	s_IsSDKLogined = false;
	    	// Sets the logining flag but not m_lastLoginTime, so the guard in login measures age
	    	// from the previous login call, or from 0, which makes the flag immediately stale.
	    	setSDKLogining(true);
	    	
	    	GameHandler.getInstance().lockGameWithProgress();
			Norvofen.getInstance().switchAccount();
	    }
	}
	
	public static void logout() 
	{
	    if (SDKListener.getInstance().isHadInitOK()) 
	    {
			s_IsSDKLogined = false;
			// Leaves the logining flag unchanged.
			Norvofen.getInstance().logout();				//云通登出		
	    }
	}
	
	// 多使用者界面
	public static void openUserCenter()
	{
	    if (SDKListener.getInstance().isHadInitOK()) 
	    {
	    	Norvofen.getInstance().extension("OPEN_SETTING", null);
	    }
	}

	// 扩展函数
	public static void runExtkey(String key, String data)
	{
		if(SDKListener.getInstance().isHadInitOK())
		{
			// Only INVITES, SHARE and BINDING are forwarded, with data passed through as given;
			// any other key is ignored.
			if(key.equals("INVITES"))
			{
		    	Norvofen.getInstance().extension("INVITES", data);
			}
			else if(key.equals("SHARE"))
			{
		    	Norvofen.getInstance().extension("SHARE", data);
			}
			else if(key.equals("BINDING"))
			{
				Norvofen.getInstance().extension("BINDING", data);
			}
		}
	}

	// 获取配置列表
	public static String getConfig()
	{
		return Norvofen.getInstance().getConfig(NetGameApp.getInstance(), null, null);
	}
	
	// 获取渠道名
	public static String getChannelName()
	{
		// Returns "unknow" when access_platform is not configured.
		return Norvofen.getInstance().getConfig(NetGameApp.getInstance(), "access_platform", "unknow");
	}
	
	/**显示SDK悬浮窗口*/
	public static void showFloat()
	{
	    if (!SDKListener.getInstance().isHadInitOK()) 
	    {
	    }
	}
	
	/**隐藏SDK悬浮窗口*/
	public static void hideFloat()
	{
	    if (!SDKListener.getInstance().isHadInitOK()) 
	    {
	    }
	}
	public static void pay(String payInfo)
	{
	    if (SDKListener.getInstance().isHadInitOK()) 
	    {
			Map<String, String> payMap = new HashMap<String, String>();
			try
			{
				JSONObject json = new JSONObject(payInfo);
				
				payMap.put(LtJoyId, json.optString(LtJoyId));
				payMap.put(LtAppId, json.optString(LtAppId));
				payMap.put(LtInstantId, json.optString(LtInstantId));
				payMap.put(LtInstantAlias, json.optString(LtInstantAlias));
				payMap.put(LtReserve, json.optString(LtReserve));
				payMap.put(AppName, NetGameApp.getInstance().getResources().getString(R.string.lt_netgame_string_appname));
				payMap.put(RoleId, json.optString(RoleId));
				payMap.put(RoleName, json.optString(RoleName));
				payMap.put(RoleLevel, json.optString(RoleLevel));
				payMap.put(RoleFighting, json.optString(RoleFighting));
				
				payMap.put(RoleVipLevel, json.optString(RoleVipLevel));
				payMap.put(RoleBalance, json.optString(RoleBalance));
				String tmpstr = json.optString(RolePartyName);
				if(tmpstr == null || tmpstr.trim().equals(""))
					payMap.put(RolePartyName, "无帮派");
				else
					payMap.put(RolePartyName, tmpstr);
				
				payMap.put(ProductId, json.optString(ProductId));
				payMap.put(ProductName, json.optString(ProductName));
				payMap.put(ProductIcon, json.optString(ProductIcon));
				payMap.put(ProductDescript, json.optString(ProductDescript));
				payMap.put(MoneyAmount, json.optString(MoneyAmount));
			} catch (JSONException e) {
				e.printStackTrace();
			}
						
			// The charge is built from the ProductId entry alone, parsed as an int; an absent
			// ProductId ("") or unparsable JSON (null) makes parseInt throw NumberFormatException,
			// which this method does not catch.
			PaymentParam pp = new PaymentParam(Integer.parseInt(payMap.get(ProductId)));
			PaymentJoy.getInstance(Game.getInstance()).startCharge(pp);
	    }
	}
	
	/**音乐或音效是否开启*/
	public static boolean isMusicOn()
	{
		return PaymentJoy.isMusicon();
	}
	
	/**是否有更多游戏入口*/
    public static boolean isHasMoreGame()
    {
    	return PaymentJoy.getInstance(Game.getInstance()).isHasMoreGame();
    }
    
    /**显示更多游戏界面*/
    public static void showMoreGame()
    {   
    	// preEntryMenu is posted to the UI thread, and only when isHasMoreGame reports an entry.
    	if(isHasMoreGame() == true)
    	{
    		Game.getInstance().runOnUiThread(new Runnable()
    	    {
    			@Override
    			public void run() {
    				PaymentJoy.getInstance(Game.getInstance()).preEntryMenu(Game.getInstance());
    			}   			
    	    });
    	}
    }
    
    public static String getHelper()
    {
    	return PaymentJoy.gethelpstr();
    }
    
    public static String getAbout()
    {
    	return PaymentJoy.getaboutstr();
    }

	public static void PaymentResult(int resultCode, final String[] cbParam) 
	{
		// Example: PaymentResult(1, {"12"}) calls nativePaySuccess(12) on the GL thread; any other
		// result code only shows a failure toast.
		if(resultCode == 1)
		{
			// Parsed before posting, so the runnable captures a final int.
			final int payid = Integer.parseInt(cbParam[0]);
			Game.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativePaySuccess(payid);
				}
			});
		}
		else
		{
			GameHandler.getInstance().showToast("购买失败!");
		}
	}

	/**
	 * Implemented in native code; nativePaySuccess and nativeOpenExit are the only ones this class
	 * calls, each inside a runnable posted with runOnGLThread.
	 */
	public static native void nativePaySuccess(int payid); //购买成功
	public static native void nativeInviteSuccess(); //邀请成功
	public static native void nativeSetUserType(int userType); // 通知游戏平台用户身份
	public static native void nativeOpenExit(); //通知游戏本地执行退出操作
	public static native void nativeExitGame();
	public static native void nativeEnterGame(String param);//进入游戏，传递参数
}
