/*
 * Runs Update through its lifecycle as it is opened from the logo screen, and waits until it
 * starts another activity. A text watcher attached after create but before start records every
 * progress text, so the list shows the order of the steps. Afterwards the test checks the saved
 * .config properties, connects to the local server's port, and compares the copied native library
 * and its stored version. It then checks that the intent to Game builds a Game that becomes
 * `Game.getInstance()`.
 */
package com.lt.netgame.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lt.netgame.util.ApkInfo;
import com.ltgame.xydj.yys189.R;

import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Update as Logo opens it: 1000 → 7000 → 3000 → 4000 → 5000, then Game. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Test
	public void startsServerInstallsLibGameSavesConfigThenOpensGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Only create runs here, so the layout exists for the watcher but no step has begun.
		ActivityController<Update> c = Robolectric.buildActivity(Update.class,
				new Intent(app, Update.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).create();
		Update update = c.get();
		final List<String> texts = new ArrayList<String>();
		((TextView) update.findViewById(R.id.lt_netgame_update_progress_text)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			// `afterTextChanged` fires once for each text set, so each status line is added once,
			// in order.
			public void afterTextChanged(Editable s) {
				texts.add(s.toString());
			}
		});
		// These are the rest of the calls `setup()` would make, in the same order.
		c.start().postCreate(null).resume().visible();
		assertTrue(GameOpen.await(() -> shadowOf(app).peekNextStartedActivity() != null));

		// The comparison is exact: any extra text, a missing step or a different order fails it.
		assertEquals(Arrays.asList(app.getString(R.string.lt_netgame_string_tip_check_netandsd),
				app.getString(R.string.lt_netgame_string_tip_unzip_so), app.getString(R.string.lt_netgame_string_tip_check_update),
				app.getString(R.string.lt_netgame_string_tip_check_complete), app.getString(R.string.lt_netgame_string_allok_start_game)), texts);
		// The progress bar is hidden once all steps have passed.
		assertEquals(View.INVISIBLE, update.findViewById(R.id.lt_netgame_update_progress_bar1).getVisibility());
		assertEquals("程序 1.0 游戏库 1 资源 1",
				((TextView) update.findViewById(R.id.lt_netgame_update_version_text)).getText().toString());

		// 1000: the server listens on the address saved in the app's .config
		String data = app.getFilesDir().getParent() + File.separator;
		Properties config = new Properties();
		config.load(new FileInputStream(data + ".config"));
		String url = ApkInfo.getInstance().getServerUrl();
		assertEquals(url, config.getProperty("server_url"));
		assertTrue(url.matches("127\\.0\\.0\\.1:\\d+"));
		Socket client = null;
		// The test tries up to 50 times, 100 ms apart (about 5 s), because the server may only
		// start listening after its address is saved. A `ConnectException` only means it is not
		// listening yet.
		for (int i = 0; client == null && i < 50; i++, Thread.sleep(100)) {
			try {
				client = new Socket("127.0.0.1", Integer.parseInt(url.split(":")[1]));
			} catch (java.net.ConnectException e) {
			}
		}
		assertNotNull(client);
		client.close();

		// 7000: libGame copied from the assets, its version noted
		assertArrayEquals(app.getAssets().open("gamelibs/libGame.so").readAllBytes(),
				Files.readAllBytes(new File(data + "gamelibs/libGame.so").toPath()));
		// The version is kept as the string "1" under "nativever", in preferences named after the
		// package.
		assertEquals("1", app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("nativever", null));

		// 3000: the built-in config
		assertEquals("http://users.example/user/serverList", config.getProperty("server_list_url"));
		assertEquals("http://resources.example/xiyou/resource/", config.getProperty("res_down_url"));
		assertEquals("http://resources.example/xiyou/resource/", config.getProperty("part2_down_url"));
		assertEquals("YOUR_WX_APP_ID", config.getProperty("wx_key"));
		assertEquals("0", config.getProperty("use_iflytek"));
		assertEquals("0", config.getProperty("is_new_user"));
		assertTrue(config.getProperty("cideng_config").contains("1_2_3_4_5_6_7"));

		// 5000: Game opens and loads libGame
		Intent toGame = shadowOf(app).getNextStartedActivity();
		assertEquals(Game.class.getName(), toGame.getComponent().getClassName());
		// Update finishes itself after starting Game.
		assertTrue(update.isFinishing());
		Game game = Robolectric.buildActivity(Game.class, toGame).setup().get();
		// Building Game from the intent makes it the instance that `Game.getInstance()` returns.
		assertSame(game, Game.getInstance());
	}
}
