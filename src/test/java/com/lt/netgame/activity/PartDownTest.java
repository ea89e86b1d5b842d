/*
 * Checks the resource-part download flow from start to finish. A local HTTP server serves a zip
 * built in memory, `ApkInfo.callPartDown` starts the Update activity, and each test waits on
 * Update's work. The success case checks the unpacked file, the recorded part number, the deleted
 * download and the intent back to Game. The failure case checks both error dialogs and that
 * pressing retry brings up a new one. A new server and an open Game are set up before each test,
 * and the server is stopped after it.
 */
package com.lt.netgame.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.lt.netgame.NetGameApp;
import com.lt.netgame.util.ApkInfo;
import com.ltgame.xydj.yys189.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The native side asks for a resource part; Update downloads and unzips it, then goes back to Game. */
@RunWith(RobolectricTestRunner.class)
public class PartDownTest {
	private HttpServer server;
	private String base;
	private ActivityController<Game> game;

	@Before
	public void serve() throws Exception {
		// The archive holds a single entry, ui/part3.txt, so a successful unzip leaves exactly
		// that file under the extend-resource path.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(zip);
		zos.putNextEntry(new ZipEntry("ui/part3.txt"));
		zos.write("part three".getBytes("UTF-8"));
		// `close()` finishes the archive by writing its central directory, so `toByteArray()` must
		// come after it or the bytes are not a readable zip.
		zos.close();
		final byte[] good = zip.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Responses are chosen by path. A path ending in bad.zip gets non-zip bytes with
			// status 200, so the download works and the unzip fails. A path containing "missing"
			// gets status 404 (with the good bytes), so the download itself fails. Every other
			// path gets the good archive.
			byte[] body = ex.getRequestURI().getPath().endsWith("bad.zip") ? "not a zip".getBytes() : good;
			int code = ex.getRequestURI().getPath().contains("missing") ? 404 : 200;
			// A positive length means a fixed Content-Length, so it must equal the number of bytes
			// written on the next line.
			ex.sendResponseHeaders(code, body.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(body); }
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Game has to be open because the success test expects Update to return to it.
		game = GameOpen.open();
	}

	@After
	public void stop() {
		// A delay of 0 stops the server at once instead of waiting for exchanges still open.
		server.stop(0);
	}

	/** Runs the native side's request and opens the Update screen that it starts. */
	private Update callPartDown(int part, String name, String url) {
		// The request is queued work, so `GameOpen.idle()` runs it before the started activity is
		// read.
		ApkInfo.getInstance().callPartDown(part, name, url);
		GameOpen.idle();
		Intent intent = shadowOf(NetGameApp.getInstance()).getNextStartedActivity();
		assertEquals(Update.class.getName(), intent.getComponent().getClassName());
		// `setup()` runs create, start, postCreate, resume and visible, so Update begins its work
		// as it would on a device.
		return Robolectric.buildActivity(Update.class, intent).setup().get();
	}

	@Test
	public void partIsDownloadedUnzippedAndRecordedThenGameReturns() throws Exception {
		Update update = callPartDown(3, "part3.zip", base + "part3.zip");
		// Update finishes itself only once the part is handled, so `isFinishing` marks the end of
		// download, unzip and recording.
		assertTrue(GameOpen.await(() -> update.isFinishing()));
		assertEquals("part three", new String(java.nio.file.Files.readAllBytes(
				new File(ApkInfo.getInstance().getExtendResPath() + "ui/part3.txt").toPath()), "UTF-8"));
		// Parts are kept as strings, so part 3 is looked up as "3".
		assertTrue(ApkInfo.getInstance().getResParts().contains("3"));
		// The zip in the download path is deleted once it has been unpacked.
		assertFalse(new File(ApkInfo.getInstance().getExtendDownPath() + "part3.zip").exists());
		Intent back = shadowOf(NetGameApp.getInstance()).getNextStartedActivity();
		assertEquals(Game.class.getName(), back.getComponent().getClassName());
		// Game is singleTop: the open Game takes the intent (onNewIntent) and is not built again
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
				NetGameApp.getInstance().getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
	}

	@Test
	public void failedDownloadAndBadZipAskToRetry() throws Exception {
		// The "missing/" path makes the server answer 404, so this part fails at the download
		// step.
		Update update = callPartDown(4, "part4.zip", base + "missing/part4.zip");
		assertTrue(GameOpen.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals(update.getString(R.string.lt_netgame_string_down_part_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.reset();

		// The returned Update is not needed; the first one still resolves the string resource for
		// the title.
		callPartDown(5, "part5.zip", base + "bad.zip");
		assertTrue(GameOpen.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog unzip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(update.getString(R.string.lt_netgame_string_unzip_part_error), shadowOf(unzip).getTitle().toString());
		// A part whose unzip failed must not be recorded.
		assertFalse(ApkInfo.getInstance().getResParts().contains("5"));

		// Retry lets the dialog close, so the retry's failure asks again
		ShadowAlertDialog.reset();
		unzip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(GameOpen.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertFalse(unzip.isShowing());
	}
}
