/*
 * Moves an equipment item from a bag slot onto the player or onto one of their mercenaries. The
 * session supplies the slot index as a byte and the mercenary id as an int, with -1 meaning the
 * player; createPacket boxes them and createPacketWithArgs unboxes them in that order. After the
 * checks pass, the item leaves the bag and any item it displaces goes back into the bag. The reply
 * carries the slot list, the target's and the player's states and the target's skill tree.
 */
package com.telrelix.arpg.request.handler;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.item2.Item;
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

public class EquipFromBagHandler extends ProtocolMessage {


	
	@Override
	public Packet createPacket(SessionHolder sender, Player currentPlayer) {
		if (currentPlayer == null) return null;
		return createPacketWithArgs(currentPlayer, Byte.valueOf(sender.getSession().getByte()),Integer.valueOf(sender.getSession().getInt()));
	}
	
	@Override
	public Packet createPacketWithArgs(Player currentPlayer, Object... args) {
		// args must hold a Byte and then an Integer; any other types throw ClassCastException.
		byte slotIndex = (Byte) args[0];
		int employeeIndex = (Integer) args[1];
		Item item = currentPlayer.getBag().getItem(slotIndex);
		Packet packet = null;
		// The checks run in order: empty slot, tradable item, not equipment. Each one answers with
		// a hint and changes nothing.
		if (item == null) {
			packet = createStringPacket(GameHints.getHint("NOT_EQUIPS"));
		} else if (item.isTradable()) {
			packet = createStringPacket(GameHints.getHint("IMTE_NOT_EQUIPS"));
		} else if (!(item instanceof Equipment2)) {
			packet = createStringPacket(GameHints.getHint("NOT_EQUIPS"));
		} else {
			Equipment2 equip = (Equipment2) item;
			// Wings can only go on the player, so a wings item with any mercenary id is rejected.
			if (employeeIndex!=-1&&equip.getSlotType()==EquipType.WINGS) {
				packet = createStringPacket(GameHints.getHint("DATA_ERROR"));
			} else {
				BaseUnit unit = null;
				if (employeeIndex==-1) {
					unit = currentPlayer;
				}
				else{
					unit = currentPlayer.getMercenaries().getMercenaryById(employeeIndex);
				}
				// An unknown mercenary id returns before the bag is touched, so the item stays in
				// its slot.
				if (unit == null) {
					return createStringPacket(GameHints.getHint("DATA_ERROR"));
				}
				// The bag slot is emptied first. equip returns whatever occupied the target slot,
				// and that item is added back to the bag unless it is null.
				currentPlayer.getBag().removeSlot(slotIndex, ActivityType.NULL);
				Equipment2 old = unit.getGroup().equip(equip);
				if(old!=null) currentPlayer.getBag().addItemAndNotify(old, 1, ActivityType.NULL);
				// WING_FLAG is marked on every successful equip, whatever the slot type.
				currentPlayer.markChanged(CurrencyType.WING_FLAG);
				packet = createEmptyPacket();
				packet.addPart(new ItemSlotListPacket(currentPlayer, false));
				packet.addPart(new EntityStateMessage(unit));
				packet.addPart(new EntityStateMessage(currentPlayer));
				packet.addPart(new SkillTreePacket(unit, false));
			}
		} 
		return packet;
	}

	

}
