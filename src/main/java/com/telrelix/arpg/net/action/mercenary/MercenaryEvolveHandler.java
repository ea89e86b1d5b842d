/*
 * Raises a mercenary's quality. evolve looks the mercenary up by the id read from the session. It
 * rejects the request when the mercenary is missing, already at quality 5, or when getRank or
 * getGrade returns 0. Otherwise it calls evolve, adds FightMode.GH_4_MAX and replies with the
 * mercenary and player states plus a MercenaryEvolvePacket. The change is logged and a notice is
 * broadcast through PLAYER_MANAGER.
 */
package com.telrelix.arpg.net.action.mercenary;

import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.FightMode;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.LogBuilder;
import com.telrelix.arpg.log.LogEvent;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.packet.mercenary.MercenaryEvolvePacket;
import com.telrelix.util.time.GameHints;

/**
 * 英雄进阶
 */
public class MercenaryEvolveHandler extends ProtocolMessage {

    private Packet evolve(Player player , int mid,int msgId){
        Mercenary mercenary  = player.getMercenaries().getMercenaryById(mid);
        Packet packet ;
        if(mercenary==null){
            return createStringPacket(GameHints.getHint("DATA_ERROR"));
        }
        // Checks run in order and the first failure decides the hint; a mercenary failing both
        // rank and grade gets EVOLUTION_NEED_MORE_SOUL.
        if (mercenary.getQuality() == 5) {
            return createStringPacket(GameHints.getHint("MERCENARY_MAX_QUALITY"));
        }

        if (player.getMercenaries().getRank(mercenary) == 0) {
            return createStringPacket(GameHints.getHint("EVOLUTION_NEED_MORE_SOUL"));
        }
        if (player.getMercenaries().getGrade(mercenary) == 0) {
            return createStringPacket(GameHints.getHint("EVOLUTION_NEED_MORE_GODHOOD"));
        }
        // Id, soul count for the template and quality are taken before evolve, and the last two
        // are appended again afterwards, giving a before/after record.
        LogBuilder log = new LogBuilder();
        log.appendInt(mercenary.getId())
                .appendInt(player.getMercenaries().getSoulCount(mercenary.getTemplate().getId()))
                .appendInt(mercenary.getQuality());
        packet = new Packet(msgId);
        // The state is changed first, so every packet part below reflects the evolved mercenary.
        player.getMercenaries().evolve(mercenary);
        mercenary.addFightMode(FightMode.GH_4_MAX);
        packet.addPart(new EntityStateMessage(mercenary));
        packet.addPart(new EntityStateMessage(player));
        packet.addPart(new MercenaryEvolvePacket(player,mercenary));
        log.appendInt(player.getMercenaries().getSoulCount(mercenary.getTemplate().getId()))
                .appendInt(mercenary.getQuality());
        Logger2.logRecord(player, LogEvent.MERCENARY_EVOLUTION, new Object[]{log});
        // The notice is built after evolve, so it sees the mercenary in its evolved state.
        MercenaryEvolveHandler.PLAYER_MANAGER.broadcastToPlayers(false, NOTICE_BUILDER.buildMercenaryUpgradeNotice(player, mercenary), (short) 0, (byte) -1);
        return packet;
    }

    @Override
    public Packet createPacket(SessionHolder holder, Player player) {
        if (player==null) {
            return null;
        }
        int mid = holder.getSession().getInt();
        return evolve(player,mid, messageId);
    }
}
