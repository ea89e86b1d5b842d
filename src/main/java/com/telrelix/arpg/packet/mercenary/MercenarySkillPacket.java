/*
 * Sends a unit's equipment slots under opcode 50 and subcode 709. A state byte comes first, with
 * the unit id added for non-persistent units, then the slot count, then for each EquipType its
 * ordinal followed by -1 for an empty slot or the equipment's own serialisation, which receives
 * the unit's weight.
 */
package com.telrelix.arpg.packet.mercenary;

import com.telrelix.arpg.domain.item.equip.EquipType;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

/**
 * 士兵技能包
 */
public class MercenarySkillPacket extends BaseMessage {

	private static final byte	 STATE_ENABLED	= 1;
	private static final byte	 STATE_DISABLED	= 0;
	private static final byte	 STATE_EMPTY	= -1;

	private BaseUnit mercenary;

	public MercenarySkillPacket(BaseUnit mercenary) {
		this.mercenary = mercenary;
	}

	@Override
	public short getOpcode() {
		return 50;
	}

	@Override
	public short getSubCode() {
		return 709;
	}

	@Override
	public void writeBody(ByteBuf buf) {
		// A non-persistent unit also sends its id; the player does not, so the client must branch on
		// the first byte.
		if (mercenary.isPersistent()) {
			buf.putByte(STATE_ENABLED);
		} else {
			buf.putByte(STATE_DISABLED);
			buf.putInt(mercenary.getId());
		}
		// The count comes from EquipType.COUNT while the loop walks EquipType.ALL; the two must
		// agree or the client reads the wrong number of slots.
		buf.putByte((byte) EquipType.COUNT);
		for (EquipType type : EquipType.ALL) {
			Equipment2 equip = mercenary.getGroup().getSlot(type.ordinal());

			buf.putByte((byte) type.ordinal());

			// An empty slot is just the ordinal and -1; a filled slot's length depends on
			// Equipment2.writeTo.
			if (equip == null) {
				buf.putByte(STATE_EMPTY);
			} else {
				equip.writeTo(buf, mercenary.getWeight());
			}
		}
	}
}
