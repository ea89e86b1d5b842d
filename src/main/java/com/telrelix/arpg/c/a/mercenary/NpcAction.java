/*
 * Answers every request from a non-null player with a string packet holding the NPC_NOT_EXIST
 * hint, and answers a null player with null. Nothing is read from the session.
 */
package com.telrelix.arpg.c.a.mercenary;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.util.time.GameHints;

public class NpcAction extends ProtocolMessage
{
    private Packet failNpcNotExist(Player player,int inst)
    {
        return createStringPacket(GameHints.getHint("NPC_NOT_EXIST"));
    }

    @Override
    public Packet createPacket(SessionHolder holder,Player player)
    {
        return player == null ? null : failNpcNotExist(player,messageId);
    }
}
