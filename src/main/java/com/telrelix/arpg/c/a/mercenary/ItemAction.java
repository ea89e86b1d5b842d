/*
 * Replies to a description request by reading a short type id from the session. It returns a
 * packet that uses the request's messageId as its instruction code and holds a DescriptionPacket
 * for that type id; a null player gets null.
 */
package com.telrelix.arpg.c.a.mercenary;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.protocol.detail.DescriptionPacket;

public class ItemAction extends ProtocolMessage
{
    private Packet buildDescriptionPacket(Player player,short typeId,int inst)
    {
        final Packet packet = new Packet(inst);

        final DescriptionPacket desc = new DescriptionPacket(typeId);
        packet.addPart(desc);
        return packet;
    }

    @Override
    public Packet createPacket(SessionHolder holder,Player player)
    {
        // The player is checked for null before the session is read, so a null player leaves the
        // short in the session unread.
        return player == null ? null : buildDescriptionPacket(player,holder.getSession().getShort(),messageId);
    }

}
