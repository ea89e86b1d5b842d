/*
 * Runs the game's startup and update pipeline as a chain of messages on one singleton Handler.
 * Most steps post the code of the next step to this handler; the matching case queues status text
 * and progress-bar updates for the Update screen and then does the work, often on a new thread or
 * inside async HTTP download callbacks. The main path goes from storage and local-server setup,
 * through asset and native-library extraction and a configuration load, to an optional
 * resource-completeness check with downloads of missing files, and finally launches Game. Failures
 * post MSG_ERROR or MSG_RETRY with a sub-code in the int array for Update to show. State is shared
 * through the ApkInfo and DownInfo singletons and one static NumberFormat used by every progress
 * callback.
 */
package com.lt.netgame.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.telrelix.arpg.ServerMain;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;
import com.lt.netgame.NetGameApp;
import com.lt.netgame.util.ActivityUtil;
import com.lt.netgame.util.ApkInfo;
import com.lt.netgame.util.DownInfo;
import com.lt.netgame.util.FileUtil;
import com.lt.netgame.util.HttpUtil;
import com.lt.netgame.util.LTLog;
import com.lt.netgame.util.PluginUtil;
import com.lt.netgame.util.UpdatePatcher;
import com.ltgame.xydj.yys189.R;
import com.norvofen.union.Norvofen;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constants fall into two kinds: step codes (1000 and up) and screen codes (100, 200, 300 and up),
 * which are used as Message.what. The 101+ and 201+ values are not used as what. They travel as
 * intarr[0] beside MSG_ERROR or MSG_RETRY.
 */
public class UpdateHandler extends Handler {
    /**
     * 初始化
     */
    public static final int MSG_INIT = 1000;
    /**
     * 释放apk
     */
    public static final int MSG_UNZIP_APK = 2000;
    /**
     * 更新游戏数据包
     */
    public static final int MSG_UPDATE = 3000;
    /**
     * MSG_UPDATE_DOWN downloads the file that DownInfo describes. MSG_UPDATE_UNZIP needs the zip
     * path in info[0].
     */
    public static final int MSG_UPDATE_DOWN = 3001;
    public static final int MSG_UPDATE_UNZIP = 3002;

    /**
     * Completeness-check stages. MSG_COMP_DOWN_MISS needs the missing relative file names as its
     * whole info array.
     */
    public static final int MSG_COMP_INIT = 4000;
    public static final int MSG_COMP_DOWN_INDEX = 4001;
    public static final int MSG_COMP_CHECK_LIST = 4002;
    public static final int MSG_COMP_DOWN_MISS = 4003;

    /**
     * 游戏开始
     */
    public static final int MSG_START_GAME = 5000;
    /**
     * 下载分包
     */
    public static final int MSG_DOWN_PART = 6000;
    /**
     * 解压原路径分包
     */
    public static final int MSG_UNZIP_PART = 6001;
    /**
     * 校验so
     */
    public static final int MSG_CHECK_SO = 7000;

    /**
     * 显示错误界面
     */
    public static final int MSG_ERROR = 100;
    /**
     * Error sub-codes, sent as intarr[0] with MSG_ERROR and passed to Update.notifyError together
     * with the info strings.
     */
    public static final int MSG_ERROR_SD_ERROR = 101;
    public static final int MSG_ERROR_UNZIP_APK = 102;
    public static final int MSG_ERROR_DEFAULT = 111;

    /**
     * 显示重试类界面
     */
    public static final int MSG_RETRY = 200;

    /**
     * Retry sub-codes, sent as intarr[0] with MSG_RETRY. Info carries what a retry needs, for
     * example [partID, fileName, url] for 209 and [message, apk path] for 204.
     */
    public static final int MSG_RETRY_DOWN_WARNNING = 201;
    public static final int MSG_RETRY_CHECKUPDATE_ERROR = 202;
    public static final int MSG_RETRY_NET_ERROR = 203;
    public static final int MSG_RETRY_INSTALL_APK = 204;
    public static final int MSG_RETRY_UPDATEDOWN_ERROR = 205;
    public static final int MSG_RETRY_UPDATEUNZIP_ERROR = 206;
    public static final int MSG_RETRY_DOWN_MISS_FAIL = 207;
    public static final int MSG_RETRY_DOWN_INDEX_FAIL = 208;
    public static final int MSG_RETRY_DOWN_PART_FAIL = 209;
    public static final int MSG_RETRY_UNZIP_PART = 210;
    public static final int MSG_RETRY_TIP_APK_UPADTE = 211;
    public static final int MSG_RETRY_UPDATEDOWN_APK_SD_ERROR = 212;

    /**
     * 刷新数据
     */
    public static final int MSG_REFRESH = 300;
    /**
     * Screen-refresh codes used directly as what. For 301, intarr[0] == 1 means true. For 303,
     * intarr[0] is a percentage, and -1 is posted whenever a stage begins.
     */
    public static final int MSG_REFRESH_NET_LOCK = 301;
    public static final int MSG_REFRESH_UPDATE_TEXT = 302;
    public static final int MSG_REFRESH_UPDATE_PROGRESS_BAR = 303;
    public static final int MSG_REFRESH_APP_TOAST = 304;
    public static final int MSG_REFRESH_UPDATE_VERSION_TEXT = 305;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UpdateHandler instance = null;

    private static final String TAG = "NetGame UpdateHandler";
    /**
     * Shared by all progress callbacks, so each callback sets grouping, integer digits and
     * fraction digits again before formatting.
     */
    private static NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * Not synchronized. The no-argument Handler constructor binds to the calling thread's Looper,
     * so the first call must come from a thread that has one, and every message is then handled on
     * that thread.
     */
    public static UpdateHandler getInstance() {
        if (instance == null) {
            instance = new UpdateHandler();
            LTLog.i(TAG,"Update Handler Init!");
        }
        return instance;
    }

    /**
     * The two arrays are null when the sender left them out, because postMsg skips empty arrays. A
     * case that reads intarrs[0] or info[0] depends on the sender providing them. Refresh messages
     * are queued before each step's work starts, so they are handled before any message that work
     * posts.
     */
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int[] intarrs = msg.getData().getIntArray("handlerInfoIntArray");
        String[] info = msg.getData().getStringArray("handlerInfoStringArray");
        // A what value with no case, including the 101+ and 201+ sub-codes, is ignored.
        switch (msg.what) {
            case MSG_INIT:
                postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_check_netandsd);
                postMsg(MSG_REFRESH_UPDATE_PROGRESS_BAR, -1);
                doCheckInit();
                break;
            case MSG_UNZIP_APK:
                postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_unzip_apk);
                postMsg(MSG_REFRESH_UPDATE_VERSION_TEXT, null, ApkInfo.getInstance().getVerText());
                doUnzipAPK();
                break;
            case MSG_CHECK_SO:
                postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_unzip_so);
                postMsg(MSG_REFRESH_UPDATE_VERSION_TEXT, null, ApkInfo.getInstance().getVerText());
                postMsg(MSG_REFRESH_UPDATE_PROGRESS_BAR, -1);
                doCheckSO();
                break;
            case MSG_UPDATE:
                postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_check_update);
                postMsg(MSG_REFRESH_UPDATE_PROGRESS_BAR, -1);
                postMsg(MSG_REFRESH_UPDATE_VERSION_TEXT, null, ApkInfo.getInstance().getVerText());
                doGetUpdateInfo();
                break;
            case MSG_UPDATE_DOWN:
                postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_down_zip);
                doDownUpdate();
                break;
            case MSG_UPDATE_UNZIP:
                postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_unziping);
                doUnZIP(info[0]);
                break;
            case MSG_COMP_INIT:
                postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_check_complete);
                postMsg(MSG_REFRESH_UPDATE_VERSION_TEXT, null, ApkInfo.getInstance().getVerText());
                postMsg(MSG_REFRESH_UPDATE_PROGRESS_BAR, -1);
                doCheckCompInit();
                break;
            case MSG_COMP_DOWN_INDEX:
                postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_down_index);
                doCheckCompDownIndex();
                break;
            case MSG_COMP_CHECK_LIST:
                postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_check_complete);
                doCheckCompList();
                break;
            case MSG_COMP_DOWN_MISS:
                postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_down_miss);
                doCheckCompDownMiss(info);
                break;
            case MSG_START_GAME:
                postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_allok_start_game);
                postMsg(MSG_REFRESH_UPDATE_PROGRESS_BAR, -1);
                doStart();
                break;
            case MSG_DOWN_PART: //String[] info => [0=partID,1=fileName,2=fileUrl]
                postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_down_part);
                doDownPart(info[0], info[1], info[2]);
                break;
            case MSG_UNZIP_PART:
                postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_unziping);
                doUnzipPart(info[0], info[1]);
                break;
            case MSG_REFRESH:
                break;
            case MSG_REFRESH_NET_LOCK:
                // The int flag is turned into a boolean here, with 1 meaning locked.
                Update.getInstance().refreshNetLock(intarrs[0] == 1);
                break;
            case MSG_REFRESH_UPDATE_TEXT:
                Update.getInstance().refreshProText(intarrs, info);
                break;
            case MSG_REFRESH_UPDATE_PROGRESS_BAR:
                Update.getInstance().refreshProBar(intarrs[0]);
                break;
            case MSG_REFRESH_APP_TOAST:
                Update.getInstance().showToast(intarrs, info);
                break;
            case MSG_REFRESH_UPDATE_VERSION_TEXT:
                Update.getInstance().refreshVerText(info);
                break;
            case MSG_RETRY:
                Update.getInstance().notifyRetry(intarrs[0], info);
                break;

            case MSG_ERROR:
                Update.getInstance().notifyError(intarrs[0], info);
                break;
        }
    }

    /**
     * Launches Game with FLAG_ACTIVITY_CLEAR_TOP, plays the zoom animation, starts Game and then
     * finishes Update, so the back stack does not return to the update screen.
     */
    private void doStart() {
        Intent gameinet = new Intent(Update.getInstance(), Game.class);
        gameinet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ActivityUtil.zoomAnim(Update.getInstance());

        // The extras of Update's own launch intent go to Game only when the configured access
        // platform equals one specific value. When the key is unset the default "unknow" is used,
        // and no extras are copied.
        String platform = Norvofen.getInstance().getConfig(NetGameApp.getInstance(), "access_platform", "unknow");
        if (platform.equals("tencent")) {
            Intent intent = Update.getInstance().getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                gameinet.putExtras(bundle);
            }
        }
        Update.getInstance().startActivity(gameinet);
        Update.getInstance().finish();
    }

    /**
     * Binds a socket to the given address; throws if the port is taken.
     */
    private static void bindPort(String host, int port) throws Exception {
        Socket s = new Socket();
        // bind throws when the port is in use or the host cannot be bound. The socket is closed
        // straight away, so this is only a probe and holds nothing.
        s.bind(new InetSocketAddress(host, port));
        s.close();
    }

    /**
     * Checks whether the port can be bound on all interfaces and the local host address.
     */
    private static boolean isPortAvailable(int port) {
        // Both binds must succeed. Any exception, including a failure to resolve the local host,
        // gives false.
        boolean available = false;
        try {
            bindPort("0.0.0.0", port);
            bindPort(InetAddress.getLocalHost().getHostAddress(), port);
            available = true;
        } catch (Exception ex) {
            available = false;
        }
        return available;
    }

    /**
     * Checks whether the given relative name resolves to a location inside the base folder.
     */
    private static boolean isInsideDir(String baseDir, String name) {
        // baseDir and name are joined without a separator, so baseDir is expected to end with one,
        // as the ApkInfo paths elsewhere do. Canonical paths resolve ".." and symlinks. Example:
        // base "/d/res/" with name "../x" resolves to "/d/x", which does not start with "/d/res/",
        // so the result is false.
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(baseDir + name).getCanonicalPath();
            // getCanonicalPath drops a trailing separator, so one is added back. Without it,
            // "/d/resother/f" would wrongly match base "/d/res". An empty name resolves to the
            // base itself, which lacks the trailing separator, and gives false.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on a new thread. If the storage check passes, it removes old update data, starts the
     * local server and then picks between extracting the packaged assets and checking the native
     * library.
     */
    private void doCheckInit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // checkExtendPath returns "OK" or a message string, and that string becomes
                // info[0] of the SD error screen.
                String result = ApkInfo.getInstance().checkExtendPath();
                if ("OK".equals(result)) {
                    ApkInfo.getInstance().checkDelOldUpdate();
                    try {
                        Random random = new Random();
                        // nextInt(2000) + 1024 gives a port from 1024 to 3023. A draw of 0 gives
                        // 1024. The loop has no attempt limit and keeps drawing until a probe
                        // succeeds.
                        int port = random.nextInt(2000) + 1024;
                        while (!isPortAvailable(port)) {
                            port = random.nextInt(2000) + 1024;
                        }
                        ApkInfo.getInstance().setServerUrl(
                                "127.0.0.1:" + port);
                        HttpUtil.logToServer("start");
                        // The port goes to the server as its single string argument. Any exception
                        // from setup is only printed, and the pipeline still goes on to the next
                        // step below.
                        ServerMain.Start_Server_main(new String[]{port + ""});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ApkInfo.getInstance().isNeedUnzipAPK()) {
                        postMsg(MSG_UNZIP_APK, null, new String[0]);
                    } else {
                        postMsg(MSG_CHECK_SO, null, new String[0]);
                    }
                } else {
                    postMsg(MSG_ERROR, MSG_ERROR_SD_ERROR, new String[]{result});
                }
            }
        }).start();
    }

    /**
     * If Game.getInstance(1) already returns an instance, every extraction and update step is
     * skipped and the game starts at once.
     */
    private void doCheckSO() {
        if (Game.getInstance(1) != null) {
            postMsg(MSG_START_GAME, null, new String[0]);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Both version strings are parsed as shorts, so they must be numeric and
                    // within short range.
                    short verInApk = Short.valueOf(ApkInfo.getInstance().getNativeVerInAPK());
                    short verInCfg = Short.valueOf(ApkInfo.getInstance().getNativeVersion());
                    boolean needNewZip = true;
                    // The library is extracted again unless it exists and the packaged version is
                    // not newer than the recorded one. Example: packaged 5 and recorded 4 give an
                    // extraction and record "5". Packaged 4 and recorded 4 with the file present
                    // skip straight to MSG_UPDATE.
                    if (FileUtil.checkNativeExists("Game") && verInApk <= verInCfg) {
                        needNewZip = false;
                    }
                    if (needNewZip) {
                        try {
                            FileUtil.unzipSO("Game", ApkInfo.getInstance().getExtendLibPath());
                            ApkInfo.getInstance().setNativeVer(verInApk + "");
                            postMsg(MSG_UPDATE, null, new String[0]);
                        } catch (IOException e) {
                            postMsg(MSG_ERROR, MSG_ERROR_DEFAULT, new String[0]);
                        }
                    } else {
                        postMsg(MSG_UPDATE, null, new String[0]);
                    }
                }
            }).start();
        }
    }

    /**
     * On a new thread, extracts the packaged assets into the resource folder. The "done" mark is
     * saved only after extraction succeeds, so an interrupted extraction is repeated on the next
     * start. Any exception leads to the unzip error screen.
     */
    private void doUnzipAPK() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUtil.logToServer("start");
                    FileUtil.unzipAssets(ApkInfo.getInstance().getExtendResPath());
                    ApkInfo.getInstance().saveUnzipAPK();
                    HttpUtil.logToServer("unzipApk");
                    postMsg(MSG_CHECK_SO, null, new String[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    postMsg(MSG_ERROR, MSG_ERROR_UNZIP_APK, new String[0]);
                }
            }
        }).start();
    }

    /**
     * Reads its configuration from a built-in JSON string rather than from the network. It runs on
     * the handler thread and copies the values into ApkInfo before the completeness stage.
     */
    private void doGetUpdateInfo() {
        // 校验更新数据 (built-in configuration)
        try {
            String json = "{\"updateFlag\":0,\"serverListUrl\":\"http:\\/\\/users.example\\/user\\/serverList\",\"gameServerUrl\":\"gameserver.example:60000\",\"resUrl\":\"http:\\/\\/resources.example\\/xiyou\\/resource\\/\",\"part2Url\":\"http:\\/\\/resources.example\\/xiyou\\/resource\\/\",\"resCmpCheck\":0,\"patchUpdate\":0,\"soPatchUpdate\":0,\"newUser\":0,\"apkForceUpdate\":1,\"cideng\":\"{\\\"aaa\\\":\\\"1_2_3_4_5_6_7\\\",\\\"bbb\\\":\\\"1\\\",\\\"eee\\\":\\\"1\\\",\\\"fff\\\":\\\"false\\\"}\",\"wx\":\"YOUR_WX_APP_ID\",\"xf\":0}";
            JSONObject response = new JSONObject(json);
            String downURL = response.getString("resUrl");
            // getString turns the numeric field into its text form, for example 0 becomes "0",
            // which Byte.valueOf then parses.
            String isNewUser = response.getString("newUser");
            String serverListUrl = response.getString("serverListUrl");
            String part2Url = response.getString("part2Url");
            // Only the exact value 1 turns on the resource-completeness check. Any other number
            // turns it off.
            boolean openResCmpCheck = response.getInt("resCmpCheck") == 1;
            // optString returns the fallback only when the key is missing, so a missing "xf" falls
            // back to "0" before Byte.valueOf.
            String cideng = response.optString("cideng",
                    null);
            String weixinkey = response.optString("wx",
                    null);
            String useiflytek = response.optString("xf",
                    "0");
            PluginUtil.saveCidengConfig(cideng);

            ApkInfo.getInstance().setServerListUrl(serverListUrl);
            ApkInfo.getInstance().setPart2URL(part2Url);
            ApkInfo.getInstance().setOpenResCmpCheck(openResCmpCheck);
            ApkInfo.getInstance().setNewUser(Byte.valueOf(isNewUser));
            ApkInfo.getInstance().setDownURL(downURL);
            ApkInfo.getInstance().setWeixinKey(weixinkey);
            ApkInfo.getInstance().setUseIflytek(Byte.valueOf(useiflytek));
            // This runs on the handler thread, so checkDelOldDown finishes before the queued
            // MSG_COMP_INIT is handled.
            postMsg(MSG_COMP_INIT, null, new String[0]);
            ApkInfo.getInstance().checkDelOldDown();
        } catch (JSONException e) {
            // On a parse failure nothing further is posted, so the message chain ends here.
            e.printStackTrace();
        }
    }

    /**
     * Downloads the file DownInfo names. When resources live in internal storage, download types 1
     * and 2 go to a folder on external storage instead, and that needs the storage to be mounted.
     */
    private void doDownUpdate() {
        final byte downType = DownInfo.getInstance().getDownType();
        String tempSave = ApkInfo.getInstance().getExtendDownPath();
        if (ApkInfo.ResMode.RES_IN_ROM == ApkInfo.getResMode()) {
            if ((downType == 2 || downType == 1)) {
                // "mounted" is the value of Environment.MEDIA_MOUNTED. Any other state shows the
                // storage retry screen and stops.
                if (!"mounted".equals(Environment.getExternalStorageState())) {
                    postMsg(MSG_RETRY, MSG_RETRY_UPDATEDOWN_APK_SD_ERROR);
                    return;
                }
                tempSave = Environment.getExternalStorageDirectory().getPath() + File.separator
                        + ApkInfo.LT_GAME_PATH + ApkInfo.getPackageName() + File.separator
                        + ApkInfo.LT_GAME_DOWN_PATH;
                FileUtil.checkDirExists(tempSave, true);
            }
        }

        final String result = tempSave + DownInfo.getInstance().getFileName();
        final String savePath = tempSave;
        // A file already at its final name is a complete earlier download, so it is processed
        // again on a new thread without downloading.
        if (FileUtil.checkFileExists(result, false)) {
            // 下载过，重试
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doDownUpdateOk(savePath, result);
                }
            }).start();
        } else {
            // The download writes to DownInfo's temporary name and is renamed to the final name
            // only in onSuccess. That keeps a partial file from ever looking finished.
            File f = new File(savePath + DownInfo.getInstance().getTempFileName());
            RangeFileAsyncHttpResponseHandler handlerFile = new RangeFileAsyncHttpResponseHandler(
                    f) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    FileUtil.rename(file.getPath(), result);
                    doDownUpdateOk(savePath, result);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      File file) {
                    LTLog.e(TAG, throwable.getMessage());
                    postMsg(MSG_RETRY, MSG_RETRY_UPDATEDOWN_ERROR);
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    String s = "";
                    // Example: 1536 of 20480 bytes gives 1.5 and 20.0 KB. The integer part of the
                    // total, 20, has two digits, so the label reads "01.50KB/20.00KB ". The bar
                    // shows (int)(7.5) = 7.
                    double byteW = bytesWritten / 1024f;
                    double totalS = totalSize / 1024f;
                    int intLen = String.valueOf((int) totalS).length();
                    numberFormat.setGroupingUsed(false);
                    numberFormat.setMinimumIntegerDigits(intLen);
                    numberFormat.setMinimumFractionDigits(2);
                    numberFormat.setMaximumFractionDigits(2);
                    s += numberFormat.format(byteW);
                    s += "KB/";
                    s += numberFormat.format(totalS);
                    s += "KB ";
                    postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_down_zip, s);
                    postMsg(MSG_REFRESH_UPDATE_PROGRESS_BAR,
                            (int) (totalSize > 0 ? (bytesWritten * 1.0 / totalSize * 100.0) : 0));
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

            };
            HttpUtil.downFile(DownInfo.getInstance().getUrl(), handlerFile, true);
        }
    }

    /**
     * Handles a finished download by download type. From what each branch does: 0 is a resource
     * zip, 1 is an APK patch, 2 is a full APK, 3 is a native-library patch and 4 is a native-data
     * zip. Any other type posts nothing.
     */
    private void doDownUpdateOk(String savePath, String result) {
        final byte downType = DownInfo.getInstance().getDownType();
        switch (downType) {
            case 0:
                postMsg(MSG_UPDATE_UNZIP, null, result);
                postMsg(MSG_REFRESH_APP_TOAST, R.string.lt_netgame_string_toast_start_unzip);
                break;
            case 1:
                // Any leftover temp.apk is deleted so the patcher writes a fresh output.
                String tmpApk = savePath + "temp.apk";
                if (FileUtil.checkFileExists(tmpApk, false)) {
                    FileUtil.delFile(tmpApk, false, null, null);
                }

                postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_package_apk);
                String oldApk = null;
                boolean patchApk = true;
                try {
                    // getApkSrc gives the installed APK's path. A NameNotFoundException leaves it
                    // null, and a null path skips patching, which then counts as a failed patch.
                    oldApk = FileUtil.getApkSrc(ApkInfo.getPackageName());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (oldApk == null) {
                    patchApk = false;
                }

                if (patchApk) {
                    // Applies the downloaded patch to the installed APK, writes tmpApk and checks
                    // the SHA-1 that DownInfo gives. The patch succeeds only if this returns true.
                    patchApk = UpdatePatcher.patcherFile(oldApk, tmpApk, result,
                            DownInfo.getInstance().getPatchSHA1());
                }

                if (patchApk) {
                    postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_package_apk_suc);
                    String msg = Update.getInstance().getString(
                            R.string.lt_netgame_string_install_new_apk);
                    // The first and every "$" in the install prompt is replaced by the new
                    // version.
                    msg = msg.replace("$", DownInfo.getInstance().getNewVersion() + "");
                    // The install retry screen gets [message, path of the APK to install].
                    postMsg(MSG_RETRY, MSG_RETRY_INSTALL_APK, msg, tmpApk);
                } else {
                    // 合并失败,删除apk并重新下载
                    postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_package_apk_faild);
                    FileUtil.delFile(tmpApk, false, null, null);
                    // switchToSecond is called before the retry, so the next download uses
                    // whatever DownInfo reports afterwards.
                    DownInfo.getInstance().switchToSecond();
                    postMsg(MSG_RETRY, MSG_RETRY_UPDATEDOWN_ERROR);
                }
                break;
            case 2:
                String msg = Update.getInstance().getString(
                        R.string.lt_netgame_string_install_new_apk);
                msg = msg.replace("$", DownInfo.getInstance().getNewVersion() + "");
                postMsg(MSG_RETRY, MSG_RETRY_INSTALL_APK, msg, result);
                break;
            case 3:
                // The library is patched against a freshly extracted packaged copy. The packaged
                // version is recorded first, so the recorded version matches that base until the
                // patch succeeds.
                String tmpSo = ApkInfo.getInstance().getExtendDownPath() + "temp.so";
                if (FileUtil.checkFileExists(tmpSo, false)) {
                    FileUtil.delFile(tmpSo, false, null, null);
                }

                postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_package_so);
                try {
                    FileUtil.unzipSO("Game", ApkInfo.getInstance().getExtendLibPath());
                } catch (IOException e) {
                    // An extraction failure is only printed, and patching still goes ahead.
                    e.printStackTrace();
                }
                ApkInfo.getInstance().setNativeVer(ApkInfo.getInstance().getNativeVerInAPK());
                boolean patchSo = UpdatePatcher.patcherFile(FileUtil.getNativePath("Game"),
                        tmpSo, result, DownInfo.getInstance().getPatchSHA1());
                if (patchSo) {

                    try {
                        FileUtil.copySO("Game", tmpSo);
                        ApkInfo.getInstance().setNativeVer(
                                DownInfo.getInstance().getNewVersion());
                        postMsg(MSG_COMP_INIT, null, new String[0]);
                        ApkInfo.getInstance().checkDelOldDown();
                    } catch (IOException e) {
                        LTLog.printStackTrace(e);
                        FileUtil.delFile(tmpSo, false, null, null);
                        DownInfo.getInstance().switchToSecond();
                        // A failed copy or patch deletes temp.so and downloads again at once
                        // through MSG_UPDATE_DOWN, with no retry screen.
                        postMsg(MSG_UPDATE_DOWN, null, new String[0]);
                    }
                } else {
                    FileUtil.delFile(tmpSo, false, null, null);
                    DownInfo.getInstance().switchToSecond();
                    postMsg(MSG_UPDATE_DOWN, null, new String[0]);
                }
                break;
            case 4:
                // Unzips into the native data path and records the new version only on success.
                if (FileUtil.unZip(result, FileUtil.getNativeDataPath())) {
                    ApkInfo.getInstance().setNativeVer(
                            DownInfo.getInstance().getNewVersion());
                    postMsg(MSG_COMP_INIT, null, new String[0]);
                    ApkInfo.getInstance().checkDelOldDown();
                } else {
                    postMsg(MSG_ERROR, MSG_ERROR_DEFAULT, new String[0]);
                }
                break;
        }
    }

    /**
     * On a new thread, extracts a resource zip. On success it deletes the zip, records the new
     * resource version and goes back to MSG_UPDATE, so the update check runs again after each
     * package. On failure the zip path goes to the retry screen.
     */
    private void doUnZIP(final String zip) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (FileUtil.unZip(zip, ApkInfo.getInstance().getExtendResPath())) {
                    FileUtil.delFile(zip, false, null, null);
                    ApkInfo.getInstance().setResVer(Short.valueOf(DownInfo.getInstance().getNewVersion()));
                    postMsg(MSG_UPDATE, null, new String[0]);
                } else {
                    postMsg(MSG_RETRY, MSG_RETRY_UPDATEUNZIP_ERROR, zip);
                }
            }
        }).start();
    }

    /**
     * Runs on the handler thread. When the check is on, it first downloads the index if it is
     * missing, otherwise it checks the list. When the check is off, it goes straight to the game.
     */
    private void doCheckCompInit() {
        if (ApkInfo.getInstance().isOpenResCmpCheck()) {
            String resIndexFile = ApkInfo.getInstance().getUpdateFileIndex();
            if (!FileUtil.checkFileExists(resIndexFile, false)) {
                postMsg(MSG_COMP_DOWN_INDEX, null, new String[0]);
            } else {
                postMsg(MSG_COMP_CHECK_LIST, null, new String[0]);
            }
        } else {
            postMsg(MSG_START_GAME, null, new String[0]);
        }
    }

    /**
     * Reads the binary index on a new thread. The index holds a short part count, then for each
     * part a short id, a short file count, a long byte length and that many UTF file names. Files
     * missing from the resource folder are collected.
     */
    private void doCheckCompList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataInputStream dis;
                boolean OK = true;
                try {
                    try {
                        dis = new DataInputStream(new FileInputStream(ApkInfo.getInstance()
                                .getUpdateFileIndex()));

                        ArrayList<String> list = ApkInfo.getInstance().getResParts();
                        ArrayList<String> tLost = new ArrayList<String>();
                        // DataInputStream reads these values big-endian, as DataOutputStream
                        // writes them.
                        int partCount = dis.readShort();
                        for (int i = 0; i < partCount; i++) {
                            int part = dis.readShort();
                            int fileCount = dis.readShort();
                            long len = dis.readLong();
                            // Part ids are compared as strings against ApkInfo.getResParts().
                            // Example: kept parts ["1","2"] and an index entry for part 3 mean its
                            // name block of len bytes is skipped unread.
                            if (list.indexOf(String.valueOf(part)) == -1) {
                                dis.skip(len);
                            } else {
                                for (int j = 0; j < fileCount; j++) {
                                    String file = dis.readUTF();
                                    // An entry is used only if its name resolves inside both the
                                    // resource folder and the download folder. Any other entry is
                                    // logged and left out of the missing list.
                                    if (!isInsideDir(ApkInfo.getInstance().getExtendResPath(), file)
                                            || !isInsideDir(ApkInfo.getInstance().getExtendDownPath(), file)) {
                                        LTLog.e(TAG, "skip index entry: " + file);
                                        continue;
                                    }
                                    if (!FileUtil.checkFileExists(
                                            ApkInfo.getInstance().getExtendResPath() + file, false)) {
                                        tLost.add(file);
                                    }
                                }
                            }
                        }
                        // The missing names become the whole info array of MSG_COMP_DOWN_MISS. An
                        // empty list goes straight to starting the game.
                        if (tLost.size() > 0) {
                            String[] info = new String[tLost.size()];
                            for (int i = 0; i < tLost.size(); i++) {
                                info[i] = tLost.get(i);
                            }
                            postMsg(MSG_COMP_DOWN_MISS, null, info);
                        } else {
                            postMsg(MSG_START_GAME, null, new String[0]);
                        }
                        dis.close();
                    } catch (FileNotFoundException e) {
                        OK = false;
                        e.printStackTrace();
                    } catch (IOException e) {
                        OK = false;
                        e.printStackTrace();
                    }
                } finally {
                    // Any I/O failure, including a missing file or an index that ends early, posts
                    // MSG_COMP_DOWN_INDEX so the index is downloaded again.
                    if (!OK) {
                        postMsg(MSG_COMP_DOWN_INDEX, null, new String[0]);
                    }
                }
            }
        }).start();
    }

    /**
     * Downloads each missing file from the download URL plus its relative name, through a ".lttmp"
     * file in the download folder, and renames each finished file into the resource folder. A null
     * or empty list starts the game at once.
     */
    private void doCheckCompDownMiss(final String[] losts) {
        if (losts == null || losts.length == 0) {
            postMsg(MSG_START_GAME, null, new String[0]);
            return;
        }
        // tmpList holds the names not yet downloaded, so a failure can hand only those to the
        // retry screen.
        final ArrayList<String> tmpList = new ArrayList<String>();
        for (String s : losts) {
            tmpList.add(s);
        }
        new Thread(new Runnable() {
            // Fields of the anonymous Runnable, shared by the loop and by the download callbacks
            // created inside it.
            int index = 0, count = losts.length;
            boolean gotFial = false;

            @Override
            public void run() {
                // The loop stops once index reaches count or once a failure callback has set
                // gotFial.
                while (index < count && !gotFial) {
                    final String filepath = ApkInfo.getInstance().getExtendDownPath()
                            + losts[index] + ".lttmp";
                    File f = new File(filepath);
                    // Creates the parent folders of the temp path, because names may contain
                    // subfolders.
                    FileUtil.checkDirExists(filepath, true);
                    RangeFileAsyncHttpResponseHandler handler = new RangeFileAsyncHttpResponseHandler(
                            f) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File file) {
                            // The name is read through the Runnable's index at the time the
                            // callback runs.
                            String realFile = losts[index];
                            tmpList.remove(realFile);
                            String result = ApkInfo.getInstance().getExtendResPath() + realFile;
                            FileUtil.rename(file.getPath(), result);
                            // The game is started only when index equals count - 1 at the time of
                            // a success callback.
                            if (index == count - 1) {
                                postMsg(MSG_START_GAME, null, new String[0]);
                            }
                        }

                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                              File file) {
                            String info[] = new String[tmpList.size()];
                            for (int i = 0; i < tmpList.size(); i++) {
                                info[i] = tmpList.get(i);
                            }
                            postMsg(MSG_RETRY, MSG_RETRY_DOWN_MISS_FAIL, info);
                            // Setting the flag stops the loop from starting more downloads.
                            gotFial = true;
                        }

                        public void onProgress(int bytesWritten, int totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                            String s = "";
                            // Example label: "2/5-" followed by the file name with ".lttmp"
                            // replaced by a space, then the KB counts.
                            s += (index + 1) + "/" + count + "-";
                            s += getTargetFile().getName().replace(".lttmp", " ");
                            double byteW = bytesWritten / 1024f;
                            double totalS = totalSize / 1024f;
                            int intLen = String.valueOf((int) totalS).length();
                            numberFormat.setGroupingUsed(false);
                            numberFormat.setMinimumIntegerDigits(intLen);
                            numberFormat.setMinimumFractionDigits(2);
                            numberFormat.setMaximumFractionDigits(2);
                            s += numberFormat.format(byteW);
                            s += "KB/";
                            s += numberFormat.format(totalS);
                            s += "KB ";
                            postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_down_miss, s);
                            postMsg(
                                    MSG_REFRESH_UPDATE_PROGRESS_BAR,
                                    (int) (totalSize > 0 ? (bytesWritten * 1.0 / totalSize * 100.0)
                                            : 0));
                        }
                    };
                    HttpUtil.downFile(ApkInfo.getInstance().getDownURL() + losts[index], handler,
                            false);
                    index++;
                }
            }
        }).start();
    }

    /**
     * Downloads "index.res" from the resource download URL to a temp file, moves it to the index
     * path ApkInfo gives, and then checks the list again. On failure it shows the index retry
     * screen.
     */
    private void doCheckCompDownIndex() {
        final String indexName = "index.res";
        File f = new File(ApkInfo.getInstance().getExtendDownPath() + indexName + ".lttmp");

        RangeFileAsyncHttpResponseHandler handler = new RangeFileAsyncHttpResponseHandler(f) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                String resultFile = ApkInfo.getInstance().getUpdateFileIndex();
                FileUtil.rename(file.getPath(), resultFile);
                postMsg(MSG_COMP_CHECK_LIST, null, new String[0]);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                postMsg(MSG_RETRY, MSG_RETRY_DOWN_INDEX_FAIL, new String[0]);
            }

            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                String s = "";
                double byteW = bytesWritten / 1024f;
                double totalS = totalSize / 1024f;
                int intLen = String.valueOf((int) totalS).length();
                numberFormat.setGroupingUsed(false);
                numberFormat.setMinimumIntegerDigits(intLen);
                numberFormat.setMinimumFractionDigits(2);
                numberFormat.setMaximumFractionDigits(2);
                s += numberFormat.format(byteW);
                s += "KB/";
                s += numberFormat.format(totalS);
                s += "KB ";
                postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_down_index, s);
                postMsg(MSG_REFRESH_UPDATE_PROGRESS_BAR,
                        (int) (totalSize > 0 ? (bytesWritten * 1.0 / totalSize * 100.0) : 0));
            }
        };
        HttpUtil.downFile(ApkInfo.getInstance().getDownURL() + indexName, handler, true);
    }


    /**
     * Downloads a resource part, or reuses a file already at its final name. It then unzips the
     * part with [partID, path of the file].
     */
    private void doDownPart(final String part, final String fileName, final String url) {
        final String result = ApkInfo.getInstance().getExtendDownPath() + fileName;
        if (FileUtil.checkFileExists(result, false)) {
            postMsg(MSG_UNZIP_PART, null, new String[]{part, result});
        } else {
            File f = new File(ApkInfo.getInstance().getExtendDownPath() + fileName + ".lttmp");
            RangeFileAsyncHttpResponseHandler handlerFile = new RangeFileAsyncHttpResponseHandler(
                    f) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    FileUtil.rename(file.getPath(), result);
                    postMsg(MSG_UNZIP_PART, null, new String[]{part, result});
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      File file) {
                    LTLog.e(TAG, throwable.getMessage());
                    // The retry screen gets the original three arguments, so Update can post
                    // MSG_DOWN_PART again unchanged.
                    postMsg(MSG_RETRY, MSG_RETRY_DOWN_PART_FAIL, new String[]{part, fileName, url});
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    String s = "";
                    double byteW = bytesWritten / 1024f;
                    double totalS = totalSize / 1024f;
                    int intLen = String.valueOf((int) totalS).length();
                    numberFormat.setGroupingUsed(false);
                    numberFormat.setMinimumIntegerDigits(intLen);
                    numberFormat.setMinimumFractionDigits(2);
                    numberFormat.setMaximumFractionDigits(2);
                    s += numberFormat.format(byteW);
                    s += "KB/";
                    s += numberFormat.format(totalS);
                    s += "KB ";
                    postMsg(MSG_REFRESH_UPDATE_TEXT, R.string.lt_netgame_string_tip_down_part, s);
                    postMsg(MSG_REFRESH_UPDATE_PROGRESS_BAR,
                            (int) (totalSize > 0 ? (bytesWritten * 1.0 / totalSize * 100.0) : 0));
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

            };
            HttpUtil.downFile(url, handlerFile, true);
        }
    }

    /**
     * On a new thread, extracts a downloaded part into the resource folder. On success it deletes
     * the zip, records the part id and starts the game. On failure, [partID, zip] goes to the
     * retry screen.
     */
    private void doUnzipPart(final String part, final String zip) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (FileUtil.unZip(zip, ApkInfo.getInstance().getExtendResPath())) {
                    FileUtil.delFile(zip, false, null, null);
                    ApkInfo.getInstance().setDownPart(part);
                    postMsg(MSG_START_GAME, null, new String[0]);
                } else {
                    postMsg(MSG_RETRY, MSG_RETRY_UNZIP_PART, new String[]{part, zip});
                }
            }
        }).start();
    }

    /**
     * Wraps the arguments in a Bundle under the keys handleMessage reads. An array that is null or
     * empty is left out, so it arrives as null. sendMessage queues messages in order. Calls that
     * pass null for the ints pick this overload, because null cannot be an int.
     */
    public void postMsg(int what, int[] intarr, String... info) {
        Message msg = new Message();
        msg.what = what;
        Bundle bundle = new Bundle();
        if (info != null && info.length > 0) {
            bundle.putStringArray("handlerInfoStringArray", info);
        }
        if (intarr != null && intarr.length > 0) {
            bundle.putIntArray("handlerInfoIntArray", intarr);
        }
        msg.setData(bundle);
        sendMessage(msg);
    }

    /**
     * Same as postMsg, but the message is handled no sooner than delay milliseconds from now.
     */
    public void postMsgDelay(int what, long delay, int[] intarr, String... info) {
        Message msg = new Message();
        msg.what = what;
        Bundle bundle = new Bundle();
        if (info != null && info.length > 0) {
            bundle.putStringArray("handlerInfoStringArray", info);
        }
        if (intarr != null && intarr.length > 0) {
            bundle.putIntArray("handlerInfoIntArray", intarr);
        }
        msg.setData(bundle);
        sendMessageDelayed(msg, delay);
    }

    /**
     * Wraps one int as the array. Example: postMsg(MSG_RETRY, MSG_RETRY_DOWN_INDEX_FAIL) delivers
     * intarr [208], which handleMessage passes to notifyRetry.
     */
    public void postMsg(int what, int v, String... info) {
        postMsg(what, new int[]{v}, info);
    }
}
