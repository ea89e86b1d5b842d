/*
 * Exercises the mercenary requests on a fresh role per test. The newRole method stores the client
 * in the field c, so helpers such as hireFirst and train send on the connection the test opened.
 * Balances and soul counts are set directly on the Player and its MercenaryManager, and the
 * results are read back there. call replies carry a result field, where 0 is success and 1 is the
 * charge offer. leave returns the saved player as a Map, and a later login on the same client
 * reloads the roster from that save.
 */
package com.telrelix.arpg.c.a.mercenary;

import static com.telrelix.arpg.ServerClient.body;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrelix.arpg.ServerClient;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.bag.MercenaryManager;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.runtime.PlayerManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Over TCP: tavern list, hire (and its charge offer), detail, godhood training, evolve, set active,
 * the roster in the save. Prototype 1 (quality 1) costs 100 gold, prototype 2 (quality 2) 500 coins;
 * store 801 sells the souls of prototype 2 (prop 1300, item type 20) for 20 coins each.
 * Each test starts with a new role and ends with no player online.
 */
@RunWith(RobolectricTestRunner.class)
public class MercenaryHireActionTest {
	/**
	 * Only these four opcodes are named; the tavern list, store purchase and settings requests use
	 * literal numbers.
	 */
	private static final int HIRE = 656978, DETAIL = 656996, EVOLVE = 656937, TRAIN = 656952;

	/**
	 * Set by newRole and also closed by each test's try-with-resources, so the helpers below must
	 * only run after newRole.
	 */
	private ServerClient c;

	private ServerClient newRole() throws Exception {
		c = new ServerClient(ServerClient.startServer());
		c.newRole();
		return c;
	}

	/**
	 * A single role is online, so id 1 is always the test's player.
	 */
	private static Player player() {
		return PlayerManager.getInstance().getPlayerById(1);
	}

	private static MercenaryManager roster() {
		return player().getMercenaries();
	}

	private Mercenary hireFirst() throws Exception {
		// 100 gold is exactly prototype 1's price, so the hire is affordable and no gold is left
		// over.
		player().addGold(100, ActivityType.NULL);
		assertEquals(0, c.call(HIRE, body().putShort((short) 1)).result);
		return roster().getMercenaryByTemplate(1);
	}

	private ServerClient.Reply train(Mercenary m, int count) throws Exception {
		return c.call(TRAIN, body().putInt(m.getId()).putByte((byte) count));
	}

	private static void addSouls(int n) {
		// The souls go to prototype 1, the one hireFirst hires.
		roster().addSouls(1, n, ActivityType.NULL);
	}

	@Test
	public void tavernListsThePrototypesAndHiringPaysThePrice() throws Exception {
		try (ServerClient c = newRole()) {
			ServerClient.Reply tavern = c.request(656974, body().putByte((byte) 0));
			assertTrue(tavern.isReplyTo(656974) && tavern.contains("小青") && tavern.contains("紫霞"));

			player().addGold(150, ActivityType.NULL);
			player().addMoney(500, ActivityType.NULL);
			int money = player().getMoney();
			assertEquals(0, c.call(HIRE, body().putShort((short) 1)).result);
			assertEquals(0, c.call(HIRE, body().putShort((short) 2)).result);
			// 150 - 100 for prototype 1 leaves 50 gold, and prototype 2 takes its 500 from money,
			// not gold.
			assertEquals(50, player().getGold());
			assertEquals(money - 500, player().getMoney());
			assertEquals(2, roster().getMercenaryCount());
			Mercenary m = roster().getMercenaryByTemplate(2);
			assertEquals(2, m.getQuality());
			// Hired second, the mercenary takes seat 2 and is put into the active list right away.
			assertEquals(2, m.getEffects().getSeat());
			assertTrue(m.isFighting() && roster().getActiveMercenaries().contains(m));

			// A duplicate hire is refused before any payment, so gold stays at 50.
			assertTrue(c.call(HIRE, body().putShort((short) 1)).contains("您已拥有该神将。"));
			assertEquals(50, player().getGold());
			c.leave();
		}
	}

	@Test
	public void hiringWithoutMoneyOffersTheCharge() throws Exception {
		try (ServerClient c = newRole()) {
			ServerClient.Reply offer = c.call(HIRE, body().putShort((short) 1));
			// Result 1 marks the charge offer, and no mercenary gets added.
			assertEquals(1, offer.result);
			assertTrue(offer.contains("元宝不足，充值6元购买小青？"));
			assertEquals(0, roster().getMercenaryCount());
			c.leave();
		}
	}

	@Test
	public void detailOfAHiredMercenaryAndUnknownIdsAreRefused() throws Exception {
		try (ServerClient c = newRole()) {
			assertTrue(c.call(DETAIL, body().putInt(5)).contains("没有神将。"));
			Mercenary m = hireFirst();
			ServerClient.Reply detail = c.call(DETAIL, body().putInt(m.getId()));
			assertTrue(detail.contains("进化小青需要10个魂魄。") && detail.contains("进化需要各神格达到5级。"));

			// Only one mercenary is hired, so the next id belongs to none; detail, evolve and
			// train each refuse it.
			int unknown = m.getId() + 1;
			assertTrue(c.call(DETAIL, body().putInt(unknown)).contains("该神将不存在。"));
			assertTrue(c.call(EVOLVE, body().putInt(unknown)).contains("数据错误。"));
			assertTrue(c.call(TRAIN, body().putInt(unknown).putByte((byte) 1)).contains("数据错误。"));
			assertTrue(c.call(HIRE, body().putShort((short) 99)).contains("NPC不存在。"));
			c.leave();
		}
	}

	@Test
	public void godhoodTrainingSpendsSoulsUpToTheCapAndEvolvingNeedsSoulsAndGodhood() throws Exception {
		try (ServerClient c = newRole()) {
			// Worked: 500 hires prototype 2 and 29 × 20 = 580 buys 29 souls, so money ends at 0.
			player().addMoney(500 + 29 * 20, ActivityType.NULL);
			assertEquals(0, c.call(HIRE, body().putShort((short) 2)).result);
			Mercenary m = roster().getMercenaryByTemplate(2);
			assertTrue(train(m, 1).contains("培养需要更多魂魄。"));
			assertTrue(c.call(EVOLVE, body().putInt(m.getId())).contains("进化需要更多魂魄。"));
			c.call(656641, body().putInt(801).putByte((byte) 1).putInt(1300).putByte((byte) 29)); // 29 souls of 紫霞
			assertEquals(29, roster().getSoulCount(2));
			assertEquals(0, player().getMoney());
			// With souls in hand, evolving now fails on godhood instead.
			assertTrue(c.call(EVOLVE, body().putInt(m.getId())).contains("进化需要更高的神格。"));
			// nine rolls of 1-10 each reach the cap of 9 (Godship.xml, level 1, quality 2)
			assertTrue(train(m, 9).contains("神格一+9"));
			// Each of the four godhood levels is at the cap of 9.
			assertArrayEquals(new short[] { 9, 9, 9, 9 }, m.getPassive().getLevels());
			// Nine rolls spend one soul each: 29 - 9 = 20.
			assertEquals(20, roster().getSoulCount(2));
			// Once every level is capped, training is refused and spends no souls.
			assertTrue(train(m, 1).contains("神格已全部满级。"));
			assertEquals(20, roster().getSoulCount(2));
			assertEquals(2, m.getQuality());

			assertTrue(c.call(EVOLVE, body().putInt(m.getId())).isReplyTo(EVOLVE));
			assertEquals(3, m.getQuality());
			// Evolving raises quality from 2 to 3 and uses up all 20 remaining souls.
			assertEquals(0, roster().getSoulCount(2));
			c.leave();
		}
	}

	@Test
	public void setActiveStoresTheSettingsAndSavesThem() throws Exception {
		try (ServerClient c = newRole()) {
			// The body is a single int, stored unchanged as the player's settings.
			ServerClient.Reply r = c.request(269091096, body().putInt(0x15));
			assertTrue(r.isReplyTo(269091096));
			assertEquals(0x15, player().getSettings().getSettings());
			// The last part of the reply carries the new settings value.
			assertEquals(0x15, r.parts[r.parts.length - 1]); // EntityStateMessage: SETTINGS changed to 0x15
			// leave returns the save, which must hold the same value under "settings".
			assertEquals(0x15, c.leave().get("settings"));
		}
	}

	@Test
	public void theRosterIsSavedAndLoadedAtTheNextLogin() throws Exception {
		try (ServerClient c = newRole()) {
			Mercenary m = hireFirst();
			addSouls(9);
			// Three rolls spend three souls: 9 - 3 = 6 left for prototype 1.
			train(m, 3);
			short[] levels = m.getPassive().getLevels().clone();
			Map save = c.leave();
			// The souls field is a comma list with one count per prototype, prototype 1 first.
			assertTrue(((String) save.get("souls")).startsWith("6,")); // one count per prototype

			// The same connection logs in again, so the roster is rebuilt from the save just
			// written.
			c.login();
			assertEquals(1, roster().getMercenaryCount());
			Mercenary loaded = roster().getMercenaryByTemplate(1);
			assertEquals(m.getId(), loaded.getId());
			assertEquals(1, loaded.getEffects().getSeat());
			assertTrue(loaded.isFighting());
			assertArrayEquals(levels, loaded.getPassive().getLevels());
			assertEquals(6, roster().getSoulCount(1));
			// Prototype 2 was never hired, so the loaded roster lacks it.
			assertNull(roster().getMercenaryByTemplate(2));
			c.leave();
		}
	}
}
