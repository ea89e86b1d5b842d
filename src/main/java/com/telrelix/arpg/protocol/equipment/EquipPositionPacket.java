/*
 * Builds packet 0x1f7 with enhancement data for each non-null equipment in an array. A first pass
 * counts the non-null entries for the leading byte. A second pass writes, for each one, a position
 * byte, gold costs, a maxed flag, threshold bytes and experience costs. All of these are indexed
 * by the enhance level, where 10 is the top level.
 */
package com.telrelix.arpg.protocol.equipment;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.domain.item.equip.EquipTable;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.bytes.ByteBuf;

public class EquipPositionPacket extends BaseMessage {

    private Equipment2[] equips;
    /**
     * A slot of -1 means each entry's position is its array index; any other value is written for
     * every entry.
     */
    private int slot;

    public EquipPositionPacket(Equipment2[] equips, int slot) {
        this.equips = equips;
        this.slot = slot;
    }

    @Override
    public short getSubCode() {
        return 0x1f7;
    }

    @Override
    public void writeBody(ByteBuf buf) {
        int count = 0;
        for (int i = 0; i < equips.length; i++) {
            if (equips[i] != null) {
                count++;
            }
        }
        buf.putByte((byte) count);
        for (int i = 0; i < equips.length; i++) {
            Equipment2 eq = equips[i];
            if (eq != null) {
                if (slot != -1) {
                    buf.putByte((byte) slot);
                } else {
                    buf.putByte((byte) i);
                }
                byte es = eq.getEnhanceLevel();
                short gold = 0;
                short experience = 0;
                short nextGold = 0;
                short nextExperience = 0;
                // At level 10 the four cost values stay zero. Below it, row es of both tables
                // gives gold at index 0 and experience at index 1.
                if (es != 10) {
                    gold = EquipTable.ENHANCE_COSTS[es][0];
                    experience = EquipTable.ENHANCE_COSTS[es][1];
                    nextGold = EquipTable.ENHANCE_PENALTIES[es][0];
                    nextExperience = EquipTable.ENHANCE_PENALTIES[es][1];
                }

                buf.putShort(gold);
                buf.putShort(nextGold);

                // Level 10 sets the flag to 1, and the reader then gets no next-threshold or
                // experience fields.
                int msf = es == 10 ? 1 : 0;

                // p1 is the threshold of the level reached and p2 that of the next level. At level
                // 3, p1 is ENHANCE_THRESHOLDS[2] and p2 is ENHANCE_THRESHOLDS[3]; level 0 sends 0
                // for p1.
                int p1 = es != 0 ? EquipTable.ENHANCE_THRESHOLDS[es - 1] : 0;

                int p2 = es != 10 ? EquipTable.ENHANCE_THRESHOLDS[es] : 0;

                buf.putByte((byte) msf);

                // Each threshold is written as two identical bytes.
                buf.putByte((byte) p1);
                buf.putByte((byte) p1);

                if (msf == 0) {
                    buf.putByte((byte) p2);
                    buf.putByte((byte) p2);

                    buf.putShort(experience);
                    buf.putShort(nextExperience);
                }
            }
        }
    }
}//end class
