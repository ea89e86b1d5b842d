/*
 * Answers with the player's current HorseInstance, wrapped in a HeroSlotPacket under the request's
 * message id. It reads nothing from the session and changes no state; a null player yields null.
 */
package com.telrelix.arpg.horse;

import com.telrelix.arpg.domain.horse.HorseInstance;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.packet.hero.HeroSlotPacket;

/** 返回当前坐骑信息。*/
public class HorseRefreshHandler extends ProtocolMessage {

    /**
     * Unlike the detail handler, this leaves the mounted flag untouched.
     */
    private Packet buildHorseState(Player player, int msgId) {
        HorseInstance horse = player.getHorses().getHorseState();
        Packet packet = new Packet(msgId);
        packet.addPart(new HeroSlotPacket(horse));
        return packet;
    }

    @Override
    public Packet createPacket(SessionHolder holder, Player player) {
        if (player == null)
            return null;
        return buildHorseState(player, messageId);
    }
}
