/*
 * Lets the player choose an avatar image from the camera or the gallery, shrinks it, and passes
 * the resulting file path to native code through Avatar.nativeFileCallBack. showPicturePicker
 * starts one of two external activities, each with its own request code. The activity result has
 * to be handed to handActivityResult, which matches those codes, resizes the image with
 * DownsizeImage and reports the path. DownsizeImage decodes the image at a reduced sample size,
 * and compressImage re-encodes it as JPEG at falling quality until it fits about 100 KB. Both
 * branches write to a file named image.jpg, so a later pick can replace the earlier file.
 */
package com.lt.netgame.avatar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.ipaulpro.afilechooser.utils.FileChooseUtils;
import com.lt.netgame.activity.Game;
import com.lt.netgame.jni.Avatar;
import com.lt.netgame.util.ActivityUtil;
import com.lt.netgame.util.ApkInfo;
import com.lt.netgame.util.LTLog;
import com.ltgame.xydj.yys189.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 系统图片管理器 
 *
 */
public class PicFileManager
{
	/**
	 * Index of the gallery entry in the item array built in showPicturePicker, so it must match
	 * that entry's position.
	 */
	private static final int CHOOSE_PICTURE = 1; 
	
    private static final String TAG = "LT Avatar Img Choose";
    private static PicFileManager pfmgr = null;
    /**
     * Index of the camera entry, the first item of the picker list.
     */
    private static final int TAKE_PICTURE = 0;   
    /**
     * Request codes given to startActivityForResult; handActivityResult branches on exactly these
     * two values.
     */
    private static final int RESPONSE_TAKE_PICTURE = 1001;   
    private static final int RESPONSE_CHOOSE_PICTURE = 1002; 
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static PicFileManager getInstance() 
	{
		if(pfmgr == null)
			pfmgr = new PicFileManager();
		return pfmgr;
	}
	
	/**
	 * 显示选择图片的弹出界面
	 * @param context
	 */
	public void showPicturePicker(final Context context) 
    {
        // The context is cast to Activity when an item is tapped, so callers must pass an
        // Activity, not an application context.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ActivityUtil.getString(R.string.lt_netgame_string_avatar_choose)); //"选择图片"  
        builder.setNegativeButton(ActivityUtil.getString(R.string.lt_netgame_string_menu_cancle), null); //"取消"
        builder.setItems(new String[] { ActivityUtil.getString(R.string.lt_netgame_string_avatar_photo) /*"相机拍摄"*/, ActivityUtil.getString(R.string.lt_netgame_string_avatar_album)/*"手机相册"*/ }, 
        		new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                        switch (which) 
                        {  
                            case TAKE_PICTURE: 
                            	// The camera saves its photo to external storage, so without
                            	// mounted storage only a toast is shown and no activity starts.
                            	if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
                            	{
                            		Game.getInstance().showToast(ActivityUtil.getString(R.string.lt_netgame_string_avatar_photo_tip));
                            	}
                            	else
                            	{
    	                            // The camera is told to save to image.jpg at the external
    	                            // storage root; handActivityResult rebuilds this same path, so
    	                            // the two strings must stay identical.
    	                            Intent intent = FileChooseUtils.createGetPhotoFromCamera(Environment.getExternalStorageDirectory().getPath() + File.separator + "image.jpg");
    	                            ((Activity)context).startActivityForResult(intent, RESPONSE_TAKE_PICTURE);
                            	}	                            
                                break;  
                            case CHOOSE_PICTURE: 
                            {	                
                                // The picked item comes back as a Uri in the result Intent.
                                Intent intent = FileChooseUtils.createGetContentIntent("image/*");
                                ((Activity)context).startActivityForResult(intent, RESPONSE_CHOOSE_PICTURE);
                            }
                                break;  
                            default: 
                                break;  
                        }  
                    }  
                });  
        
        // Cancel has a null listener, so it only closes the dialog and nothing reaches
        // handActivityResult.
        builder.create().show();  
    }

    /**
     * 处理系统消息。
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     */
	public void handActivityResult(Context context, int requestCode, int resultCode, Intent data) 
	{
		try
		{
			// A cancelled or failed activity ends here, and the native side gets no callback.
			if (resultCode != Activity.RESULT_OK) return;
			
	    	switch (requestCode) 
	    	{
	    		case RESPONSE_TAKE_PICTURE:
	            {
	        		// The photo is resized in place by using this path as both source and
	        		// destination.
	        		String pic_Path = Environment.getExternalStorageDirectory().getPath() + File.separator + "image.jpg";
	        		String lastImgPath = null;
	        		// If DownsizeImage returns false (a small image or a failed write), the camera
	        		// photo is not reported at all.
	        		if(DownsizeImage(pic_Path, pic_Path))
	        			lastImgPath = pic_Path;
	        		if(lastImgPath != null)
	        			Avatar.nativeFileCallBack(lastImgPath);
	            }		    		
		    		break;
	            case RESPONSE_CHOOSE_PICTURE: //选择图片
	            {
	        		String pic_Path = ApkInfo.getInstance().getExtendDownPath() + "image.jpg";
	        		String imgPath = null;
		            if(data != null)
		            {                                
		                Uri uri = data.getData();
		                LTLog.i(TAG, "Uri = " + uri.toString());
		                try 
		                {
							// On failure imgPath stays null, and nothing is reported.
							String path = FileChooseUtils.getPath(context, uri);
							imgPath = path;
		                } catch (Exception e) 
		                {
							Log.e("FileSelectorTestActivity", "File select error", e);
		                }
		            }
		            
		            String lastImgPath = null;
		            if(imgPath != null)
		            {
		        		// Unlike the camera branch, an image too small to resize is reported by
		        		// its original path; for example, a 400x300 picture goes back unchanged.
		        		if(DownsizeImage(imgPath, pic_Path))
		        			lastImgPath = pic_Path;
		            	else
		    	            lastImgPath = imgPath;
		            }
		            if(lastImgPath != null)
		            	Avatar.nativeFileCallBack(lastImgPath);
	            }
	                break;  
	            default:  
	                break;
	        } 
		} catch(Exception excep)
		{			
		}
	}
	
	/**
	 * 把图片压缩成100KB
	 * @param image
	 * @param dstPath
	 * @throws IOException 
	 */
	private void compressImage(Bitmap image, String dstPath) throws IOException
	{  
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Trace: if the first encoding is 250 KB, the loop encodes at 100 again, then 90, 80 and
		// so on, and stops at the first result under 101 KB, because the check uses whole
		// kilobytes.
		while ( baos.toByteArray().length / 1024>100) 
		{  //循环判断如果压缩后图片是否大于100kb,大于继续压缩        
            baos.reset();//重置baos即清空baos
      
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
		
		File newFile = new File(dstPath);
		// FileOutputStream truncates any existing file at dstPath, so the earlier image.jpg is
		// replaced.
		FileOutputStream fos = new FileOutputStream(newFile);
		
		byte[] buffer = new byte[1024*1024];
		int len = 0;
		
		while((len = isBm.read(buffer)) > 0)
		{
			fos.write(buffer, 0, len);
		}
		fos.flush();
		fos.close();
	}

	/**
	 * 按比例缩小图片
	 * @param srcPath 源图路径
	 * @param dstPath 保存路径
	 * @return
	 */
	public boolean DownsizeImage(String srcPath, String dstPath)
	{  
	     // Returns true only when the image was decoded, scaled and written to dstPath; false
	     // means the image is no larger than 480x320 (or its bounds could not be read), or the
	     // write failed.
	     BitmapFactory.Options newOpts = new BitmapFactory.Options();  
	     //开始读入图片，此时把options.inJustDecodeBounds 设为true了  
	     newOpts.inJustDecodeBounds = true;  
	     // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
	     // loaded, so a large photo is never decoded at full size.
	     Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);//此时返回bm为空  

	     newOpts.inJustDecodeBounds = false;  
	     int w = newOpts.outWidth;  
	     int h = newOpts.outHeight;
	     float ww = 960f;
	     float hh = 640f;
	     
	     int be = 1;
		// Example: a 2000x1000 photo takes this branch with be = (int)(2000/960) = 2; a 3000x4000
		// one takes the next branch with be = (int)(4000/640) = 6.
		if (w > h && w > ww) 
	    {// 如果宽度大的话根据宽度固定大小缩放  
	        be = (int) (newOpts.outWidth / ww);  
	    } 
		else if (w <= h && h > hh) 
	    {// 如果高度高的话根据高度固定大小缩放  
	        be = (int) (newOpts.outHeight / hh);  
	    } 
		else if(w > ww/2 || h > hh/2)
	    {
			// Mid-sized images, wider than 480 or taller than 320 but inside the box, are
			// re-encoded without scaling.
			be = 1;
		}
		else
		{
			return false;
		}
		
	    if (be <= 0) be = 1;  
	    newOpts.inSampleSize = be;//设置缩放比例  
	    //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了  
	    bitmap = BitmapFactory.decodeFile(srcPath,newOpts);  
	    
	    // Only an IOException from writing makes the result false; any other exception propagates,
	    // and handActivityResult catches it.
	    boolean retVal = true;
		try
		{
			compressImage(bitmap, dstPath);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			retVal = false;
		}
	    return retVal;  
	}
}
