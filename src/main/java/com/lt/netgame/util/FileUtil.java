/*
 * Static helpers for files on the device: reading and writing a properties file, creating files
 * and parent directories, listing and deleting trees, hashing, copying streams, and extracting
 * content from a zip, the app's assets or its own APK into a target directory. The asset
 * extraction methods read a manifest named assets.ini. Its first line is a file count and each
 * later line is a relative path. Every extraction method reports per-file progress through the
 * UpdateHandler singleton: message 302 carries text and 303 carries a percentage. Native library
 * paths take the form lib<name>.so under the app data directory plus
 * ApkInfo.LT_GAME_NATIVE_SO_PATH, so unzipSO or copySO must place a file there before loadNative
 * can load it.
 */
package com.lt.netgame.util;

import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.lt.netgame.NetGameApp;
import com.lt.netgame.activity.UpdateHandler;
import com.ltgame.xydj.yys189.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.zeroturnaround.zip.commons.IOUtils;

public class FileUtil {
	/**
	 * Returns the current local time in yyyy-MM-dd HH:mm:ss form, used as the header comment when
	 * setProperty rewrites the file.
	 */
	public static String getTime() {  
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return df.format(new Date());
	}
	/**
	 * Creates the file first if it is absent, so load reads an empty file; if loading fails, the
	 * empty Properties yields null for every key.
	 */
	public static String getProperty(String configPath,String key){
		checkFileExists(configPath,true);
		Properties prop = new Properties();
		try {
			InputStream in = new FileInputStream(configPath);
			prop.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return prop.getProperty(key);
	}
	/**
	 * Loads the whole file, changes one key and rewrites every entry with a timestamp comment, so
	 * the other keys survive only if the load succeeded.
	 */
	public static void setProperty(String configPath,String key,String value){
		checkFileExists(configPath,true);
		Properties prop = new Properties();
		try {
			InputStream in = new FileInputStream(configPath);
			prop.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		prop.setProperty(key, value);
		OutputStream fos;
		try {
			fos = new FileOutputStream(configPath);
			prop.store(fos, "update at "+getTime());
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns true only when the path already existed; a file just created through createAuto
	 * still returns false, and a failed creation is only logged.
	 */
	public static boolean checkFileExists(String path,boolean createAuto){
		File f = new File(path);
		if(f.exists()){
			return true;
		}
		else if(createAuto){
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * Creates only the directories before the last slash, never the final segment, so a file path
	 * prepares its parents and a directory path needs a trailing separator. For example,
	 * "/data/a/b.txt" keeps "/data/a", which splits into "", "data" and "a", building "/",
	 * "/data/" and "/data/a/". Returns true only if the path existed before the call.
	 */
	public static boolean checkDirExists(String path,boolean mkdirAuto){
		boolean re = false;
		File f = new File(path);
		if(f.exists()){
			re = true;
		}
		else if(mkdirAuto){
			String temp = path;
			if(temp.lastIndexOf("/")!=-1){
				String[] strs = temp.substring(0, temp.lastIndexOf("/")).split("/");
				String dirtemp = "";
				for(String s:strs){
					dirtemp+=s;
					dirtemp+=File.separator;
					File dir = new File(dirtemp);
					if(dir.exists()){
						continue;
					}
					else{
						dir.mkdir();
					}
				}
			}
		}
		return re;
	}
	/**
	 * Recursively adds the paths of files, not directories, to files. With full false, every
	 * occurrence of root is removed, so "/r/x/y.txt" with root "/r" gives "/x/y.txt". Directories
	 * whose listFiles returns null are skipped.
	 */
	public static void listFile(String root,String curPath,ArrayList<String> files,boolean full){
		File f = new File(curPath);
		if(f.isFile()){
			if(full){
				files.add(f.getPath());
			}
			else{
				files.add(f.getPath().replace(root, ""));
			}
			return;
		}
		else{
			File[] ff = f.listFiles();
			if(ff!=null){
				for(File child:ff){
					listFile(root,child.getPath(),files,full);
				}
			}
			else
				return;
		}
	}
	/**
	 * Deletes a file unless its name contains any filesExcept entry. A directory whose name
	 * contains a dirsExcept entry (separators removed) is skipped with its whole subtree.
	 * Otherwise the method recurses with delself true so children are removed, then deletes the
	 * directory itself only if delself is set. A directory still holding an excepted file stays,
	 * because File.delete fails on a non-empty directory.
	 */
	public static void delFile(String path,boolean delself,String[] filesExcept,String[] dirsExcept){
		File f = new File(path);
		if(f.exists()){
			if(f.isFile()){
				boolean canDel = true;
				if(filesExcept!=null){
					for(String exc:filesExcept){
						if(f.getName().indexOf(exc)!=-1){
							canDel = false;
							break;
						}
					}
				}
				if(canDel)
					f.delete();
			}
			else if(f.isDirectory()){
				if(dirsExcept!=null){
					for(String exc:dirsExcept){
						if(f.getName().indexOf(exc.replace(File.separator, ""))!=-1){
							return;
						}
					}
				}
				File[] ff = f.listFiles();
				if(ff!=null){
					for(File child:ff){
						delFile(child.getPath(),true,filesExcept,dirsExcept);
					}
				}	
				if(delself)
					f.delete();
			}
		}
		else{
			return;
		}
	}
	/**
	 * Prepares the destination's parent directories through checkDirExists before renameTo; the
	 * rename result is ignored, and a missing source does nothing.
	 */
	public static void rename(String src,String dst){
		File s = new File(src);
		if(s.exists()){
			checkDirExists(dst,true);
			s.renameTo(new File(dst));
		}
		else{
			return;
		}
	}
	/**
	 * Returns false when src is missing or any IOException occurs, including an entry rejected by
	 * ensureInside; files already written stay in place.
	 */
	public static boolean unZip(String src,String dst){
		//检测src是否存在
		if(!checkFileExists(src,false)){
			return false;
		}
		else{
			ZipFile zip;
			try {
				zip = new ZipFile(src);
				File base = new File(dst, "");
				int fileCount = zip.size();
				int index = 1; 
				Enumeration<? extends ZipEntry> en=zip.entries();
				while(en.hasMoreElements()){
					ZipEntry entry = en.nextElement();
					File target = new File(dst, entry.getName());
					ensureInside(base, target, entry.getName());
					if(entry.isDirectory()){
						// The trailing separator makes checkDirExists create the directory itself,
						// whereas file entries below get only their parents created.
						checkDirExists(target.getPath()+File.separator,true);
					}
					else{
						checkDirExists(target.getPath(),true);
						InputStream in = zip.getInputStream(entry);
						OutputStream out = new FileOutputStream(target);
						IOUtils.copy(in, out);
						//回调更新解压缩状态
						UpdateHandler.getInstance().postMsg(302, R.string.lt_netgame_string_tip_unziping, 
								new String[]{index+"/"+fileCount+" - ",entry.getName()});
						// The percentage is index over total entries: file 3 of 12 gives
						// (3/12)*100 = 25.
						UpdateHandler.getInstance().postMsg(303, (int)((index*1.0/fileCount)*100),new String[]{});
						index++;
						IOUtils.closeQuietly(in);
						IOUtils.closeQuietly(out);
					}
				}
				zip.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}
	/**
	 * Compares canonical paths, so ".." segments and links are resolved first, and an entry like
	 * "../x" lands outside base and throws. The separator suffix keeps a sibling such as "/out2"
	 * from matching the base "/out".
	 */
	private static void ensureInside(File base, File target, String name) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Zip entry outside target directory: " + name);
		}
	}
	/**
	 * Streams the file through SHA-1 in 3 MB chunks and returns the digest as 40 uppercase hex
	 * characters. Returns null when the file is missing or SHA-1 is unavailable. An
	 * OutOfMemoryError from allocating the buffer is logged and rethrown, and the stream is closed
	 * on every path.
	 */
	public static String SHA1(String path) throws IOException, OutOfMemoryError{  
		     File file = new File(path);  
		     if(file.exists()){
		    	 String value = null;
			     FileInputStream in = new FileInputStream(file);    
			     try {    
			          MessageDigest digester = MessageDigest.getInstance("SHA-1");    
			          byte[] bytes = new byte[1024*3072];
			          int byteCount = 0;
			          while ((byteCount = in.read(bytes))>0){
			        	  digester.update(bytes,0,byteCount);
			          }
			          value = byte2hex(digester.digest());
			          return  value.toUpperCase(Locale.getDefault());
			     } catch (NoSuchAlgorithmException e) {    
			          e.printStackTrace();
			      }
			     catch(OutOfMemoryError e){
			    	 e.printStackTrace();
			    	 throw e;
			     }
			     finally{
			    	 in.close();
			     }
		    }  
		     return null;
	}
	/**
	 * Writes each byte as two lowercase hex digits, padding single digits: 0x0A gives "a" and then
	 * "0a", and -1 masked with 0xFF gives "ff".
	 */
	private static String byte2hex(byte[] b) {    
        StringBuffer hs = new StringBuffer(b.length);
        int len = b.length;
        for(int n = 0; n < len; n++) {
            String stmp = Integer.toHexString(0xFF&b[n]);
            if(stmp.length()==1) {
            	hs =  hs.append("0").append(stmp);
            }else {
            	hs = hs.append(stmp);
            }
        }
        return String.valueOf(hs);
        }

	/**
	 * Does nothing when src is missing; otherwise the stream overload closes the input.
	 */
	public static void copyFile(String src,String dst) throws IOException{
		File f = new File(src);
		if(f.exists()){
			InputStream in = new FileInputStream(f);
			copyFile(in, dst, 1);
		}
		else{
			return;
		}
	}
	/**
	 * 复制文件
	 * @param in
	 * @param dst
	 * @param partSizeMB 分块读取的块大小 单位MB
	 * @throws IOException
	 */
	public static void copyFile(InputStream in,String dst,int partSizeMB) throws IOException{ 
		// Chunk size depends on available(): above partSizeMB megabytes one fixed buffer is
		// reused, otherwise the buffer is sized to available(). Both streams are closed in
		// finally, so callers hand over ownership of in.
		FileOutputStream fos = new FileOutputStream(dst);
		try{
			if(in.available()>1024*1024*partSizeMB){
				byte[] buffer = new byte[1024*1024*partSizeMB];
				int len = 0;     
				while((len = in.read(buffer))>0)   
				{  
					fos.write(buffer,0,len);  
				}
			}
			else{
				byte[] buffer = new byte[in.available()];
				int len;
				while((len = in.read(buffer))>0){
					fos.write(buffer, 0, len);
				}
			}
		}
		finally{
			fos.flush();
			in.close();   
			fos.close();   
		}
	}
	
	/**
	 * Copies each asset listed in assets.ini to outPath+path with FileChannel.transferTo. It
	 * passes the AssetFileDescriptor's start offset and length because the descriptor covers a
	 * region beginning at getStartOffset.
	 */
	public static void unzipAssetsNIO(String outPath) throws IOException{
		AssetManager am = NetGameApp.getInstance().getApplicationContext().getAssets();
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			isr = new InputStreamReader(am.open("assets.ini"));
			br = new BufferedReader(isr);
			String fileNameCount = br.readLine();
			// Integer.valueOf throws NumberFormatException if the first manifest line is not a
			// number.
			int fileCount = Integer.valueOf(fileNameCount);
			String filePath;
			int index = 1; 
			while((filePath = br.readLine())!=null){
				try {
					AssetFileDescriptor afd = am.openFd(filePath);
					checkDirExists(outPath+filePath,true);
					FileInputStream inStream = new FileInputStream(afd.getFileDescriptor());  
					FileOutputStream outStream = new FileOutputStream(outPath+filePath);  
					
					FileChannel inChannel = inStream.getChannel();  
					//获取上文件的通道  
					FileChannel outChannel = outStream.getChannel(); 
					try {
						inChannel.transferTo(afd.getStartOffset(), afd.getLength(), outChannel);
					}finally{
						if(inStream!=null)inStream.close();  
						if(inChannel!=null)inChannel.close();  
						if(outStream!=null)outStream.close();  
						if(outChannel!=null)outChannel.close(); 
					}
				} finally {
					UpdateHandler.getInstance().postMsg(302, R.string.lt_netgame_string_tip_unzip_apk, 
							new String[]{index+"/"+fileCount});
					// Posted in finally, so a failing entry still advances the counter before its
					// exception ends the loop; for example, 3 of 4 gives 75.
					UpdateHandler.getInstance().postMsg(303, (int)((index*1.0/fileCount)*100),new String[]{});
					index++;
				}
			}	
		} finally {
			if(br!=null)br.close();
			if(isr!=null)isr.close();
		}
	}
	
	/**
	 * Runs the same manifest loop as unzipAssetsNIO, but copies through the stream from
	 * AssetManager.open with copyFile, which also closes that stream.
	 */
	public static void unzipAssets(String outPath) throws IOException{
		AssetManager am = NetGameApp.getInstance().getApplicationContext().getAssets();
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			isr = new InputStreamReader(am.open("assets.ini"));
			br = new BufferedReader(isr);
			String fileNameCount = br.readLine();
			int fileCount = Integer.valueOf(fileNameCount);
			String filePath;
			int index = 1; 
			while((filePath = br.readLine())!=null){
				try {
					InputStream is = am.open(filePath);
					checkDirExists(outPath+filePath,true);
					FileUtil.copyFile(is, outPath+filePath,1);
				} finally {
					UpdateHandler.getInstance().postMsg(302, R.string.lt_netgame_string_tip_unzip_apk, 
							new String[]{index+"/"+fileCount});
					UpdateHandler.getInstance().postMsg(303, (int)((index*1.0/fileCount)*100),new String[]{});
					index++;
				}
			}	
		} finally {
			if(br!=null)br.close();
			if(isr!=null)isr.close();
		}
	}
	
	/**
	 * Reads the manifest and files straight from the installed APK zip, prefixing each path with
	 * assets/; it returns false only when the package is not found.
	 */
	private static boolean unzipAssetsByZip(String outPath)throws IOException{
		try {
			String apkFile = FileUtil.getApkSrc(ApkInfo.getPackageName());
			ZipFile zip = new ZipFile(apkFile);
			ZipEntry e = zip.getEntry("assets/assets.ini");
			InputStreamReader isr = new InputStreamReader(zip.getInputStream(e));
			BufferedReader br = new BufferedReader(isr);
			String fileNameCount = br.readLine();
			int fileCount = Integer.valueOf(fileNameCount);
			String filePath;
			int index = 1; 
			while((filePath = br.readLine())!=null){
				InputStream in = zip.getInputStream(zip.getEntry("assets/"+filePath));
				checkDirExists(outPath+filePath,true);
				OutputStream out = new FileOutputStream(outPath+filePath);
				IOUtils.copy(in, out);
				IOUtils.closeQuietly(in);
				IOUtils.closeQuietly(out);
				UpdateHandler.getInstance().postMsg(302, R.string.lt_netgame_string_tip_unzip_apk, 
						new String[]{index+"/"+fileCount});
				UpdateHandler.getInstance().postMsg(303, (int)((index*1.0/fileCount)*100),new String[]{});
				index++;
			}
			br.close();
			isr.close();
			zip.close();
		} catch (PackageManager.NameNotFoundException e1) {
			return false;
		}
		return true;
	}
	/**
	 * Looks up the installed APK file path; a not-found exception is logged and then rethrown to
	 * the caller.
	 */
	public static String getApkSrc(String packageName) throws PackageManager.NameNotFoundException{
		try {
			return NetGameApp.getInstance().getPackageManager().getApplicationInfo(packageName, 1152).sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * System.load needs an absolute path, built here from the data directory, the native subpath
	 * and lib<name>.so, so the file must already exist there.
	 */
	public static void loadNative(String name){
		String so = "lib"+name+".so";
		String soPath = FileUtil.getAppDataDir()+ApkInfo.LT_GAME_NATIVE_SO_PATH+so;
		System.load(soPath);
	}
	/**
	 * Returns the parent of getFilesDir with a trailing separator, the root under which native
	 * libraries are stored.
	 */
	public static String getAppDataDir(){
		String fileDir = NetGameApp.getInstance().getFilesDir().getParent();
		return fileDir+File.separator;
	}
	public static boolean checkNativeExists(String name){
		String so = "lib"+name+".so";
		String soPath = FileUtil.getAppDataDir()+ApkInfo.LT_GAME_NATIVE_SO_PATH+so;
		File f = new File(soPath);
		return f.exists();
	}
	public static String getNativePath(String name){
		String so = "lib"+name+".so";
		return FileUtil.getAppDataDir()+ApkInfo.LT_GAME_NATIVE_SO_PATH+so;
	}
	public static String getNativeDataPath(){
		return getAppDataDir()+ApkInfo.LT_GAME_NATIVE_SO_PATH;
	}
	/**
	 * Copies lib<name>.so from the app assets under the native subpath when otherPath is null,
	 * otherwise from otherPath+soName, so otherPath must end with a separator.
	 */
	public static void unzipSO(String name,String otherPath) throws IOException{
		String soName = "lib"+name+".so";
		InputStream is;
		if(otherPath==null){
			AssetManager am = NetGameApp.getInstance().getApplicationContext().getAssets();
			is = am.open(ApkInfo.LT_GAME_NATIVE_SO_PATH+soName);
		}
		else{
			is = new FileInputStream(otherPath+soName);
		}
		// Creates the destination's parent directories first, since FileOutputStream does not
		// create directories.
		checkDirExists(getAppDataDir()+ApkInfo.LT_GAME_NATIVE_SO_PATH+soName,true);
		copyFile(is, getAppDataDir()+ApkInfo.LT_GAME_NATIVE_SO_PATH+soName, 1);
		
	}
	/**
	 * Copies an existing src file to the native library location; it does nothing if src is
	 * missing and does not create parent directories.
	 */
	public static void copySO(String name,String src) throws IOException{
		String soName = "lib"+name+".so";
		copyFile(src, getAppDataDir()+ApkInfo.LT_GAME_NATIVE_SO_PATH+soName);
	}
}
