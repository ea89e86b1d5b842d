/*
 * Swaps all equipped items except wings between two units owned by the player. Each unit is chosen
 * by an int id, with -1 meaning the player, and both ids are read from the session in order. The
 * swap walks EquipType.ALL slot by slot, using each constant's ordinal as the slot index. The
 * reply carries skill trees and states for both units plus a success dialog.
 */
package com.telrelix.arpg.request.handler;

import com.telrelix.arpg.domain.item.equip.EquipType;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.net.message.misc.DialogPacket;
import com.telrelix.arpg.net.message.SkillTreePacket;
import com.telrelix.util.time.GameHints;

public class ExchangeEquipHandler extends ProtocolMessage {

	public Packet exchangeEquip(SessionHolder sender,Player currentPlayer, int employeeIndex1, int employeeIndex2) {
		BaseUnit unit1 = null;
		if (employeeIndex1 == -1) {
			unit1 = currentPlayer;
		} else {
			unit1 = currentPlayer.getMercenaries().getMercenaryById(employeeIndex1);
		}
		BaseUnit unit2 = null;
		if (employeeIndex2 == -1) {
			unit2 = currentPlayer;
		} else {
			unit2 = currentPlayer.getMercenaries().getMercenaryById(employeeIndex2);
		}
		// An unknown id, or the same unit named twice, returns null and changes nothing.
		if (unit1==null||unit2==null) return null;
		if (unit1==unit2) return null;
		
		Equipment2 equip;
		Equipment2 equip2;
		for (EquipType slotType : EquipType.ALL) {
			if (slotType == EquipType.WINGS) continue;
			// Both slots are emptied before either equip call, so each item lands in an empty
			// slot. A piece on only one side moves across and leaves that side empty.
			equip = unit1.getGroup().unequip(slotType.ordinal());
			equip2 = unit2.getGroup().unequip(slotType.ordinal());
			if (equip2!=null) unit1.getGroup().equip(equip2);
			if (equip!=null) unit2.getGroup().equip(equip);
		}
		currentPlayer.markChanged(CurrencyType.WEAPON_LIGHT);
		Packet packet = createEmptyPacket();
		// When the player is one of the two units, its state is already among the two unit states,
		// so it is added separately only when both units are mercenaries.
		if (currentPlayer!=unit1&&currentPlayer!=unit2) {
			packet.addPart(new EntityStateMessage(currentPlayer));
		}				
		packet.addPart(new SkillTreePacket(unit1, false));
		packet.addPart(new SkillTreePacket(unit2, false));
		packet.addPart(new EntityStateMessage(unit1));
		packet.addPart(new EntityStateMessage(unit2));
		packet.addPart(DialogPacket.createPlain(GameHints.getHint("EXCHANGE_EQUIP_SUCC")));
		return packet;
	}

	@Override
	public Packet createPacket(SessionHolder sender, Player currentPlayer) {
		if (currentPlayer == null) return null;
		return exchangeEquip(sender, currentPlayer, sender.getSession().getInt(), sender.getSession().getInt());
	}

}
