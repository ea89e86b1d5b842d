/*
 * Builds packet 0x1f4 with, for each non-null equipment, a position byte, a state byte and, unless
 * the state is 1, gold and level data. The equipment's getIcon value serves as its level and the
 * player's getWeight as the cap. State 1 means that value is 100, state 2 means it equals the
 * player's weight, and 0 covers the rest.
 */
package com.telrelix.arpg.protocol.equipment;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.bytes.ByteBuf;

public class EquipSlotPacket extends BaseMessage {

    private Equipment2[] equips;
    private Player player;
    private byte slot;

    public EquipSlotPacket(Equipment2[] equips, Player player, byte slot) {
        this.equips = equips;
        this.player = player;
        this.slot = slot;
    }

    @Override
    public short getSubCode() {
        return 0x1f4;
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
                short pl = player.getWeight();
                short el = eq.getIcon();
                // cur is the enhance money at the current level, or 0 when the level is 100.
                int cur = el == 100 ? 0 : EQUIP_TABLE.getEnhanceMoney(el);
                int next = 0;
                // sum the enhance gold up to the player's level, undoing the step the player's gold cannot pay
                for (int j = 0; j < pl - el; j++) {
                    next += EQUIP_TABLE.getEnhanceMoney(el + j);
                    if (next > player.getGold()) {
                        next -= EQUIP_TABLE.getEnhanceMoney(j + el);
                        break;
                    }
                }//end for j
                // nextLevel is always one above el and is sent even in state 2.
                int nextLevel = el + 1;
                // The first two offset values are sent as ints after the level.
                int left = eq.getOffset()[0];
                int right = eq.getOffset()[1];
                byte state = (byte) (el == 100 ? 1 : 0);
                if (state != 1) {
                    if (el == pl) {
                        state = 2;
                    }
                }
                // A slot of -1 sends the array index; otherwise the given slot is written for
                // every entry.
                if (slot == -1) {
                    buf.putByte((byte) i);
                } else {
                    buf.putByte(slot);
                }
                buf.putByte(state);
                if (state != 1) {
                    buf.putInt(cur);
                    buf.putInt(next);
                    buf.putShort((short) nextLevel);
                    buf.putInt(left);
                    buf.putInt(right);
                }
            }
        }
    }

}
