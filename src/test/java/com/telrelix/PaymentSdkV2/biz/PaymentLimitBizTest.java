package com.telrelix.PaymentSdkV2.biz;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.lt.netgame.activity.GameOpen;
import com.telrelix.PaymentSdkV2.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The carrier-billing spending limits: from the server, else the cached answer, else the asset; the day and month counters. */
@RunWith(RobolectricTestRunner.class)
public class PaymentLimitBizTest {

	@Test
	public void limitsAndCounters() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		PaymentLimitBiz biz = PaymentLimitBiz.getInstance(ctx);
		// an earlier answer of the server is cached; limits.example is unreachable now
		SharedPreferences cache = ctx.getSharedPreferences("init_recharge_file", Context.MODE_PRIVATE);
		// Cached answer: reconfirm 5 becomes curchargeprice, max CM 300 becomes the day limit and
		// M_CM 900 the month limit.
		cache.edit().putString("init_recharge", "{\"status\":1,\"reconfirm\":5,\"max\":{\"CM\":300,\"M_CM\":900}}").commit();
		biz.initRecharge();
		// initRecharge works asynchronously, so the test waits for the limits to appear.
		assertTrue(GameOpen.await(() -> Constants.curToday == 300));
		assertEquals(900, Constants.curMonth);
		assertEquals(5, Constants.curchargeprice);
		// the cache is read once: next time the limits come from the asset joy_limit.chg
		assertTrue(GameOpen.await(() -> "".equals(cache.getString("init_recharge", null))));
		biz.initRecharge();
		// The asset's limits are 200 per day, 500 per month and 10 for reconfirm.
		assertTrue(GameOpen.await(() -> Constants.curToday == 200));
		assertEquals(500, Constants.curMonth);
		assertEquals(10, Constants.curchargeprice);

		// counters per day and month, across a new day and a new month
		Constants.DATATIME = "2024-01-30";
		// The 30th: 400 is added to both the day and the month.
		biz.addTodayPrice("CM", 400);
		biz.addMonthPrice("CM", 400);
		Constants.DATATIME = "2024-01-31";
		// The 31st: the day starts again at 0, so 200 + 100 = 300 over 2 payments; the month is
		// 400 + 300 = 700 over 2 entries.
		biz.addTodayPrice("CM", 200);
		biz.addTodayPrice("CM", 100);
		biz.addMonthPrice("CM", 300);
		// getTodayPrice stores its answer in Constants.todayPrice and Constants.todaynumber.
		biz.getTodayPrice("CM");
		assertEquals(300, Constants.todayPrice);
		assertEquals(2, Constants.todaynumber);
		assertEquals(700, biz.getMonthPrice("CM"));
		assertEquals(2, biz.getMonthNumber("CM"));
		Constants.DATATIME = "2024-02-01";
		// On a new month, both the day counters and the month counters read 0.
		biz.getTodayPrice("CM");
		assertEquals(0, Constants.todayPrice);
		assertEquals(0, Constants.todaynumber);
		assertEquals(0, biz.getMonthPrice("CM"));
		assertEquals(0, biz.getMonthNumber("CM"));
	}
}
