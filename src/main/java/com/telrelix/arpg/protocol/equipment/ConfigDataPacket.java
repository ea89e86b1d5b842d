/*
 * Builds packet 0x2e8 from static tables. PERCENT_STEPS and EquipTable.ENHANCE_RATES are each sent
 * as a byte length followed by their values as shorts, and a third length-prefixed byte section
 * comes last.
 */
package com.telrelix.arpg.protocol.equipment;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.item.equip.EquipTable;
import com.telrelix.bytes.ByteBuf;

public class ConfigDataPacket extends BaseMessage {

    @Override
    public short getSubCode() {
        return 0x2e8;
    }

    @Override
    public void writeBody(ByteBuf buf) {
        int length = GameConstants.PERCENT_STEPS.length;
        buf.putByte((byte) length);
        for (int i = 0; i < length; i++) {
            buf.putShort(GameConstants.PERCENT_STEPS[i]);
        }//end for i
        buf.putByte((byte) EquipTable.ENHANCE_RATES.length);
        for (int i = 0; i < EquipTable.ENHANCE_RATES.length; i++) {
            buf.putShort(EquipTable.ENHANCE_RATES[i]);
        }//end for i

        // The third section comes from an empty array, so it always goes out as one zero length
        // byte with no data after it.
        byte[] cp = new byte[0];
        buf.putByte((byte) cp.length);
        for (byte b : cp) {
            buf.putByte(b);
        }
    }//end writeBody

}
