/*
 * Builds packet 0x1f8, which describes one gem slot of an equipment, picked by index into
 * getGemData. Each row holds a level at [0] and a prop id at [1]. From these the packet sends the
 * prop's icon, name and color, the level, the player's bag count of that prop, the buff type
 * ordinal and the stat for the current level. Below level 10 it also sends the next level's stat
 * and milestone value.
 */
package com.telrelix.arpg.protocol.equipment;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.item.prop.Prop;
import com.telrelix.arpg.domain.item.prop.PropManager;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.bytes.ByteBuf;

public class EquipDetailPacket extends BaseMessage {

    private Equipment2 equip;
    private Player player;
    private byte index;

    public EquipDetailPacket(Player player, Equipment2 equip, byte index) {
        this.equip = equip;
        this.player = player;
        this.index = index;
    }

    @Override
    public short getSubCode() {
        return 0x1f8;
    }

    @Override
    public void writeBody(ByteBuf buf) {
        PropManager pm = PropManager.getInstance();
        int[][] di = equip.getGemData();
        Prop embeddedProp = pm.findById(Integer.valueOf(di[index][1]));
        int embeddedCount = player.getBag().countById(di[index][1]);
        // A level of 10 counts as finished, and only then is the next-level section left out.
        byte finished = (byte) (di[index][0] == 10 ? 1 : 0);
        buf.putShort(embeddedProp.getIcon());
        buf.putString(embeddedProp.getName());
        buf.putByte(embeddedProp.getQualityColor());
        buf.putByte((byte) di[index][0]);
        buf.putShort((short) embeddedCount);
        int prop = PropManager.getInstance().findById(Integer.valueOf(di[index][1])).getBuff().getType().ordinal();
        buf.putByte((byte) prop);
        // The prop id minus 9 picks the STAT_GROWTH_TABLE column, so id 12 gives column 3. The
        // current value reads the row at the level minus 1, so level 1 reads row 0.
        int emptyIndex = di[index][1] - 9;
        buf.putInt(GameConstants.STAT_GROWTH_TABLE[di[index][0] - 1][emptyIndex]);
        buf.putByte(finished);
        if (finished == 0) {
            // The next value reads the row at the level itself, so level 3 reads row 2 above and
            // row 3 here. MILESTONE_VALUES is indexed by the level in the same way.
            buf.putInt(GameConstants.STAT_GROWTH_TABLE[di[index][0]][emptyIndex]);
            buf.putShort((short) GameConstants.MILESTONE_VALUES[di[index][0]]);
        }
    }

}
