/*
 * ApkInfo is a lazily created singleton that holds install-wide game settings: where game data is
 * stored, APK and resource version numbers, server and download URLs, and resource part lists.
 * getInstance builds it and runs init, which picks the storage root from the fixed resource mode
 * and then loads or seeds the resource version and force-unzip code in a key/value ".config" file
 * under that root. Most getters cache a field and fall back to that config file through
 * getProperty, and setters update the field and persist it with setProperty. Other values come
 * from manifest meta-data, asset files or SharedPreferences. extendPath must be set before any
 * property call, because the config file path is built from it.
 */
package com.lt.netgame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;

import com.lt.netgame.NetGameApp;
import com.lt.netgame.activity.GameHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

public class ApkInfo
{
	private static final String TAG = "NetGame ApkInfo";
	/**
	 * Shared instance, created and initialised by the first getInstance call.
	 */
	private static ApkInfo instance = null;
	/**
	 * Prefix for every derived directory and for the config file. Holds the SD_ERROR marker
	 * instead of a path when external storage was needed but not mounted.
	 */
	private String 	extendPath;
	private String 	apkVer;
	/**
	 * Resource version currently on disk, persisted under res_ver_code. In UNZIP mode a value of 0
	 * means nothing has been unpacked yet.
	 */
	private short 	resVer;
	/**
	 * Starts at 1 and is compared with the manifest forceunzip value to decide whether resources
	 * must be unpacked again.
	 */
	private short 	forceUnzip;
	private String 	sdState;
	private String 	downURL;
	private String 	part2URL;
	private String 	serverUrl;
	private String 	serverListUrl;
	private String 	weixinKey;
	private String  recordUploadUrl;
	private String  recordDownUrl;
	/**
	 * -1 means the value has not been read from the config file yet. useIflytek uses the same
	 * sentinel.
	 */
	private byte 	newUser;
	private int 	ageStatus;
	private byte 	useIflytek;
	private String 	imgFormat = "ktx";
	private boolean openResCmpCheck = false;
	private boolean isMiniRes	= true;
	
	private static final String SERVER_URL		    = "server_url";
	private static final String SERVER_LIST_URL		= "server_list_url";
	private static final String WX_KEY				= "wx_key";
	private static final String USE_IFLYTEK			= "use_iflytek";
	private static final String RES_PARTS			= "res_parts";
	private static final String RES_DOWN_URL		= "res_down_url";
	private static final String PART2_DOWN_URL		= "part2_down_url";
	private static final String RES_VER_CODE		= "res_ver_code";
	private static final String SD_ERROR			= "lt_netgame_sd_error";
	private static final String FORCE_UNZIP_CODE	= "force_unzip_code";
	private static final String IS_NEW_USER			= "is_new_user";
	private static final String LT_GAME_TEST_SERVER = "ltnetgametestserverlist";
	private static final String LT_GAME_APKTYPE 	= "apksize";
	private static final String	LT_GAME_AVATAR_PATH = "avatar";
	private static final String	LT_GAME_IS_DOWNLOADER = "downloader";

	/**
	 * Fixed at compile time. With these constants, init and checkDelOldUpdate take the RES_IN_ROM
	 * and NOTUNZIP branches.
	 */
	private static final boolean isAllResInExternal = false;

	private static final ResMode resmode = ResMode.RES_IN_ROM;
	private static final ApkMode apkmode = ApkMode.NOTUNZIP;
	
	/**
	 * Appended directly to extendPath to name the key/value config file.
	 */
	private static final String PRO_FILE = ".config";

	public static final String LT_GAME_PATH = "netgamedata" + File.separator;
	private static final String LT_GAME_SETTING_FILE = "gameset.init";
	public static final String LT_GAME_ACOUNT_FILE 	= "acount.init";
	public static final String LT_GAME_ASSETS_INDEX = "assets.ini";
	public static final String LT_GAME_RES_INDEX	= "index.res";
	public static final String LT_GAME_TEST_UPDATE 	= "ltnetgametestupdatejson";
	public static final String LT_GAME_SERVER_DATA	= "thesaves.data";
	public static final String LT_GAME_NATIVE_SO	= "Game";
	private static final String LT_GAME_RES_PATH 	= "resource" + File.separator;
	public static final String LT_GAME_DOWN_PATH 	= "download" + File.separator;
	private static final String LT_GAME_RECORD_PATH = "record" + File.separator;
	private static final String LT_GAME_LIB_PATH 	= "libs" + File.separator;
	public static final String LT_GAME_NATIVE_SO_PATH 	= "gamelibs" + File.separator;
	private static final String LT_GAME_SETTING_PATH = "ini" + File.separator;
	
	public static final String META_KEY_RESCODE		= "rescode";
	public static final String META_KEY_PARTS		= "respart";
	public static final String META_KEY_NATIVEVER	= "nativever";
	public static final String META_KEY_FORCEUNZIP	= "forceunzip";
	@Deprecated
	private static final String ressize			    = "100";
	
	
	public enum ResMode { RES_IN_ROM, RES_IN_SD, RES_IN_SD_DOWN };
	public enum ApkMode { UNZIP, NOTUNZIP };
	
	public static final String SD_OK = "OK";
	public static final String SD_STATE_NO_SPACE = "no_enough_space";
	
	/**
	 * instance is assigned before init runs, so anything reached from init that calls getInstance
	 * gets this same object rather than building a second one.
	 */
	public static ApkInfo getInstance()
	{
		if(instance == null)
		{
			instance = new ApkInfo();
			instance.init();
		}
		return instance;
	}
	/**
	 * The -1 and null values act as "not loaded yet" markers for the lazy getters.
	 */
	public ApkInfo()
	{
		apkVer = "0";
		sdState = "unmounted";
		newUser = -1;
		useIflytek = -1;
		part2URL = downURL = null;
		serverUrl = null;
		serverListUrl = null;
		ageStatus = 0;
		weixinKey = null;
		extendPath = "";
		imgFormat = "ktx";
		resVer = 0;
		forceUnzip = 1;
		openResCmpCheck = false;
	}
	/**
	 * Must run before any property access, because it sets extendPath, which getProperty and
	 * setProperty depend on.
	 */
	private void init()
	{
		//设置存储路径
		if(ResMode.RES_IN_ROM == getResMode())
		{
			setExtendPath(FileUtil.getAppDataDir());
		}
		else if(ResMode.RES_IN_SD == getResMode() || ResMode.RES_IN_SD_DOWN == getResMode())
		{
			// Saved so that checkExtendPath can report the actual storage state when the path is
			// unusable.
			sdState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdState)) 
			{    
				//检测sd是否可用
				setExtendPath(Environment.getExternalStorageDirectory().getPath()
						+ File.separator + LT_GAME_PATH + getPackageName() + File.separator);
			}
			else
			{
				// The marker string stands in for a path. The path helpers check for it and skip
				// directory creation.
				setExtendPath(ApkInfo.SD_ERROR);
			}
		}
		
		try
		{
			// apkVer is the versionCode as text. It stays "0" if the package lookup fails.
			apkVer = String.valueOf(
					NetGameApp.getInstance().getPackageManager().
					getPackageInfo(getPackageName(), 0).versionCode);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// Without usable storage there is no config file, so versions keep their constructor
		// defaults.
		if(!ApkInfo.SD_ERROR.equals(getExtendPath()))
		{
			String tempResVer = getProperty(RES_VER_CODE);
			if(tempResVer != null)
			{
				// A stored value that is not numeric makes Short.valueOf throw
				// NumberFormatException.
				resVer = Short.valueOf(tempResVer);
			}
			else
			{
				if(ApkMode.NOTUNZIP == getApkMode())
				{
					// First run in NOTUNZIP mode: the version is seeded from the manifest rescode
					// entry and persisted. That entry must be present in the manifest.
					setResVer(Short.valueOf(getMetaData(META_KEY_RESCODE).toString()));
				}
				else
				{
					// 0 makes isNeedUnzipAPK report that unpacking is needed.
					resVer = 0;
				}
			}
			String forceUn = getProperty(FORCE_UNZIP_CODE);
			if(forceUn == null)
			{
				// First run: the default of 1 is written so that later launches read it back.
				setProperty(FORCE_UNZIP_CODE, forceUnzip);
			}
			else
			{
				forceUnzip = Short.valueOf(forceUn);
			}
		}
		LTLog.i(TAG, "Extend Path:" + extendPath + ",apkVer:" + apkVer + ",resVer:" + resVer);
	}

	/**
	 * Returns SD_OK, or the raw storage state string recorded by init when external storage was
	 * required and unavailable.
	 */
	public String checkExtendPath()
	{
		if(ResMode.RES_IN_ROM == getResMode())
		{
			return SD_OK;
		}
		else if(ResMode.RES_IN_SD == getResMode() || ResMode.RES_IN_SD_DOWN == getResMode())
		{
			return SD_ERROR.equals(extendPath) ? sdState : SD_OK;
		}
		else
		{
			return "ERROR";
		}
	}
	
	/**
	 * 删除老版本的更新
	 */
	public void checkDelOldUpdate()
	{
		// All the cleanup below, except the record directory at the end, runs only in NOTUNZIP
		// mode.
		if(ApkMode.NOTUNZIP == getApkMode())
		{
			HttpUtil.logToServer("start");
			// The resources bundled in the APK are at least as new as the downloaded ones.
			// Example: resVer 5 with APK rescode 5 wipes the resource directory, while resVer 6
			// keeps it. The account file, the settings file and the avatar directory are passed as
			// names to keep.
			if(resVer <= getResVerInAPK() 
					&& (ResMode.RES_IN_ROM == getResMode() || ResMode.RES_IN_SD == getResMode()))
			{
				FileUtil.delFile(getExtendResPath(), false, 
						new String[]{LT_GAME_ACOUNT_FILE, LT_GAME_SETTING_FILE}, 
						new String[]{LT_GAME_AVATAR_PATH});
				setResVer(getResVerInAPK());
			}
			// In download mode, only external files that the APK also ships are deleted, and only
			// when the APK's version is strictly newer.
			if(resVer < getResVerInAPK() 
					&& ResMode.RES_IN_SD_DOWN == getResMode())
			{
				ArrayList<String> tempfiles = new ArrayList<String>();
				FileUtil.listFile(getExtendResPath(), getExtendResPath(), tempfiles, false);
				AssetManager am = NetGameApp.getInstance().getApplicationContext().getAssets();
				for(String temp : tempfiles)
				{
					if(temp != null)
					{
						LTLog.d(TAG, "Res in ext " + temp);
						boolean had = true;
						try 
						{
							if(temp.endsWith(".zip"))
							{
								// A downloaded .zip counts as shipped when the assets hold a file
								// with the same name ending in .ktx.
								String tempKTX = temp.replaceAll(".zip", ".ktx");
								// The stream is opened only to test whether the asset exists. An
								// IOException means the APK does not have it.
								am.open(tempKTX);
							}
							else
							{
								am.open(temp);
							}
						} 
						catch (IOException e) 
						{
							e.printStackTrace();
							had = false;
						}
						if(had)
						{
							FileUtil.delFile(getExtendResPath() + temp, true, null, null);
						}
					}
				}
				setResVer(getResVerInAPK());
			}
			
			//创建默认游戏配置文件
			FileUtil.checkDirExists(getExtendResPath() + LT_GAME_SETTING_PATH, true);
			
			String gameSetting = getExtendResPath() + LT_GAME_SETTING_PATH + LT_GAME_SETTING_FILE;
			// The default settings are written only when checkFileExists reports the file missing,
			// so existing user settings are left alone.
			if(!FileUtil.checkFileExists(gameSetting , true))
			{
				BufferedWriter bw;
				try
				{
					bw = new BufferedWriter(new FileWriter(gameSetting));
					bw.write("gameset=511");
					bw.newLine();
					bw.write("");
					bw.flush();
					bw.close();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
			//将老版本放到sd卡上的账号数据拷贝到仅存储区域
			if(ResMode.RES_IN_ROM == getResMode() 
					&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
				String acountIni = Environment.getExternalStorageDirectory().getPath()
						+ File.separator + LT_GAME_PATH + getPackageName() + File.separator 
						+ LT_GAME_RES_PATH + ApkInfo.LT_GAME_ACOUNT_FILE;
				File account = new File(acountIni);
				if(account.exists())
				{
					try
					{
						FileUtil.copyFile(acountIni, getExtendResPath() + ApkInfo.LT_GAME_ACOUNT_FILE);
						FileUtil.delFile(acountIni, false, null, null);
					} 
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		// Runs in every mode and clears the record directory through delFile.
		if(FileUtil.checkDirExists(getExtendRecordPath(), true))
		{
			FileUtil.delFile(getExtendRecordPath(), false, null, null);
		}
	}
	
	/**
	 * 删除老版本下载的资源包
	 */
	public void checkDelOldDown()
	{
		// ".lttmp" goes in the same argument slot that checkDelOldUpdate uses for names to keep.
		FileUtil.delFile(getExtendDownPath(), false, new String[]{".lttmp"}, null);
	}
	
	/**
	 * Always false in NOTUNZIP mode. Example in UNZIP mode: resVer 3 with APK rescode 4 returns
	 * true, and forceUnzip 1 with APK forceunzip 2 also returns true.
	 */
	public boolean isNeedUnzipAPK()
	{
		boolean needUnzip = false;
		if(ApkMode.UNZIP == getApkMode())
		{
			short curflag = getResVer();
			if(curflag == 0 || curflag < getResVerInAPK() || forceUnzip < getForceUnzipInAPK())
			{
				needUnzip = true;
			}
		}
		return needUnzip;
	}
	/**
	 * Call this after a successful unpack so that isNeedUnzipAPK returns false on later launches.
	 */
	public void saveUnzipAPK()
	{
		setResVer(getResVerInAPK());
		setForceUnzip(getForceUnzipInAPK());
	}

	public String getApkVer()
	{
		return apkVer;
	}
	public short getResVer()
	{
		return resVer;
	}
	/**
	 * Updates the field and the config file together, so the value survives restarts.
	 */
	public void setResVer(short ver)
	{
		this.resVer = ver;
		setProperty(RES_VER_CODE, String.valueOf(resVer));
	}
	/**
	 * Reads the manifest on every call. The rescode meta-data entry must exist.
	 */
	public short getResVerInAPK()
	{
		return Short.valueOf(getMetaData(META_KEY_RESCODE).toString());
	}
	
	/**
	 * The field takes the argument, but the config file receives the APK's forceunzip value. The
	 * two match when this is called from saveUnzipAPK.
	 */
	public void setForceUnzip(short force)
	{
		forceUnzip = force;
		setProperty(FORCE_UNZIP_CODE, getForceUnzipInAPK());
	}
	
	public short getForceUnzipInAPK()
	{
		return Short.valueOf(getMetaData(META_KEY_FORCEUNZIP).toString());
	}
	
	public static String getPackageName()
	{
		return NetGameApp.getInstance().getPackageName();
	}
	public static ResMode getResMode()
	{
		return resmode;
	}
	public static ApkMode getApkMode()
	{
		return apkmode;
	}

	public String getExtendPath() 
	{
		return extendPath;
	}
	/**
	 * Creates the directory unless storage is missing. With the SD_ERROR marker, the returned
	 * string is the marker followed by "resource/", not a real path.
	 */
	public String getExtendResPath() 
	{
		String path = extendPath + LT_GAME_RES_PATH;
		if(!extendPath.equals(SD_ERROR))
		{
			FileUtil.checkDirExists(path, true);
		}
		LTLog.d(TAG, path);
		return path;
	}
	public String getUpdateFileIndex() 
	{
		return getExtendResPath() + LT_GAME_RES_INDEX;
	}
	public String getExtendDownPath() 
	{
		String path = extendPath + LT_GAME_DOWN_PATH;
		if(!extendPath.equals(SD_ERROR))
		{
			FileUtil.checkDirExists(path, true);
		}
		return path;
	}
	public String getExtendRecordPath()
	{
		String path = extendPath + LT_GAME_RECORD_PATH;
		if(!extendPath.equals(SD_ERROR))
		{
			FileUtil.checkDirExists(path, true);
		}
		return path;
	}
	/**
	 * Returns null unless the assets contain a "downloader" file, which serves as a flag.
	 */
	public String getExtendLibPath()
	{
		AssetManager assets = NetGameApp.getInstance().getApplicationContext().getAssets();
		try
		{
			assets.open(LT_GAME_IS_DOWNLOADER);
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		String s = extendPath + LT_GAME_LIB_PATH;
		if(!extendPath.equals(SD_ERROR))
		{
			FileUtil.checkDirExists(s, true);
		}
		return s;
	}
	
	/**
	 * Besides storing the path, creates the directory and a .nomedia file. In the SD modes the
	 * package name and one trailing character are removed, e.g. "/sdcard/netgamedata/com.x/"
	 * becomes "/sdcard/netgamedata//" and then "/sdcard/netgamedata/", so .nomedia lands in the
	 * shared netgamedata directory.
	 */
	public void setExtendPath(String path) 
	{
		this.extendPath = path;
		if(!SD_ERROR.equals(extendPath))
		{
			FileUtil.checkDirExists(this.extendPath, true);
			String nomediaFilePath = this.extendPath;
			if(ResMode.RES_IN_SD == getResMode() 
					|| ResMode.RES_IN_SD_DOWN == getResMode())
			{
				nomediaFilePath = nomediaFilePath.replace(ApkInfo.getPackageName(), "");
				nomediaFilePath = nomediaFilePath.substring(0, nomediaFilePath.length() - 1);
			}
			FileUtil.checkFileExists(nomediaFilePath + ".nomedia", true);
		}
	}
	public String getImgFormat()
	{
		return imgFormat;
	}
	
	/**
	 * Reads channelId from the cha.pro asset. Falls back to "0000000" on any exception, and
	 * returns null if the file lacks that key.
	 */
	public String getChannelId()
	{
		String channelStr = "0000000";
		try
		{
			InputStream is =NetGameApp.getInstance().getApplicationContext().getAssets().open("cha.pro");
			if (is != null)
			{
				Properties properties = new Properties();
				if (properties != null)
				{
					properties.load(is);
					channelStr = properties.getProperty("channelId");
				}
			}
		}
		catch (Exception ex)
		{
			channelStr = "0000000";
			ex.printStackTrace();
		}
		return channelStr;
	}
	
	public void setDownURL(String downURL) 
	{
		this.downURL = downURL;
		setProperty(RES_DOWN_URL, downURL);
	}
	/**
	 * If the key is absent, the field stays null and the config file is read again on the next
	 * call. getPart2URL and getServerUrl behave the same way.
	 */
	public String getDownURL() 
	{
		if(downURL == null)
		{
			downURL = getProperty(RES_DOWN_URL);
		}
		return downURL;
	}
	public String getPart2URL() 
	{
		if(part2URL == null)
		{
			part2URL = getProperty(PART2_DOWN_URL);
		}
		return part2URL;
	}
	public void setPart2URL(String part2url) 
	{
		this.part2URL = part2url;
		setProperty(PART2_DOWN_URL, part2url);
	}
	
	/**
	 * A file named ltnetgametestserverlist at the external storage root overrides the configured
	 * list URL. Its whole content, including any trailing newline, is returned as the URL.
	 */
	public String getServerListUrl() 
	{
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			try
			{
				FileInputStream is = new FileInputStream((Environment.getExternalStorageDirectory().getPath()
						+ File.separator + LT_GAME_TEST_SERVER));
				int len = is.available();
				byte[] datas = new byte[len];
				is.read(datas);
				String url = new String(datas);
				is.close();
				return url;
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if(serverListUrl == null)
		{
			serverListUrl = getProperty(SERVER_LIST_URL);
		}
		return serverListUrl;
	}
	
	public void setServerListUrl(String svrlurl) 
	{
		this.serverListUrl = svrlurl;
		setProperty(SERVER_LIST_URL, svrlurl);
	}
	
	/**
	 * A missing key is cached as "", so the config file is read at most once.
	 */
	public String getWeixinKey()
	{
		if(weixinKey == null)
		{
			String tempk = getProperty(WX_KEY);
			if(tempk == null)
			{
				tempk = "";
			}
			weixinKey = tempk;
		}
		return weixinKey;
	}
	
	/**
	 * null is normalised to "" both in memory and in the config file.
	 */
	public void setWeixinKey(String weixinKey)
	{
		if(weixinKey == null)
		{
			this.weixinKey = "";
			setProperty(WX_KEY, "");
		}
		else
		{
			this.weixinKey = weixinKey;
			setProperty(WX_KEY, weixinKey);
		}
	}

	/**
	 * A missing key counts as 0 and is cached. A non-numeric stored value throws
	 * NumberFormatException.
	 */
	public byte getUseIflytek()
	{
		if(useIflytek == -1)
		{
			String tempk = getProperty(USE_IFLYTEK);
			useIflytek = tempk == null ? (byte) 0 : Byte.valueOf(tempk).byteValue();
		}
		return useIflytek;
	}
	public void setUseIflytek(byte useIflytek) 
	{
		this.useIflytek = useIflytek;
		setProperty(USE_IFLYTEK, useIflytek);
	}
	
	public String getServerUrl() 
	{
		if(serverUrl == null)
		{
			serverUrl = getProperty(SERVER_URL);
		}
		return serverUrl;
	}
	public void setServerUrl(String svrurl) 
	{
		this.serverUrl = svrurl;
		setProperty(SERVER_URL, svrurl);
	}

	/**
	 * Once newUser is -1, the config file must contain is_new_user, because Byte.valueOf cannot
	 * parse a missing value.
	 */
	public byte getNewUser() 
	{
		LTLog.i(TAG, "getNewUser " + newUser);
		if(newUser == -1)
		{
			newUser = Byte.valueOf(getProperty(IS_NEW_USER));
		}
		LTLog.i(TAG, "getNewUser " + newUser);
		return newUser;
	}
	public void setNewUser(byte newUser) 
	{
		this.newUser = newUser;
		setProperty(IS_NEW_USER, newUser);
	}
	
	public boolean isMiniRes() 
	{
		return isMiniRes;
	}
	
	public boolean isAllInExternal()
	{
		return isAllResInExternal;
	}
	
	public int getAgeStatus()
	{
		return ageStatus;
	}
	
	public void setAgeStatus(int ageStatus) 
	{
		this.ageStatus = ageStatus;
	}
	
	public void setRecordUrl(String upload, String down)
	{
		this.recordUploadUrl = upload;
		this.recordDownUrl = down;
	}
	
	public String getRecordDownUrl()
	{
		return recordDownUrl;
	}
	
	public String getRecordUploadUrl()
	{
		return recordUploadUrl;
	}
	
	public boolean isOpenResCmpCheck()
	{
		return openResCmpCheck;
	}
	
	public void setOpenResCmpCheck(boolean openResCmpCheck)
	{
		this.openResCmpCheck = openResCmpCheck;
	}
	
	/**
	 * Merges the manifest respart list with the config list, in that order, dropping duplicates.
	 * Example: "1,2" and "2,3" give [1, 2, 3]. The respart meta-data must exist.
	 */
	public ArrayList<String> getResParts()
	{
		String partInApk = getMetaData(META_KEY_PARTS).toString();
		String partInConfig = getProperty(RES_PARTS);
		ArrayList<String> parts = new ArrayList<String>();
		if(partInApk != null)
		{
			String[] tempS = partInApk.split(",");
			for(String s : tempS)
			{
				if(parts.indexOf(s) == -1)
				{
					parts.add(s);
				}
			}
		}
		if(partInConfig != null)
		{
			String[] tempS = partInConfig.split(",");
			for(String s : tempS)
			{
				if(parts.indexOf(s) == -1)
				{
					parts.add(s);
				}
			}
		}
		return parts;
	}
	/**
	 * Example: [1, 2, 3] becomes "1,2,3" after the last comma is trimmed. Needs at least one
	 * element, because with an empty list the substring end is -1 and it throws. The stored list
	 * includes the manifest parts passed in by addPart.
	 */
	public void setResParts(ArrayList<String> parts)
	{
		String value = "";
		int len = parts.size();
		for(int i = 0; i < len; i++)
		{
			value += parts.get(i);
			value += ",";
		}
		value = value.substring(0, value.length() - 1);
		setProperty(RES_PARTS, value);
	}
	
	/**
	 * Saves only when the part is new, so adding a duplicate part does nothing.
	 */
	public void addPart(String part)
	{
		ArrayList<String> parts = getResParts();
		if(parts.indexOf(part) == -1)
		{
			parts.add(part);
			setResParts(parts);
		}
	}
	
	/**
	 * Returns the highest numeric part, e.g. 3 for [1, 2, 3], or Integer.MIN_VALUE for an empty
	 * list. A non-numeric part throws NumberFormatException.
	 */
	public int getDownPart()
	{
		int max = Integer.MIN_VALUE;
		ArrayList<String> parts = getResParts();
		for(String s : parts)
		{
			if(max < Integer.valueOf(s))
			{
				max = Integer.valueOf(s);
			}
		}
		return max;
	}
	
	public String getNativeVerInAPK()
	{
		return getMetaData(META_KEY_NATIVEVER).toString();
	}
	
	/**
	 * Deletes nothing itself. It sets serverdatakey to 1 in the "serverdata" preferences, and
	 * commit writes the change synchronously.
	 */
	public void deleteGameCache()
	{
		SharedPreferences sp=NetGameApp.getInstance().getSharedPreferences("serverdata", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();  
		editor.putInt("serverdatakey", 1);
		editor.commit();
	}
	/**
	 * Native library version kept in preferences named after the package. Defaults to "0" when
	 * unset.
	 */
	public String getNativeVersion()
	{
		SharedPreferences sp = NetGameApp.getInstance().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		return sp.getString("nativever", "0");
	}

	/**
	 * Same preference as getNativeVersion, parsed as a short.
	 */
	public short getNativeVer()
	{
		SharedPreferences sp = NetGameApp.getInstance().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		String ver = sp.getString("nativever", "0");
		return ver == "0" ? Short.valueOf(ver) : Short.valueOf(ver);
	}
	
	public void setNativeVer(String ver)
	{
		SharedPreferences sp = NetGameApp.getInstance().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();  
		editor.putString("nativever", ver);
		editor.commit();
	}
	
	public void setDownPart(String part)
	{
		addPart(part);
	}
	
	/**
	 * Stores the URL first so that getPart2URL returns it in the message. The handler receives
	 * code 200, the part number, and the name and URL.
	 */
	public void callPartDown(int part, String name, String url)
	{
		setPart2URL(url);
		GameHandler.getInstance().postMsg(200, part, new String[]{name, getPart2URL()});
	}
	
	public String getApkCheckUrl()
	{
		return "http://netcheck.example/game/apk.php?reqType=";
	}
	
	/**
	 * Index 0 is versionName, or the versionCode text if the lookup fails. Index 1 is the native
	 * version and index 2 is resVer.
	 */
	public String[] getVerText()
	{
		String[] vers = new String[3];
		try
		{
			vers[0] = NetGameApp.getInstance().getPackageManager().
			getPackageInfo(ApkInfo.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			vers[0] = getApkVer();
			e.printStackTrace();
		}
		vers[1] = getNativeVersion();
		vers[2] = String.valueOf(getResVer());
		return vers;
	}
	
	/**
	 * Parameters are appended in the finally block, so the query is built even when the apksize
	 * asset cannot be read; apkType then stays "60". split comes before each parameter, e.g. with
	 * "&" the result is "&apkVersion=…&resVersion=…", and app_id comes last with no trailing
	 * separator. The channel id is sent under two names.
	 */
	public String getApkInfoURL(String split)
	{
		LTLog.i(TAG, "getApkInfoURL " + split);
		String ressizeTmp = "60";
		StringBuilder result = new StringBuilder();
		try
		{
			LTLog.i(TAG, "getApkInfoURL try  " + split);
			AssetManager am = NetGameApp.getInstance().getApplicationContext().getAssets();
			InputStreamReader isr = null;
			isr = new InputStreamReader(am.open(LT_GAME_APKTYPE));
			BufferedReader br = new BufferedReader(isr);
			ressizeTmp = br.readLine();
			br.close();
			isr.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			LTLog.i(TAG, "getApkInfoURL finally  " + split);
			result.append(split);
			result.append("apkVersion=").append(Uri.encode(getApkVer())).append(split);
			result.append("resVersion=").append(getResVer()).append(split);
			result.append("soVerInAPK=").append(Uri.encode(getNativeVerInAPK())).append(split);
			result.append("soVersion=").append(Uri.encode(getNativeVersion())).append(split);
			result.append("apkType=").append(ressizeTmp).append(split);
			result.append("channelId=").append(getChannelId()).append(split);
			result.append("channel_id=").append(getChannelId()).append(split);
			result.append("app_id=").append("YOUR_APP_ID");
		}
		return result.toString();
	}
	
	/**
	 * Reads from the file named extendPath + ".config", so extendPath must already be set.
	 */
	public String getProperty(String key)
	{
		return FileUtil.getProperty(extendPath + PRO_FILE, key);
	}
	
	/**
	 * String.valueOf turns numbers and bytes into decimal text. A null value is written as the
	 * text "null".
	 */
	public void setProperty(String key, Object value)
	{
		FileUtil.setProperty(extendPath + PRO_FILE, key, String.valueOf(value));
	}
	
	/**
	 * Returns null if the package lookup fails or the key is absent. Callers that call toString on
	 * the result need the key to be present.
	 */
	public Object getMetaData(String key)
	{
		Object value = null;
		try
		{
			ApplicationInfo appInfo = NetGameApp.getInstance().getPackageManager().getApplicationInfo(
					ApkInfo.getPackageName(), PackageManager.GET_META_DATA);
			value = appInfo.metaData.get(key);
		} 
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Implemented in native code, so the native library must be loaded before this is called.
	 */
	public static native void nativeSetFileUtilsAddress(String address);
}
