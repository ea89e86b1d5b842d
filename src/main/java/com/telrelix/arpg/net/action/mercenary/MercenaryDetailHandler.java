/*
 * Reads a mercenary id int from the session and answers with a MercenaryEvolvePacket for that
 * mercenary of the player. An empty roster yields the NO_MERCENARY hint before any lookup, and an
 * unknown id yields THE_MERCENARY_NOT_EXIST. No state is changed.
 */
package com.telrelix.arpg.net.action.mercenary;

import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.packet.mercenary.MercenaryEvolvePacket;
import com.telrelix.util.time.GameHints;

/**
 *  佣兵详细信息
 */
public class MercenaryDetailHandler extends ProtocolMessage {
    private Packet buildMercenaryDetail(Player player, int mid,int msgId) {
        Packet packet;
        // Checked before the lookup, so a player with no mercenaries gets a different hint than
        // one asking for a wrong id.
        if (player.getMercenaries().getMercenaries().size() == 0) {
            return createStringPacket(GameHints.getHint("NO_MERCENARY"));
        } else {
            Mercenary mercenary = player.getMercenaries().getMercenaryById(mid);
            if (mercenary == null) {
                return createStringPacket(GameHints.getHint("THE_MERCENARY_NOT_EXIST"));
            }
            packet = new Packet(msgId);
            // The packet is built from both the player and the mercenary, not the mercenary alone.
            packet.addPart(new MercenaryEvolvePacket(player,mercenary));
        }
        return packet;
    }

    @Override
    public Packet createPacket(SessionHolder holder, Player player) {
        if (player==null) {
            return null;
        }
        int mid = holder.getSession().getInt();
        return buildMercenaryDetail(player, mid, messageId);
    }
}
