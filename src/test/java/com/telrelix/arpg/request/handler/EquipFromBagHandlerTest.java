/*
 * Exercises the equipment requests against a live server. give drops a fresh piece of a template
 * into the bag and finds its slot, and equip and unequip build the requests from that slot. Each
 * test then checks the worn slots, the bag contents and the DAMAGE attribute. Owner -1 addresses
 * the player, and a mercenary id addresses that mercenary, whose own attributes change.
 */
package com.telrelix.arpg.request.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrelix.arpg.ServerClient;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.item.equip.EquipType;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.runtime.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Over TCP: equip from the bag (656136), unequip (656137), exchange (656154), with the
 * equipment templates of equips.xml; a new role each test, a mercenary made as a hire makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipFromBagHandlerTest {
	/**
	 * Worn slots are indexed by EquipType ordinal, both in getGroup().getSlot and in the slot byte
	 * of the unequip request.
	 */
	private static final int WEAPON = EquipType.WEAPON.ordinal();
	private static final int WINGS = EquipType.WINGS.ordinal();

	/** Puts a new piece of that template into the bag; returns its slot. */
	private static byte give(Player p, int equipId) {
		Equipment2 e = ItemFactory.createEquip(equipId);
		p.getBag().addItemAndNotify(e, 1, ActivityType.NULL);
		// Scans upward from slot 0 and returns the first slot holding that template id, so an
		// older piece of the same template earlier in the bag would be returned instead of the new
		// one.
		for (byte i = 0;; i++) {
			if (p.getBag().getItem(i) != null && p.getBag().getItem(i).getId() == equipId) {
				return i;
			}
		}
	}

	/**
	 * owner -1 means the player; any other value is taken as a mercenary id.
	 */
	private static ServerClient.Reply equip(ServerClient c, byte slot, int owner) throws Exception {
		return c.request(656136, ServerClient.body().putByte(slot).putInt(owner));
	}

	private static ServerClient.Reply unequip(ServerClient c, int slot, int owner) throws Exception {
		return c.request(656137, ServerClient.body().putByte((byte) slot).putInt(owner));
	}

	@Test
	public void equipSwapsTheOldPieceBackKeepsItAfterReloginAndUnequipPutsItInTheBag() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = c.newRole();
			// The baseline before anything is worn, so every later check is an offset from it.
			int damage = p.getAttributes().getAttribute(AttributeType.DAMAGE);

			ServerClient.Reply r = equip(c, give(p, 900), -1);
			assertTrue(r.isReplyTo(656136));
			assertEquals(900, p.getGroup().getSlot(WEAPON).getId());
			// Template 900 adds 20 DAMAGE to the player.
			assertEquals(damage + 20, p.getAttributes().getAttribute(AttributeType.DAMAGE));

			byte slot = give(p, 901);
			r = equip(c, slot, -1);
			// The reply names 铁剑, the displaced template 900, which goes back to the bag.
			assertTrue(r.isReplyTo(656136) && r.contains("铁剑"));
			assertEquals(901, p.getGroup().getSlot(WEAPON).getId());
			// The displaced piece lands in the same bag slot that 901 was taken from.
			assertEquals(900, p.getBag().getItem(slot).getId());
			// The offset is 120, so 901 gives 120 on its own; the 20 from 900 is removed rather
			// than added to it.
			assertEquals(damage + 120, p.getAttributes().getAttribute(AttributeType.DAMAGE));

			c.leave(); // the worn piece is saved and worn again at the next login
			c.login();
			// Fetched again by id 1 after login instead of reusing the earlier reference.
			p = PlayerManager.getInstance().getPlayerById(1);
			assertEquals(901, p.getGroup().getSlot(WEAPON).getId());
			assertEquals(damage + 120, p.getAttributes().getAttribute(AttributeType.DAMAGE));
			r = unequip(c, WEAPON, -1);
			assertTrue(r.isReplyTo(656137) && r.contains("钢剑"));
			assertNull(p.getGroup().getSlot(WEAPON));
			// Two bag slots are in use: 900 from the swap and 901 just taken off.
			assertEquals(2, p.getBag().getCapacity() - p.getBag().getFreeSlots());
			assertEquals(damage, p.getAttributes().getAttribute(AttributeType.DAMAGE));
			c.leave();
		}
	}

	@Test
	public void exchangeSwapsAllButTheWingsBetweenPlayerAndMercenary() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = c.newRole();
			Mercenary m = GameServices.MERCENARY_MANAGER.createMercenary(1, p);
			p.getMercenaries().addMercenary(m);
			int damage = m.getAttributes().getAttribute(AttributeType.DAMAGE);
			int playerDamage = p.getAttributes().getAttribute(AttributeType.DAMAGE);
			assertTrue(equip(c, give(p, 900), m.getId()).isReplyTo(656136));
			assertEquals(900, m.getGroup().getSlot(WEAPON).getId());
			assertTrue(m.getAttributes().getAttribute(AttributeType.DAMAGE) > damage); // talent 1 adds a percentage
			// 910 goes to the clothes slot and 920 to the wings slot, both on the player.
			equip(c, give(p, 910), -1);
			equip(c, give(p, 920), -1);

			// The first int is the player (-1) and the second is the mercenary whose equipment is
			// exchanged.
			ServerClient.Reply r = c.request(656154, ServerClient.body().putInt(-1).putInt(m.getId()));
			assertTrue(r.contains("装备已交换。"));
			assertEquals(900, p.getGroup().getSlot(WEAPON).getId());
			assertEquals(910, m.getGroup().getSlot(EquipType.CLOTHES.ordinal()).getId());
			assertNull(m.getGroup().getSlot(WINGS));
			assertEquals(920, p.getGroup().getSlot(WINGS).getId());
			// With 900 gone and only 910 worn, the mercenary's damage returns exactly to its
			// baseline, so clothes add none.
			assertEquals(damage, m.getAttributes().getAttribute(AttributeType.DAMAGE));
			// The player now wears 900 and 920; the offset is only 900's 20, so the wings add no
			// DAMAGE.
			assertEquals(playerDamage + 20, p.getAttributes().getAttribute(AttributeType.DAMAGE));
			c.leave();
		}
	}

	@Test
	public void wingsOnAMercenaryAndUnequipWithAFullBagAreRefused() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = c.newRole();
			Mercenary m = GameServices.MERCENARY_MANAGER.createMercenary(1, p);
			p.getMercenaries().addMercenary(m);
			byte wings = give(p, 920);
			// A mercenary cannot wear wings, and the refusal leaves the piece in the bag slot it
			// came from.
			assertTrue(equip(c, wings, m.getId()).contains("数据错误。"));
			assertNull(m.getGroup().getSlot(WINGS));
			assertEquals(920, p.getBag().getItem(wings).getId());

			equip(c, give(p, 900), -1);
			// Fills the bag by adding as many 910 pieces as there are free slots, so the unequip
			// below has nowhere to put the weapon.
			p.getBag().addItemAndNotify(ItemFactory.createEquip(910), p.getBag().getFreeSlots(), ActivityType.NULL);
			assertTrue(unequip(c, WEAPON, -1).contains("背包已满。"));
			assertEquals(900, p.getGroup().getSlot(WEAPON).getId());
			c.leave();
		}
	}
}
