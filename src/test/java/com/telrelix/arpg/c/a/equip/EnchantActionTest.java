/*
 * Drives enchanting through a live server: each test creates a role, equips or bags an item
 * directly on the Player object, then sends enchant-list and enchant requests and checks the reply
 * text together with the item's level, the balances and the damage attribute. The level is read
 * back through getIcon. Gold mode buys as many consecutive levels as the balance covers. Stone
 * mode buys one level, using stones bought from store 801 first. The worn slot is addressed as
 * container -1 with the EquipType ordinal, and a bag slot as container -2 with the bag index.
 */
package com.telrelix.arpg.c.a.equip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrelix.arpg.ServerClient;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.item.equip.EquipType;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.arpg.domain.player.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Over TCP: the enchant lists (656966) and enchanting (656967) a worn weapon with gold
 * (equipmoney.xml: level n costs 10n) and with stones (prop 205 of store 801, as many as the level's cost).
 */
@RunWith(RobolectricTestRunner.class)
public class EnchantActionTest {
	/**
	 * Worn items are addressed by their EquipType ordinal, so this byte is the weapon's slot in
	 * the group.
	 */
	private static final byte WEAPON = (byte) EquipType.WEAPON.ordinal();

	/**
	 * The body is the mode byte, where 1 pays gold and 0 pays stones in these tests, then the
	 * container (-1, worn) and the slot.
	 */
	private static ServerClient.Reply enchant(ServerClient c, int mode) throws Exception {
		return c.call(656967, ServerClient.body().putByte((byte) mode).putInt(-1).putByte(WEAPON));
	}

	/**
	 * Only the mode byte changes between calls; the remaining fields stay fixed for both list
	 * modes.
	 */
	private static ServerClient.Reply list(ServerClient c, int mode) throws Exception {
		return c.call(656966, ServerClient.body().putByte((byte) mode).putInt(-1).putByte((byte) 0).putByte((byte) 1));
	}

	@Test
	public void goldEnchantsAsManyLevelsAsItPaysAndStonesOneLevel() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = c.newRole();
			// Exp is added on the Player directly, so its notifications are queued and get read
			// before the reply to the next call.
			p.addExp(3000, ActivityType.NULL); // level 5; its pushes come before the next reply
			p.getGroup().equip(ItemFactory.createEquip(900));
			int damage = p.getAttributes().getAttribute(AttributeType.DAMAGE);
			assertTrue(list(c, 0).isReplyTo(656966));
			// Mode 1 of the list is refused at level 5, while mode 0 is answered.
			assertTrue(list(c, 1).contains("该功能30级开放。"));

			// Neither gold nor stones are held yet, so both modes are refused before anything
			// changes.
			assertTrue(enchant(c, 1).contains("元宝不足。"));
			assertTrue(enchant(c, 0).contains("您的强化石不足！"));
			// Worked: 50 pays level 2 (10) and level 3 (20), leaving 20; level 4 would cost 30 >
			// 20, so enchanting stops at 3 with 20 gold left.
			p.addGold(50, ActivityType.NULL); // levels 1->2 (10) and 2->3 (20); 3->4 (30) is too much
			ServerClient.Reply r = enchant(c, 1);
			assertTrue(r.contains("强化到3级。") && r.contains("攻击+10"));
			Equipment2 weapon = p.getGroup().getSlot(WEAPON);
			assertEquals(3, weapon.getIcon());
			assertEquals(20, p.getGold());
			assertEquals(damage + 10, p.getAttributes().getAttribute(AttributeType.DAMAGE));

			p.addMoney(310, ActivityType.NULL);
			// 656641 buys from store 801: 31 of prop 205, paid with the 310 money just added.
			assertTrue(c.call(656641, ServerClient.body().putInt(801).putByte((byte) 1).putInt(205).putByte((byte) 31)).contains("强化石"));
			r = enchant(c, 0);
			assertTrue(r.isReplyTo(656967) && r.contains("攻击+5"));
			// Level 4 takes 30 stones, so 31 - 30 leaves the single stone asserted next.
			assertEquals(4, p.getGroup().getSlot(WEAPON).getIcon());
			assertEquals(1, p.getBag().countById(205));
			assertEquals(damage + 15, p.getAttributes().getAttribute(AttributeType.DAMAGE));

			// a sword in the bag (mlo -2): its own attack rises with the level at once
			p.getBag().addItemAndNotify(ItemFactory.createEquip(900), 1, ActivityType.NULL);
			// The scan starts at slot 0 and needs an equipment item somewhere in the bag;
			// otherwise it never stops.
			byte slot = 0;
			while (!(p.getBag().getItem(slot) instanceof Equipment2)) {
				slot++;
			}
			p.addMoney(100, ActivityType.NULL);
			c.call(656641, ServerClient.body().putInt(801).putByte((byte) 1).putInt(205).putByte((byte) 10));
			// Container -2 addresses the bag, and the slot found above picks the sword; the 10
			// stones bought cover its first level.
			r = c.call(656967, ServerClient.body().putByte((byte) 0).putInt(-2).putByte(slot));
			assertTrue(r.contains("攻击+5"));
			Equipment2 sword = (Equipment2) p.getBag().getItem(slot);
			assertEquals(2, sword.getIcon());
			// The sword's first attribute already includes the +5, so it reads 25 straight after
			// the reply.
			assertEquals(25, ((Attribute) sword.getAttrs().get(0)).getIntValue());
			c.leave();
		}
	}

	@Test
	public void wingsWithOneAttributeAreListedAndEnchanted() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = c.newRole();
			p.addExp(3000, ActivityType.NULL);
			p.getGroup().equip(ItemFactory.createEquip(920));
			// 10 gold pays exactly one level, from 1 to 2, so the wings must end at level 2.
			p.addGold(10, ActivityType.NULL);
			assertTrue(list(c, 0).isReplyTo(656966));
			byte wings = (byte) EquipType.WINGS.ordinal();
			ServerClient.Reply r = c.call(656967, ServerClient.body().putByte((byte) 1).putInt(-1).putByte(wings));
			assertTrue(r.isReplyTo(656967) && r.contains("强化到2级。"));
			assertEquals(2, p.getGroup().getSlot(wings).getIcon());
			c.leave();
		}
	}
}
