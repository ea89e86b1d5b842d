package com.telrelix.arpg.request.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrelix.arpg.ServerClient;
import com.telrelix.arpg.domain.bag.PlayerBag;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.runtime.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * S5 over TCP: 656144 use an item (props 801-805 bought from store 801: resource, stamina,
 * fireworks, pack, treasure box) and 656139 arrange the bag with its cooldown.
 */
@RunWith(RobolectricTestRunner.class)
public class UseItemAndArrangeTest {

	/** Connects, logs a new role in (money 1000) and buys one of each of these props into slots 0, 1, ... */
	static ServerClient newRoleWith(int... props) throws Exception {
		ServerClient c = new ServerClient(ServerClient.startServer());
		c.newRole();
		for (int id : props) {
			assertTrue(c.request(656641, ServerClient.body().putInt(801).putByte((byte) 1).putInt(id).putByte((byte) 1)).contains("Bought"));
		}
		return c;
	}

	/** Uses the slot; returns the pushes that came before the reply and the reply, as one text. */
	static String use(ServerClient c, int slot, int amount) throws Exception {
		c.send(656144, ServerClient.body().putByte((byte) slot).putShort((short) amount));
		StringBuilder all = new StringBuilder();
		for (ServerClient.Reply r = c.read(); ; r = c.read()) {
			all.append(new String(r.parts, "UTF-8")).append('\n');
			if (r.isReplyTo(656144)) {
				return all.toString();
			}
		}
	}

	@Test
	public void eachPropDoesItsWorkAndIsConsumed() throws Exception {
		try (ServerClient c = newRoleWith(801, 802, 803, 804, 805)) { // 330 spent
			Player player = PlayerManager.getInstance().getPlayerById(1);
			PlayerBag bag = player.getBag();
			assertEquals(670, player.getMoney());

			ServerClient.Reply r = c.request(656144, ServerClient.body().putByte((byte) 0).putShort((short) 1));
			assertTrue(r.contains("Gained 100 coins.")); // the push before the reply
			r = c.read();
			assertTrue(r.isReplyTo(656144) && r.hasCurrency(CurrencyType.MONEY, 770));
			assertEquals(770, player.getMoney());
			assertNull(bag.getItem(0));

			int stamina = player.getDungeon().getStamina();
			assertTrue(use(c, 1, 1).contains("Gained 20 stamina."));
			assertEquals(stamina + 20, player.getDungeon().getStamina());

			use(c, 2, 1);
			assertEquals(0, bag.countById(803));

			assertTrue(use(c, 3, 1).contains("体力丹")); // the pack: 2 体力丹 and 1 钱袋
			assertEquals(0, bag.countById(804));
			assertEquals(2, bag.countById(802));
			assertEquals(1, bag.countById(801));

			String box = use(c, 4, 1); // the box: 2 钱袋 (rate 70) or 1 短剑 (rate 30)
			assertEquals(0, bag.countById(805));
			boolean sword = box.contains("短剑");
			assertEquals(sword ? 1 : 3, bag.countById(801));
			assertEquals(sword ? 3 : 2, bag.getItems().size());
			c.leave();
		}
	}

	@Test
	public void refusesAPropAboveTheLevelOrAnAmountNotHeld() throws Exception {
		try (ServerClient c = newRoleWith(806, 801)) { // 金砖 needs level 10
			Player player = PlayerManager.getInstance().getPlayerById(1);
			assertTrue(use(c, 0, 1).contains("Your level is too low to use this item."));
			assertEquals(0, c.request(656144, ServerClient.body().putByte((byte) 1).putShort((short) 2)).partCount);
			assertEquals(1, player.getBag().countById(806));
			assertEquals(1, player.getBag().countById(801));
			assertEquals(750, player.getMoney());
			c.leave();
		}
	}

	@Test
	public void arrangeCompactsTheBagThenWaitsForItsCooldown() throws Exception {
		try (ServerClient c = newRoleWith(803, 802, 801)) {
			PlayerBag bag = PlayerManager.getInstance().getPlayerById(1).getBag();
			c.request(656642, ServerClient.body().putByte((byte) 0).putShort((short) 1)); // sells 烟花 from slot 0

			ServerClient.Reply r = c.request(656139, null);
			assertTrue(r.isReplyTo(656139) && r.contains("钱袋") && r.contains("体力丹"));
			assertEquals(801, bag.getItem(0).getId()); // sorted by id, no gap
			assertEquals(802, bag.getItem(1).getId());
			assertNull(bag.getItem(2));

			assertTrue(c.request(656139, null).contains("The bag can be arranged again in 4 seconds."));
			c.leave();
		}
	}
}
