/*
 * Turns the SDK's JSON callbacks into app effects by their numeric code: it records whether
 * initialisation succeeded, passes login and logout results to native game code, releases the
 * game's progress lock, shows or hides the floating view, finishes the app, and reports invite
 * success. Native calls are posted to the GL thread through Game.runOnGLThread, while Java-side
 * state changes happen at once on the calling thread.
 */
package com.lt.netgame.sdk;

import com.lt.netgame.NetGameApp;
import com.lt.netgame.activity.Game;
import com.lt.netgame.activity.GameHandler;
import com.lt.netgame.jni.SDKWrapper;
import com.lt.netgame.util.ApkInfo;
import com.lt.netgame.util.PluginUtil;
import com.norvofen.union.NorvofenListener;

import org.json.JSONObject;

public class SDKListener implements NorvofenListener {
    /**
     * Only codes 100 and 101 change this flag, so it stays false until the SDK reports on
     * initialisation.
     */
    private boolean hadInitOK = false;
    private static SDKListener instance = null;

    /**
     * Lazily creates one shared listener on the first call; the null check is unsynchronized.
     */
    public static SDKListener getInstance() {
        if (instance == null) {
            instance = new SDKListener();
        }
        return instance;
    }

    @Override
    public void onCallBack(String data) {
        try {
            // The payload needs an int "code" and an object "data"; if either is missing, the
            // exception is caught below and no case runs, even for codes such as 100 that never
            // read data.
            JSONObject dataJson = new JSONObject(data);
            int code = dataJson.getInt("code");
            JSONObject dt = dataJson.getJSONObject("data");
            switch (code) {
                case 100:// 初始化成功
                    hadInitOK = true;
                    break;
                case 101:// 初始化失败
                    hadInitOK = false;
                    break;
                case 110:// 登录成功
                    PluginUtil.saveLoginTime();
                    final String loginStr = dt.toString();
                    // If "content" is absent, optJSONObject returns null and optInt throws, so the
                    // catch skips the age status, the login flag and entering the game, although
                    // the login time has already been saved.
                    int usertype = dt.optJSONObject("content").optInt("user_type");
                    ApkInfo.getInstance().setAgeStatus(usertype);
                    SDKWrapper.s_IsSDKLogined = true;
                    // nativeEnterGame runs before unlockGameProgress inside one GL-thread
                    // runnable, so the lock is released only after native code has the login data;
                    // showFloat and setSDKLogining below run on this thread right away, possibly
                    // first.
                    Game.getInstance().runOnGLThread(new Runnable() {
                        public void run() {
                            SDKWrapper.nativeEnterGame(loginStr);
                            GameHandler.getInstance().unlockGameProgress();
                        }
                    });
                    SDKWrapper.showFloat();
                    SDKWrapper.setSDKLogining(false);
                    break;
                case 111:// 登录失败
                    GameHandler.getInstance().unlockGameProgress();
                    SDKWrapper.setSDKLogining(false);
                    break;
                case 112:// 登录结束
                    GameHandler.getInstance().unlockGameProgress();
                    SDKWrapper.setSDKLogining(false);
                    break;
                case 120:// 注销消息
                    SDKWrapper.hideFloat();
                    // Unlike login, the native exit is called directly on this callback's thread
                    // rather than posted to the GL thread.
                    SDKWrapper.nativeExitGame();
                    SDKWrapper.setSDKLogining(false);
                    GameHandler.getInstance().unlockGameProgress();
                    break;
                // Both codes fall through to one cleanup: release the progress lock and clear the
                // logging-in flag.
                case 121:// 注销失败
                case 122:// 注销结束
                    GameHandler.getInstance().unlockGameProgress();
                    SDKWrapper.setSDKLogining(false);
                    break;
                case 130:// 退出游戏
                    NetGameApp.getInstance().finishApp();
                    break;
                case 133:
                    GameHandler.getInstance().sendEmptyMessage(700);
                    break;
                case 160:// 邀请回调码
                    // optString yields an empty string for a missing field, so a missing type or
                    // status fails the check below and nothing happens.
                    String type = dt.optString("type");// 邀请类型
                    String status = dt.optString("status");// 返回邀请结果
                    if (type.equals("INVITE") && status.equals("SUCCESS")) {
                        // 邀请成功，通知游戏层
                        GameHandler.getInstance().showToast("邀請成功!");
                        Game.getInstance().runOnGLThread(new Runnable() {
                            public void run() {
                                SDKWrapper.nativeInviteSuccess();
                            }
                        });
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isHadInitOK() {
        return hadInitOK;
    }

}
