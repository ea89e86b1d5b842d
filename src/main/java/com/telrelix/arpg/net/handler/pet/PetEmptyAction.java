/*
 * Handles a pet request by reading one byte argument from the session and replying with an empty
 * packet under the request's message id; a null player gets no reply.
 */
package com.telrelix.arpg.net.handler.pet;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;

public class PetEmptyAction extends ProtocolMessage
{
  private Packet emptyResponse(final Player player, final byte petId, final int msgId)
  {
    return new Packet(msgId);
  }

  @Override
  public Packet createPacket(final SessionHolder sh, final Player player)
  {
    return player == null ? null : this.emptyResponse(player, sh.getSession().getByte(), this.messageId);
  }
}
