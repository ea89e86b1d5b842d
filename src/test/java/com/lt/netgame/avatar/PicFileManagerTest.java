/*
 * Opens the avatar picker with a GameHandler message, clicks one of its items, and answers the
 * started activity with an image file as its result. The native callback is recorded in
 * `GameOpen.nativeCalls` through the `ShadowAvatar` shadow set on the class. The decoded bounds of
 * the file written for native show how much the image was reduced.
 */
package com.lt.netgame.avatar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lt.netgame.activity.Game;
import com.lt.netgame.activity.GameHandler;
import com.lt.netgame.activity.GameOpen;
import com.lt.netgame.util.ApkInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The native side opens the avatar picker; the picked or taken image goes back downsized. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lt.netgame.jni", shadows = GameOpen.ShadowAvatar.class)
public class PicFileManagerTest {
	/**
	 * Item 1 opens the album and item 0 the camera. The intent started for a result is returned so
	 * the test can answer it.
	 */
	private static Intent pick(Game game, int item) {
		GameHandler.getInstance().postMsg(GameHandler.MSG_OPEN_HEAD_DIALOG, null);
		GameOpen.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(game).getNextStartedActivityForResult().intent;
	}

	/**
	 * Writes a blank PNG of the given size; only its dimensions matter, because `size` reads
	 * nothing else.
	 */
	private static void image(File f, int w, int h) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static String size(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Only the header is decoded, so `outWidth` and `outHeight` are set without loading any
		// pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return o.outWidth + "x" + o.outHeight;
	}

	@Test
	public void albumAndCameraImagesAreDownsizedForNative() throws Exception {
		Game game = GameOpen.open().get();
		Intent album = pick(game, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// A result with no data makes no native call.
		shadowOf(game).receiveResult(album, Activity.RESULT_OK, null);
		assertTrue(GameOpen.nativeCalls.isEmpty());

		File photo = new File(game.getCacheDir(), "photo.png");
		image(photo, 2400, 1600);
		shadowOf(game).receiveResult(pick(game, 1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// An album image is written as image.jpg in the extend download path, and that file's path
		// is sent to native.
		String copy = ApkInfo.getInstance().getExtendDownPath() + "image.jpg";
		assertEquals("[nativeFileCallBack " + copy + "]", GameOpen.nativeCalls.toString());
		assertEquals("1200x800", size(copy));
		image(photo, 2000, 2000);
		shadowOf(game).receiveResult(pick(game, 1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals("666x666", size(copy));

		// The camera item needs external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent camera = pick(game, 0);
		// The camera intent names its output file in `EXTRA_OUTPUT`; the test writes the photo
		// there, as a camera app would.
		String shot = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		image(new File(shot), 1280, 2000);
		shadowOf(game).receiveResult(camera, Activity.RESULT_OK, null);
		// Index 2 is the third call, after the two album results. The camera photo is reduced in
		// place, so the same path goes to native.
		assertEquals("nativeFileCallBack " + shot, GameOpen.nativeCalls.get(2));
		assertEquals("426x666", size(shot));
	}
}
