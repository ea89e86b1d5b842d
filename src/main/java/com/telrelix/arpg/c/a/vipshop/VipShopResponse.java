/*
 * Answers a VIP shop request with a packet under the request's own message id that holds only the
 * player's mail reward list; a null player gets no reply.
 */
package com.telrelix.arpg.c.a.vipshop;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.net.message.mail.MailRewardListPacket;

public class VipShopResponse extends ProtocolMessage
{
  private Packet wrapResponse(final Player player, final int msgId)
  {
    return new Packet(msgId).addPart(new MailRewardListPacket(player));
  }

  @Override
  public Packet createPacket(final SessionHolder sh, final Player player)
  {
    return player == null ? null : this.wrapResponse(player, this.messageId);
  }
}
