/*
 * Builds the enchant screen for the player, the bag or a mercenary, chosen by mode and owner id.
 * The request is refused when the ENCHANT menu state is 0, and modes 1 and 2 are refused below
 * weight 30. The owner id picks the equipment array: -1 for equipped slots, -2 for the bag,
 * anything else for a mercenary. Each mode adds its own listing parts. A nonzero-mode view clears
 * its pending hint before that hint is read, and with flag byte 1 the current hint flag and level
 * follow as a pair. An ENCHANT attribute list is added while the menu state is not 3 and the group
 * is not fully geared.
 */
package com.telrelix.arpg.c.a.equip;

import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.protocol.equipment.BagListPacket;
import com.telrelix.arpg.protocol.equipment.EquipPositionPacket;
import com.telrelix.arpg.protocol.equipment.EquipSlotListPacket;
import com.telrelix.arpg.protocol.equipment.EquipSlotPacket;
import com.telrelix.arpg.protocol.equipment.PairPacket;
import com.telrelix.arpg.net.message.AttributeListPacket;
import com.telrelix.util.time.GameHints;

public class EquipListAction extends ProtocolMessage {
	@Override
	public Packet createPacket(SessionHolder session, Player player) {
		Packet pack = null;
		if (player == null)
			return null;
		// The read order must match the client: mode byte, owner int, index byte, flag byte.
		byte mode = session.getSession().getByte();//模式 
		int mlo = session.getSession().getInt();//佣兵或者玩家 
		byte index = session.getSession().getByte();
		byte b = session.getSession().getByte();//是否切换过模式
		pack = enchantList(player, mode, b, mlo, index, messageId);
		return pack;
	}

	public Packet enchantList(Player player, byte mode, byte b, int mlo,
			byte index, int messageId) {
		Packet pack = new Packet(messageId);
		if (player.getSwitches().getState(MenuEntry.ENCHANT) == 0)
			return createStringPacket(GameHints.getHint("UI_FUNCTION_CLOSING"));
		// Modes other than 0, 1 and 2 skip this weight check yet take the last branch below.
		if (((mode == 1) || (mode == 2)) && (player.getWeight() < 30))
			return createStringPacket(GameHints.getHint("FUNCTION_OPENED_30"));
		Equipment2[] equip = null;
		Mercenary mercenary = null;
		if (mlo == -1) {
			equip = player.getGroup().getSlots();
		} else if (mlo == -2) {
			// Bag equipment is copied into an array so all three owners share one type.
			equip = (Equipment2[]) player.getBag().getAvailableEquips().toArray(new Equipment2[0]);
		} else {
			mercenary = player.getMercenaries().getMercenaryById(mlo);
			if (mercenary == null)
				return createStringPacket(GameHints
						.getHint("THE_MERCENARY_NOT_EXIST"));
			equip = mercenary.getGroup().getSlots();
		}
		if (mode == 0) {
			pack.addPart(new EquipSlotPacket(equip, player, (byte)-1));
			if (b == 1) {
				byte i = player.getGroup().getHintFlag();
				byte j = player.getGroup().getHintLevel();
				pack.addPart(new PairPacket(i, j));
			}
		} else if (mode == 1) {
			// Cleared before the read at the pair below, so the reply already reports the cleared
			// flag.
			if (player.getGroup().getHintFlag() == 1)
				player.getGroup().setHintFlag((byte) 0);
			pack.addPart(new BagListPacket(player, (byte) 0));
			pack.addPart(new EquipPositionPacket(equip,-1 ));
			if (b == 1) {
				byte i = player.getGroup().getHintFlag();
				byte j = player.getGroup().getHintLevel();
				pack.addPart(new PairPacket(i, j));
			}
		} else {
			// The hint level is cleared before the pair is built, so the pair reports 0 here.
			if (player.getGroup().getHintLevel() == 1)
				player.getGroup().setHintLevel((byte) 0);
			if (b == 1) {
				byte i = player.getGroup().getHintFlag();
				byte j = player.getGroup().getHintLevel();
				pack.addPart(new PairPacket(i, j));
			}
			pack.addPart(new EquipSlotListPacket(player, (byte) 0));
		}
		if ((player.getSwitches().getState(MenuEntry.ENCHANT) != 3)
				&& (!player.getGroup().isFullyGeared())) {
			pack.addPart(AttributeListPacket.ofMenu(MenuEntry.ENCHANT));
		}
		return pack;
	}
}
