/*
 * Gathers device identifiers and hardware facts once and caches them in a lazily built singleton:
 * getInstance creates the object and runs init, which reads telephony IDs, locale, Android ID,
 * model, total memory from /proc/meminfo, screen size and OS release. Network type is not cached,
 * and the static network methods query ConnectivityManager on each call. getDeviceInfoURL joins
 * the cached values and the live network state into one encoded key=value string. The class is
 * also a BroadcastReceiver whose filter listens for connectivity changes, but onReceive takes no
 * action on them.
 */
package com.lt.netgame.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lt.netgame.NetGameApp;
import com.lt.netgame.activity.Game;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * 获取设备属性类
 */
public class DeviceInfo extends BroadcastReceiver {

    private static final String TAG = "NetGame DeviceInfo";

    private static DeviceInfo instance = null;
    public final static int NETWORKTYPE_INVALID = 0;// 网络不可用
    public final static int NETWORKTYPE_MOBILE = 1;// 手机网络
    public final static int NETWORKTYPE_WIFI = 2; // 无线网络

    /**
     * These placeholders hold only until init runs; the three telephony fields fall back to them
     * when the call throws, but a null returned without an exception is stored as it is.
     */
    private String IMEI = "000-000";
    private String IMSI = "000-000";
    private String androidId = "000-000";
    private String phoneMode = "000-000";
    private int memory = 0;
    private String screenSize = "0x0";
    private String androidVer = "0.0";
    private String operator = "000";
    private String country = "CN";
    private String language = "zh";

    /**
     * Static, so every DeviceInfo shares one filter, built on first use by getReceiverFilter.
     */
    private static IntentFilter receiverFilter = null;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
            // init runs once, on the first getInstance call; later calls return the cached values
            // without reading the device again.
            instance.init();
        }
        return instance;
    }

    private void init() {
        // 获取接口字段的相应值
        TelephonyManager mgr = (TelephonyManager) NetGameApp.getInstance().getSystemService(
                Context.TELEPHONY_SERVICE);
        try {
            IMEI = mgr.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            IMEI = "000-000";
        }

        try {
            IMSI = mgr.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
            IMSI = "000-000";
        }

        try {
            operator = mgr.getSimOperator();
        } catch (Exception e) {
            e.printStackTrace();
            operator = "000";
        }

        // Country and language come from the default locale at first access and are not refreshed
        // if the user changes it later.
        country = Locale.getDefault().getCountry();
        language = Locale.getDefault().getLanguage();
        androidId = Settings.Secure.getString(NetGameApp.getInstance()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        phoneMode = Build.MODEL;
        // getMem returns whole megabytes as a string; Float.valueOf then intValue turns it back
        // into an int, e.g. "1451" becomes 1451.
        memory = Float.valueOf(getMem()).intValue();

        DisplayMetrics dm = NetGameApp.getInstance().getResources().getDisplayMetrics();
        // Width then height in pixels from the current display metrics, e.g. "1080x1920"; the
        // orientation at init time decides which number comes first.
        screenSize = new StringBuilder().append(dm.widthPixels).append("x").append(dm.heightPixels)
                .toString();
        androidVer = android.os.Build.VERSION.RELEASE;

        LTLog.i(TAG, "IMEI:" + IMEI + ",IMSI" + IMSI + ",androidId:" + androidId + "phoneMode:"
                + phoneMode + "TotalMem:" + memory + ",screenSize:" + screenSize + "androidVer:"
                + androidVer);
    }

    /** 手机总内存 MB为单位 */
    private String getMem() {
        int mTotalMem = 0;
        String path = "/proc/meminfo";

        String firstLine = null;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            firstLine = reader.readLine();
            // 第一行万年都是MemTotal:内存大小 kb
            // MemTotal: 1486708 kB
            mTotalMem = Integer.valueOf(firstLine.split("\\s+")[1]);

            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Integer division by 1024 turns kB into MB, e.g. 1486708 / 1024 = 1451; if reading fails,
        // mTotalMem stays 0 and the result is "0".
        return String.valueOf(mTotalMem / 1024);
    }

    public String getIMEI() {
        return IMEI;
    }

    public String getIMSI() {
        return IMSI;
    }

    public String getOperator() {
        return operator;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getAndroidID() {
        return androidId;
    }

    public String getPhoneMode() {
        return phoneMode;
    }

    public int getMemory() {
        return memory;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public String getAndroidVer() {
        return androidVer;
    }

    public static int getNetWorkType() {
        // Types other than WIFI or MOBILE also return 0, the same value as
        // NETWORKTYPE_INVALID.
        int mNetWorkType = 0;
        ConnectivityManager manager = (ConnectivityManager) NetGameApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        // A null active network, or one reported as unavailable, yields NETWORKTYPE_INVALID.
        if (networkInfo != null && networkInfo.isAvailable()) {
            int type = networkInfo.getType();

            if (type == ConnectivityManager.TYPE_WIFI) {
                mNetWorkType = NETWORKTYPE_WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                mNetWorkType = NETWORKTYPE_MOBILE;
            }
        } else {
            mNetWorkType = NETWORKTYPE_INVALID;
        }

        return mNetWorkType;
    }

    /**
     * Maps the network type to INVALID, MOBILE or WIFI, querying the system again on each call
     * instead of using a cached value.
     */
    public static String getNetWorkTypeStr() {
        String res = "UNKNOW";
        int mNetWorkType = getNetWorkType();
        if (mNetWorkType == NETWORKTYPE_INVALID) {
            res = "INVALID";
        } else if (NETWORKTYPE_MOBILE == mNetWorkType) {
            res = "MOBILE";
        } else if (NETWORKTYPE_WIFI == mNetWorkType) {
            res = "WIFI";
        }
        return res;
    }

    /**
     * Implemented in native code, so the matching native library must be loaded before this is
     * called.
     */
    public static native void nativeContinueDown(boolean isCont);

    public static void openSetting() {
        ActivityUtil.openSetting(Game.getInstance());
    }

    /** 获取设备信息练链串 */
    public String getDeviceInfoURL(String split) {
        // The result starts with the separator and puts one after each pair except memory, e.g.
        // with "&": "&screenSize=1080x1920&operator=...&memory=1451"; every value but the int
        // memory goes through Uri.encode, so separators inside values are escaped.
        StringBuilder result = new StringBuilder();
        result.append(split);
        result.append("screenSize=").append(Uri.encode(getScreenSize())).append(split);
        result.append("operator=").append(Uri.encode(getOperator())).append(split);
        result.append("language=").append(Uri.encode(getLanguage())).append(split);
        result.append("country=").append(Uri.encode(getCountry())).append(split);
        result.append("imsi=").append(Uri.encode(getIMSI())).append(split);
        result.append("imei=").append(Uri.encode(getIMEI())).append(split);
        result.append("androidId=").append(Uri.encode(getAndroidID())).append(split);
        result.append("osVersion=").append(Uri.encode(getAndroidVer())).append(split);
        result.append("phoneModel=").append(Uri.encode(getPhoneMode())).append(split);
        // netState is the only field read live here; the others come from the values cached by
        // init.
        result.append("netState=").append(Uri.encode(getNetWorkTypeStr())).append(split);
        result.append("memory=").append(getMemory());
        return result.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with no intent or no action are ignored before the action is compared.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 网络状态有变更，暂不处理
        }
    }

    /**
     * Builds the connectivity filter lazily and returns the same instance on every call.
     */
    public IntentFilter getReceiverFilter() {
        if (receiverFilter == null) {
            receiverFilter = new IntentFilter();
            receiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        return receiverFilter;
    }
}
