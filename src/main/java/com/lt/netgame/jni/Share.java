/*
 * Shares a web page either through the union SDK or directly to WeChat, and reports the outcome to
 * native code. When the config value share_fb is "1", the fields go as a JSON object to
 * SDKWrapper.runExtkey("SHARE"). Otherwise WXApi, set up by init with the key from ApkInfo, does
 * the share, and the callback posts the result to the GL thread.
 */
package com.lt.netgame.jni;

import android.content.Context;

import com.telrelix.wxsdk.api.WXApi;
import com.telrelix.wxsdk.listener.ShareCallBack;
import com.lt.netgame.NetGameApp;
import com.lt.netgame.activity.Game;
import com.lt.netgame.util.ApkInfo;
import com.norvofen.union.Norvofen;

import org.json.JSONException;
import org.json.JSONObject;

public class Share 
{
    /**
     * Set true when a WeChat share starts and cleared by each callback method; the SDK route never
     * touches it.
     */
    static boolean WX_SHARE = false;

    public static void init(Context ctx)
    {
        WXApi.initWeiXin(ctx, ApkInfo.getInstance().getWeixinKey());
    }

    public static void shareToWX(final String webPageUrl, final String iconUrl, String title, final String content, int shareFlag)
    {
    	// 如果通过网盟分享
    	if(Norvofen.getInstance().getConfig(NetGameApp.getInstance(), "share_fb", "0").equals("1"))
    	{
    		// A JSONException drops the share with no native callback.
    		try {
    		JSONObject share = new JSONObject();
    		share.put("ContentTitle", title);
    		share.put("ContentDescription", content);
    		share.put("ContentUrl", webPageUrl);
    		share.put("ImageUrl", iconUrl);
    		SDKWrapper.runExtkey("SHARE", share.toString());
    		} catch(JSONException excp) {}
    	} else
    	{
			// shareFlag 0 passes true to shareWeiXin, and any other value passes false.
			WXApi.shareWeiXin(webPageUrl, iconUrl, title, content, shareFlag == 0, callback);
	        WX_SHARE = true;
    	}
    }

    /**
     * Success calls nativeWXShareSuccess, while cancel, back and denied authorisation all call
     * nativeWXShareFaild, so native code cannot tell those three apart.
     */
    private static ShareCallBack callback = new ShareCallBack()
    {
        public void onSuccess()
        {
            Game.getInstance().runOnGLThread(new Runnable()
            {
                public void run()
                {
                	nativeWXShareSuccess();
                }
            });

            WX_SHARE = false;
        }

        public void onCancel()
        {
            Game.getInstance().runOnGLThread(new Runnable()
            {
                public void run()
                {
                	nativeWXShareFaild();
                }
            });

            WX_SHARE = false;
        }

        public void onBack()
        {
        	 Game.getInstance().runOnGLThread(new Runnable()
             {
                 public void run()
                 {
                     nativeWXShareFaild();
                 }
             });

            WX_SHARE = false;
        }

        public void onAuthDenied()
        {
        	 Game.getInstance().runOnGLThread(new Runnable()
             {
                 public void run()
                 {
                     nativeWXShareFaild();
                 }
             });
            WX_SHARE = false;
        }
    };

    
    public static native void nativeWXShareFaild();
    public static native void nativeWXShareSuccess();	
}
