/*
 * Handles a VIP shop refresh request. It reads one refresh-type byte, lets the VIP shop service
 * perform the refresh and build the reply, then notifies VipShopRefreshTracker for the player. A
 * null player gets no reply.
 */
package com.telrelix.arpg.c.a.vipshop;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;

/**
 * VIP商店刷新
 */
public class VipShopRefresh extends ProtocolMessage
{
  private Packet applyAndRefresh(final Player player, final int msgId, final byte refreshType)
  {
    final Packet packet = VIP_SHOP_SERVICE.refresh(player, msgId, refreshType);
    // The tracker is notified only after the service has built the reply packet.
    VipShopRefreshTracker.notifyRefresh(player);
    return packet;
  }

  @Override
  public Packet createPacket(final SessionHolder sh, final Player player)
  {
    Packet packet;
    if (player == null)
    {
      packet = null;
    }
    else
    {
      final byte refreshType = sh.getSession().getByte();
      packet = this.applyAndRefresh(player, this.messageId, refreshType);
    }
    return packet;
  }
}
