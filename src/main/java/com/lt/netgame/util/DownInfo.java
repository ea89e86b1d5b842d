/*
 * Holds the description of one pending download in a lazily created singleton: setInfo stores a
 * primary and a backup source, rounds the size to two decimals, flags large downloads for a
 * traffic warning and picks a download type from the file name's suffix. switchToSecond replaces
 * the primary URL, size and name with the backup ones and recomputes the type. Callers read the
 * current values through getters, including a temporary file name formed by appending RANGE_FIX.
 */
package com.lt.netgame.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DownInfo {
    public static final byte DOWN_RESZIP = 0;// 资源类型：Res.zip
    public static final byte DOWN_APKPATCH = 1;// 更新包：APKPATCH
    public static final byte DOWN_APK = 2;// apk 包
    public static final byte DOWN_SOPATCH = 3;// SO增量包
    public static final byte DOWN_SO = 4;// SO包

    private static DownInfo instance;
    private String newVersion;// 最新版本号
    private String fileUrl;
    private double fileSize;
    private String fileName;// 文件名
    private String tempFileName;// 临时下载文件名
    private String patchSHA1;// 补丁过后版本的文件sha1值

    private String secondName;// 网盘下载名
    private String secondUrl;// 网盘下载地址
    private String secondSize;// 网盘下载文件大小
    private boolean needWarning;// 是否需要提示流量警告
    private boolean isAvail;// 服务器是否可用
    /**
     * 5120 * 1024 = 5,242,880, which is 5 MB when fileSize is in bytes, the unit getFileSizeMB
     * assumes.
     */
    private static final int WARNNING_SIZE = 5120 * 1024;// 1M = 1024 * 1024
    public static final String RANGE_FIX = ".lttmp";// 临时文件后缀
    private byte downType;

    public static DownInfo getInstance() {
        if (instance == null) {
            instance = new DownInfo();
        }
        return instance;
    }

    public void setInfo(String newVersion, String fileUrl, String fileSize, String fileName,
            String secondName, String secondUrl, String secondSize, String patchSHA1) {
        // Each name loses its last four characters, e.g. "x.patch.abc" (11 characters) becomes
        // "x.patch"; a name shorter than four characters throws StringIndexOutOfBoundsException.
        if (fileName != null) {
            fileName = fileName.substring(0, fileName.length() - 4);
        }
        if (secondName != null) {
            secondName = secondName.substring(0, secondName.length() - 4);
        }

        this.newVersion = newVersion;
        this.fileUrl = fileUrl;
        try {
            // A non-numeric size falls back to 0.0.
            this.fileSize = Double.valueOf(fileSize);
        } catch (NumberFormatException e) {
            this.fileSize = 0.0;
        }
        // The ".00" pattern rounds to two decimals, and Locale.ROOT keeps '.' as the separator so
        // Double.valueOf can parse the text back, e.g. 1234.567 becomes "1234.57" and 0.0 becomes
        // ".00", which parses as 0.0.
        DecimalFormat decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        this.fileSize = Double.valueOf(decimalFormat.format(this.fileSize));
        // needWarning is only ever set to true. Once set, it stays set for later calls.
        if (this.fileSize > WARNNING_SIZE) {
            needWarning = true;
        }

        this.fileName = fileName;
        this.tempFileName = fileName + RANGE_FIX;
        this.secondName = secondName;
        this.secondUrl = secondUrl;
        this.secondSize = secondSize;
        this.patchSHA1 = patchSHA1;

        // fileName must be non-null here, because checkDownType calls endsWith on it.
        checkDownType();
    }

    private void checkDownType() {
        // The ".so.zip" and ".so.patch" checks must come before ".zip" and ".patch", which would
        // also match them; a name matching none leaves downType unchanged, which is DOWN_RESZIP
        // (0) before any assignment.
        if (fileName.endsWith(".so.zip")) {
            setDownType(DOWN_SO);
        } else if (fileName.endsWith(".so.patch")) {
            setDownType(DOWN_SOPATCH);
        } else if (fileName.endsWith(".zip")) {
            setDownType(DOWN_RESZIP);
        } else if (fileName.endsWith(".apk")) {
            setDownType(DOWN_APK);
        } else if (fileName.endsWith(".patch")) {
            setDownType(DOWN_APKPATCH);
        }
    }

    /**
     * Needs a prior setInfo with a backup source: secondName was already trimmed there and must be
     * non-null for checkDownType, while newVersion and patchSHA1 are kept from the primary.
     */
    public void switchToSecond() {
        this.fileUrl = this.secondUrl;
        try {
            this.fileSize = Double.valueOf(this.secondSize);
        } catch (NumberFormatException e) {
            this.fileSize = 0.0;
        }
        DecimalFormat decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        this.fileSize = Double.valueOf(decimalFormat.format(this.fileSize));
        if (this.fileSize > WARNNING_SIZE) {
            needWarning = true;
        }

        this.fileName = this.secondName;
        this.tempFileName = fileName + RANGE_FIX;

        checkDownType();
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getUrl() {
        return fileUrl;
    }

    public double getFileSize() {
        return fileSize;
    }

    public double getFileSizeMB() {
        // Divides bytes by 1024 twice and rounds to two decimals, e.g. 3,670,016 bytes gives 3.5.
        double result = fileSize / 1024 / 1024;
        DecimalFormat decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(decimalFormat.format(result));
    }

    public String getFileName() {
        return fileName;
    }

    public String getPatchSHA1() {
        return patchSHA1;
    }

    public boolean isNeedWarning() {
        return needWarning;
    }

    public boolean isAvail() {
        return isAvail;
    }

    /**
     * The class never sets isAvail itself, so it stays false until a caller sets it here.
     */
    public void setAvail(boolean isAvail) {
        this.isAvail = isAvail;
    }

    public String getTempFileName() {
        return tempFileName;
    }

    public byte getDownType() {
        return downType;
    }

    public void setDownType(byte downType) {
        this.downType = downType;
    }

}
