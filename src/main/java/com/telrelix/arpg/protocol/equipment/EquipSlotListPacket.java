/*
 * Builds packet 0x2d1, which lists every type 2 prop with the player's bag count. Mode 0 adds the
 * icon, name, quality color and a text label. The label joins the buff type's label, a value from
 * the first row of STAT_GROWTH_TABLE and a percent sign. Other modes send only the id, the mode
 * and the count.
 */
package com.telrelix.arpg.protocol.equipment;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.item.prop.Prop;
import com.telrelix.arpg.domain.item.prop.PropManager;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.bytes.ByteBuf;

import java.util.List;

public class EquipSlotListPacket extends BaseMessage {

    private Player player;
    private byte mode;

    public EquipSlotListPacket(Player player, byte mode) {
        this.player = player;
        this.mode = mode;
    }

    @Override
    public short getSubCode() {
        return 0x2d1;
    }

    @Override
    public void writeBody(ByteBuf buf) {
        List list = PropManager.getInstance().getAllByType((byte) 2);
        buf.putByte((byte) list.size());
        for (int j = 0; j < list.size(); j++) {
            Prop prop = (Prop) list.get(j);
            // The id is narrowed to a byte on the wire, while the full id is used for the bag
            // count.
            buf.putByte((byte) prop.getUniqueId());
            buf.putByte(mode);
            if (this.mode == 0) {
                buf.putByte((byte) prop.getIcon());
                buf.putString(prop.getName());
                buf.putByte(prop.getQualityColor());
                buf.putInt(player.getBag().countById(prop.getUniqueId()));
                int temp = prop.getBuff().getType().ordinal();
                // The buff type's ordinal minus 8 picks the column, so these props need buff types
                // whose ordinal is at least 8. The value is turned into text by string
                // concatenation.
                String str = GameConstants.STAT_GROWTH_TABLE[0][temp - 8] + "";
                String[] split = str.split("\\.");

                // If the text has a dot and the part after it is exactly "0", only the part before
                // the dot is kept, so "5.0" becomes "5". Text with no dot is kept whole.
                if (split.length > 1 && split[1].equals("0")) {
                    str = split[0];
                }//end if
                buf.putString(new StringBuilder().append(prop.getBuff().getType().getLabel()).append(str).append("%").toString());
            } else {
                buf.putInt(player.getBag().countById(prop.getUniqueId()));
            }//end if
        }//end for j
    }//end writeBody

}
