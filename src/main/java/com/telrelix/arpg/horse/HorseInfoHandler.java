/*
 * Builds the horse detail reply without reading any request bytes. It takes the player's current
 * HorseInstance and clears the mounted flag if it is set. It then sends a HeroSlotPacket followed
 * by a HeroActionPacket with the horse type id and the count of bag items of type 21. A
 * MenuEntry.HORSE attribute list is appended when no usable unlock remains.
 */
package com.telrelix.arpg.horse;

import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.domain.horse.HorseInstance;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.packet.hero.HeroActionPacket;
import com.telrelix.arpg.packet.hero.HeroSlotPacket;
import com.telrelix.arpg.net.message.AttributeListPacket;

/** 坐骑详情，骑乘中则先下马。*/
public class HorseInfoHandler extends ProtocolMessage {

    private Packet buildHorseDetail(Player player, int msgId) {
        Packet packet = new Packet(msgId);
        HorseInstance horse = player.getHorses().getHorseState();
        // A horse with no type set reports id -1 to the client.
        int horseId = horse.getType() == null ? -1 : horse.getType().getId();
        // Opening the details dismounts the player as a side effect, so the slot packet below is
        // built after the flag changes.
        if (player.getHorses().isMounted()) {
            player.getHorses().setMounted(false);
        }
        int itemCount = player.getBag().countByType((byte) 21);
        packet.addPart(new HeroSlotPacket(horse));
        packet.addPart(new HeroActionPacket(horseId, itemCount));
        if (!player.getHorses().hasUsableUnlock()) {
            packet.addPart(AttributeListPacket.ofMenu(MenuEntry.HORSE));
        }
        return packet;
    }

    @Override
    public Packet createPacket(SessionHolder holder, Player player) {
        if (player == null)
            return null;
        return buildHorseDetail(player, messageId);
    }
}
