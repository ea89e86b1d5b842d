/*
 * Starts the app as the launcher would and watches Logo in real time. Every 10 ms it idles the
 * main looper and compares the ImageView's pixels with each channel logo decoded from the assets,
 * noting when each first appears. It stops once an activity start is recorded, then checks the
 * timings and the Update intent with CLEAR_TOP, and expects Logo to finish.
 */
package com.lt.netgame.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.lt.netgame.NetGameApp;
import com.ltgame.xydj.yys189.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts at its launcher, Logo shows the channel logos in name order for their times, then Update. */
@RunWith(RobolectricTestRunner.class)
public class LogoTest {

	@Test
	public void showsEachChannelLogoForItsTimeInNameOrderThenOpensUpdate() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(app, NetGameApp.getInstance());
		int[][] logos = { pixels(logo("01_1500")), pixels(logo("02_1000")) };
		// Robolectric's first window takes seconds: open one first, so the logos' real-time thread is watched from its start
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(com.egame.unipaytest.R.layout.norvofen_activity_main);
		long start = System.currentTimeMillis();
		Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
		ImageView view = logo.findViewById(R.id.lt_netgame_image_logo);
		long[] at = new long[3];
		int shown = 0;
		// At most 1000 turns of 10 ms, about 10 s; the loop ends early once any activity start is
		// recorded.
		for (int i = 0; i < 1000 && shadowOf(app).peekNextStartedActivity() == null; i++, Thread.sleep(10)) {
			GameOpen.idle();
			Bitmap now = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
			// shown only moves forward, so the second logo is looked for only after the first has
			// been seen.
			if (shown < 2 && now != null && Arrays.equals(pixels(now), logos[shown])) {
				at[shown++] = System.currentTimeMillis();
			}
		}
		at[2] = System.currentTimeMillis();
		assertEquals(2, shown);
		// The second logo appears no sooner than 1500 ms after Logo opened, so the first stayed at
		// least that long.
		assertTrue(at[1] - start >= 1500);
		// 900 rather than 1000 ms leaves room for the polling to notice the second logo late.
		assertTrue(at[2] - at[1] >= 900);

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Update.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		assertTrue(GameOpen.await(logo::isFinishing));
	}

	private static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	private static Bitmap logo(String name) throws Exception {
		return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open("channel_logo/" + name));
	}
}
