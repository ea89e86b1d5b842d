package com.telrelix.arpg.request.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrelix.arpg.ServerClient;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.bag.PlayerBag;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.runtime.PlayerManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Over TCP: 656144 use an item (props 801-805 bought from store 801: resource, stamina,
 * fireworks, pack, treasure box) and 656139 arrange the bag with its cooldown.
 */
@RunWith(RobolectricTestRunner.class)
public class UseItemAndArrangeTest {

	/** Connects, logs a new role in, gives it 2000 money and buys one of each of these props into slots 0, 1, ... */
	static ServerClient newRoleWith(int... props) throws Exception {
		ServerClient c = new ServerClient(ServerClient.startServer());
		c.newRole().addMoney(2000, ActivityType.NULL);
		for (int id : props) {
			// A failed purchase stops the setup here, before any slot is relied on.
			assertTrue(c.request(656641, ServerClient.body().putInt(801).putByte((byte) 1).putInt(id).putByte((byte) 1)).contains("购买成功"));
		}
		return c;
	}

	/** Uses the slot; returns the pushes that came before the reply, then the reply. */
	static List<ServerClient.Reply> use(ServerClient c, int slot, int amount) throws Exception {
		// c.frames collects every frame up to the reply, so pushes sent first are kept.
		return c.frames(656144, ServerClient.body().putByte((byte) slot).putShort((short) amount));
	}

	@Test
	public void eachPropDoesItsWorkAndIsConsumed() throws Exception {
		try (ServerClient c = newRoleWith(801, 802, 803, 804, 805)) { // 570 spent
			Player player = PlayerManager.getInstance().getPlayerById(1);
			PlayerBag bag = player.getBag();
			// 2000 - 570 = 1430.
			assertEquals(1430, player.getMoney());

			// request returns the first frame, which is the push, so the reply is read next.
			ServerClient.Reply r = c.request(656144, ServerClient.body().putByte((byte) 0).putShort((short) 1));
			assertTrue(r.contains("获得100铜钱。")); // the push before the reply
			r = c.read();
			// 钱袋 adds 100: 1430 + 100 = 1530.
			assertTrue(r.isReplyTo(656144) && r.hasCurrency(CurrencyType.MONEY, 1530));
			assertEquals(1530, player.getMoney());
			assertNull(bag.getItem(0));

			int stamina = player.getDungeon().getStamina();
			assertTrue(ServerClient.contains(use(c, 1, 1), "获得20体力。"));
			assertEquals(stamina + 20, player.getDungeon().getStamina());

			use(c, 2, 1);
			assertEquals(0, bag.countById(803));

			assertTrue(ServerClient.contains(use(c, 3, 1), "体力丹")); // the pack: 2 体力丹 and 1 钱袋
			assertEquals(0, bag.countById(804));
			// Slots 0 and 1 were used up, so these counts come from the pack alone.
			assertEquals(2, bag.countById(802));
			assertEquals(1, bag.countById(801));

			List<ServerClient.Reply> box = use(c, 4, 1); // the box: 2 钱袋 (rate 70) or 1 铁剑 (rate 30)
			assertEquals(0, bag.countById(805));
			boolean sword = ServerClient.contains(box, "铁剑");
			// 2 钱袋 join the pack's one for 3; the sword leaves it at 1.
			assertEquals(sword ? 1 : 3, bag.countById(801));
			// Occupied slots: the 802 and 801 stacks, plus the sword if it came.
			assertEquals(sword ? 3 : 2, bag.getCapacity() - bag.getFreeSlots());
			c.leave();
		}
	}

	@Test
	public void refusesAPropAboveTheLevelOrAnAmountNotHeld() throws Exception {
		try (ServerClient c = newRoleWith(806, 801)) { // 金砖 needs level 10
			Player player = PlayerManager.getInstance().getPlayerById(1);
			assertTrue(ServerClient.contains(use(c, 0, 1), "等级不足，不能使用该物品。"));
			// An amount above what the slot holds is answered with no parts.
			assertEquals(0, c.request(656144, ServerClient.body().putByte((byte) 1).putShort((short) 2)).partCount);
			assertEquals(1, player.getBag().countById(806));
			assertEquals(1, player.getBag().countById(801));
			// 800 is what is left after buying 806 and 801 from 2000.
			assertEquals(800, player.getMoney());
			c.leave();
		}
	}

	@Test
	public void arrangeCompactsTheBagThenWaitsForItsCooldown() throws Exception {
		try (ServerClient c = newRoleWith(803, 802, 801)) {
			PlayerBag bag = PlayerManager.getInstance().getPlayerById(1).getBag();
			// Selling the 烟花 leaves slot 0 empty, so arranging has a gap to close.
			c.request(656642, ServerClient.body().putByte((byte) 0).putShort((short) 1)); // sells 烟花 from slot 0

			ServerClient.Reply r = c.request(656139, null);
			assertTrue(r.isReplyTo(656139) && r.contains("钱袋") && r.contains("体力丹"));
			// Items are sorted by id with no gap left.
			assertEquals(801, bag.getItem(0).getId()); // sorted by id, no gap
			assertEquals(802, bag.getItem(1).getId());
			assertNull(bag.getItem(2));

			// A second arrange within the cooldown is refused.
			assertTrue(c.request(656139, null).contains("4秒后才能再次整理背包。"));
			c.leave();
		}
	}
}
