/*
 * Checks the VIP shop over a live server: the list and its refresh both show the shop's items, and
 * a purchase either takes the price and fills the bag or, when the balance is short, answers with
 * a charge offer and changes nothing.
 */
package com.telrelix.arpg.c.a.vipshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrelix.arpg.ServerClient;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.player.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Over TCP: the VIP shop list (657016), its refresh (269156353) and buying (657017) for gold or money. */
@RunWith(RobolectricTestRunner.class)
public class VipShopTest {

	private static ServerClient.Reply buy(ServerClient c, int id) throws Exception {
		// The body is the shop item id followed by a count of 1.
		return c.request(657017, ServerClient.body().putInt(id).putInt(1));
	}

	@Test
	public void listAndRefreshShowTheShopItems() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			c.newRole();
			ServerClient.Reply list = c.request(657016, null);
			assertTrue(list.isReplyTo(657016) && list.contains("仙桃"));
			ServerClient.Reply refresh = c.request(269156353, ServerClient.body().putByte((byte) 1));
			assertTrue(refresh.isReplyTo(269156353) && refresh.contains("仙桃"));
			c.leave();
		}
	}

	@Test
	public void buyPaysTheGoldAndFillsTheBag() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player player = c.newRole();
			int gold = player.getGold();
			// Adding 100 and buying item 120 returns gold to its start, so the purchase cost 100
			// and put 5 of prop 1200 in the bag.
			player.addGold(100, ActivityType.CHARGE);
			ServerClient.Reply bought = buy(c, 120);
			assertTrue(bought.isReplyTo(657017) && bought.contains("购买成功。"));
			assertEquals(gold, player.getGold());
			assertEquals(5, player.getBag().countById(1200));
			c.leave();
		}
	}

	@Test
	public void shortOfGoldOrMoneyOffersTheChargeAndBuysNothing() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player player = c.newRole();
			// Both balances go to zero; 99 gold then leaves the player one short of item 120's
			// price.
			player.costGold(player.getGold(), ActivityType.CHARGE);
			player.costMoney(player.getMoney(), ActivityType.CHARGE);
			player.addGold(99, ActivityType.CHARGE);
			ServerClient.Reply offer = buy(c, 120);
			assertTrue(offer.isReplyTo(657017) && offer.contains("元宝不足，充值10元购买仙桃？"));
			// Item 121 is paid in money, which is still 0 here.
			offer = buy(c, 121);
			assertTrue(offer.isReplyTo(657017) && offer.contains("铜钱不足，充值10元购买仙桃？"));
			// An empty fence proves that neither refusal pushed any bag or balance change.
			assertTrue(c.fence().isEmpty()); // nothing bought, nothing pushed
			assertEquals(99, player.getGold());
			assertEquals(0, player.getBag().countById(1200));
			c.leave();
		}
	}
}
