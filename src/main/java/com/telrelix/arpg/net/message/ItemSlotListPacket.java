/*
 * Collects slots from the player's bag when the packet is built and writes them under sub-code 1.
 * The slot list is a snapshot taken at that time. writeBody sends the count, then writeSlots
 * writes each slot id followed by either -1 for empty, a flat field layout for tradable items, or
 * the item's own encoding.
 */
package com.telrelix.arpg.net.message;

import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.arpg.domain.stats.Slot;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

import java.util.List;

/**
 * Sends either every occupied bag slot (worn true, as at login) or only the bag slots changed
 * since the last send, with the item layout depending on whether each item is tradable.
 */
public class ItemSlotListPacket extends BaseMessage {
	private List slots;
	/**
	 * Holds player.getWeight() taken at construction; it is passed to Equipment2.writeTo for
	 * non-tradable items.
	 */
	private int level;
	private static final byte NONE = -1;

	public ItemSlotListPacket(Player player, boolean worn) {
		if (worn)
			slots = player.getBag().collectDirtySlots();
		else {
			slots = player.getBag().collectMarkedSlots();
		}
		this.level = player.getWeight();
	}
	@Override
	public short getOpcode() {
		return 50;
	}
	public void writeSlots(List slots, ByteBuf outBuf) {
		if (slots == null)
			return;
		Slot slot = null;
		for (Object object : slots) {
			slot = (Slot) object;
			
			outBuf.putByte((byte) slot.getId());
			if (slot.getTarget() == null) {
				outBuf.putByte(NONE);
			} else {
				   Item target = slot.getTarget();
				   // Tradable items are cast to PropWrapper further down, and all other items to
				   // Equipment2, so an item of any other type throws ClassCastException.
				   if(target.isTradable()){
				   outBuf.putByte(target.getType());
				   outBuf.putInt(target.getId());
				     outBuf.putShort(target.getLevel());
				     outBuf.putString(target.getName());
				     outBuf.putByte(target.getColor());
				     outBuf.putInt(target.getPrice());
				     outBuf.putShort(target.getIcon());
				     outBuf.putShort((short) slot.getSlot());
				     outBuf.putByte((byte) (target.isSellable()?1:0));
				     outBuf.putByte((byte) (((PropWrapper) target).isUntyped()?1:0));
				     outBuf.putString(target.getDescription(),(byte)2);
				     
				   } else{
				   ((Equipment2) target).writeTo(outBuf, level);
				   }
				   
				 
				
			}
		}
	}
	@Override
	public short getSubCode() {
		return 1;
	}
	@Override
	public void writeBody(ByteBuf outBuf) {
		outBuf.putByte((byte) slots.size());
		this.writeSlots(this.slots, outBuf);
	}
}
