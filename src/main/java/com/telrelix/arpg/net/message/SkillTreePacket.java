/*
 * Sends a unit's skill slots, keyed by EquipType, under opcode 0x32 and sub-code 0x03. The
 * constructor takes either the full equipped list or the changed list from the unit's group.
 * writeBody sends the unit marker and the count, then for each type its ordinal and either -1 or
 * the slot's own encoding at the unit's weight.
 */
package com.telrelix.arpg.net.message;

import com.telrelix.arpg.domain.item.equip.EquipType;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

import java.util.List;

public class SkillTreePacket extends BaseMessage implements Message2 {
	private BaseUnit player;
	List skills = null;
	private static final byte ACTIVE = 1, INACTIVE = 0, NONE = -1;

	public SkillTreePacket(BaseUnit player, boolean active) {
		this.player = player;
		if (active) {
			skills = player.getGroup().listEquipped();
		} else {
			// The choice of list is fixed here, so the packet sends the changed slots as they
			// stood at construction.
			skills = player.getGroup().drainChanged();
		}
	}

	@Override
	public short getOpcode() {
		return 0x32;
	}

	@Override
	public short getSubCode() {
		return 0x03;
	}

	@Override
	public void writeBody(ByteBuf outBuf) {
		if (this.player.isPersistent()) {
			outBuf.putByte((byte) 1);
		} else {
			outBuf.putByte((byte) 0);
			outBuf.putInt(this.player.getId());
		}

		outBuf.putByte((byte) skills.size());
		for (Object object : skills) {
			EquipType type = (EquipType) object;
			// The slot is looked up at write time, so what is sent reflects the group's state when
			// the packet is written, not when it was built.
			Equipment2 skill = player.getGroup().getSlot(type.ordinal());
			outBuf.putByte((byte) type.ordinal());
			if (skill == null) {
				outBuf.putByte(NONE);
			} else {
				skill.writeTo(outBuf, player.getWeight());
			}
		}

	}

}
