package com.telrelix.wxsdk;

import static org.junit.Assert.*;

import android.widget.ImageView;

import com.ltgame.xydj.yys189.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensWithItsLayout() {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(act.findViewById(R.id.lt_netgame_image_logo) instanceof ImageView);
	}
}
