/*
 * Takes an item off a slot of the player or of a mercenary and puts it in the bag. The session
 * gives the slot as a byte and the mercenary id as an int, with -1 meaning the player;
 * createPacketWithArgs unboxes them in that order. The reply holds both states, the slot list and
 * the unit's skill tree. It is a hint instead when the unit or the item is missing or the bag is
 * full.
 */
package com.telrelix.arpg.request.handler;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.item.equip.EquipType;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.net.message.ItemSlotListPacket;
import com.telrelix.arpg.net.message.SkillTreePacket;
import com.telrelix.util.time.GameHints;

public class UnequipHandler extends ProtocolMessage {


	
	@Override
	public Packet createPacket(SessionHolder sender, Player currentPlayer) {
		if (currentPlayer == null) return null;
		return createPacketWithArgs(currentPlayer, sender.getSession().getByte(),sender.getSession().getInt());
	}
	
	@Override
	public Packet createPacketWithArgs(Player currentPlayer, Object... args) {
		byte slotIndex = (Byte) args[0];
		int employeeIndex = (Integer) args[1];
		BaseUnit unit = null;
		if (employeeIndex == -1) {
			unit = currentPlayer;
		} else {
			unit = currentPlayer.getMercenaries()
					.getMercenaryById(employeeIndex);
		}
		// The checks run in order: unknown unit, empty slot, full bag. Each one answers with a
		// hint and leaves both the equipment and the bag unchanged.
		if (unit == null) {
			return createStringPacket(GameHints.getHint("DATA_ERROR"));
		}
		Equipment2 equip = unit.getGroup().getSlot(slotIndex);
		Packet packet = null;
		if (equip == null) {
			packet = createStringPacket(GameHints.getHint("NOT_EQUIPS"));
		} else {
			if (currentPlayer.getBag().isFull()) {
				packet = createStringPacket(GameHints.getHint("BAG_IS_FULL"));
			} else {
				packet = createEmptyPacket();
				// The item is taken off before it enters the bag, so the state and skill parts
				// that follow reflect the unit without it.
				unit.getGroup().unequip(slotIndex);
				currentPlayer.getBag().addItemAndNotify(equip, 1, ActivityType.NULL);
				// WING_FLAG is marked only when the removed item is wings.
				if(equip.getSlotType()==EquipType.WINGS){
					currentPlayer.markChanged(CurrencyType.WING_FLAG);
				}
				packet.addPart(new EntityStateMessage(unit));
				packet.addPart(new EntityStateMessage(currentPlayer));
				packet.addPart(new ItemSlotListPacket(currentPlayer, false));
				packet.addPart(new SkillTreePacket(unit, false));
			}
		} 
		return packet;
	}

	

}
