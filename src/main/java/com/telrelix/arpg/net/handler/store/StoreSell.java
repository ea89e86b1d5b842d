/*
 * Handles selling from a bag slot. It reads a slot index and a count, checks that the slot holds a
 * sellable item with at least that many units, removes them and credits price times count as
 * money. The reply carries player state, bag slots and a dialog with the amount earned; a failed
 * check replies with only a hint.
 */
package com.telrelix.arpg.net.handler.store;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.log.LogBuilder;
import com.telrelix.arpg.log.LogEvent;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.net.message.misc.DialogPacket;
import com.telrelix.arpg.net.message.ItemSlotListPacket;
import com.telrelix.util.time.GameHints;

/**
 * 商店出售
 */
public class StoreSell extends ProtocolMessage
{
  @Override
  public Packet createPacket(final SessionHolder sh, final Player player)
  {
    final byte index = sh.getSession().getByte();
    // The count is read as a short and widened to int.
    final int count = sh.getSession().getShort();
    return this.sellItem(player, index, count);
  }

  public Packet sellItem(final Player player, final byte index, final int count)
  {
    final Item item = player.getBag().getItem(index);
    final int itemCount = player.getBag().getSlotAmount(index);
    Packet packet;
    if (item == null)
    {
      packet = this.createStringPacket(GameHints.getHint("ITEM_NO_EXISTS"));
    }
    else if (!item.isSellable())
    {
      packet = this.createStringPacket(GameHints.getHint("ITEM_CANNOT_SELL"));
    }
    else if (count < 1 || itemCount < count)
    {
      packet = this.createStringPacket(GameHints.getHint("DATA_ERROR"));
    }
    else
    {
      // The product is computed in long so the limit check sees the true total; e.g. price
      // 50,000,000 times 50 is 2,500,000,000, which is above Integer.MAX_VALUE and gives
      // SELL_PRICE_MAX.
      final long price = (long) item.getPrice() * count;
      if (price > Integer.MAX_VALUE)
      {
        packet = this.createStringPacket(GameHints.getHint("SELL_PRICE_MAX"));
      }
      else
      {
        // Items are removed from the slot before the money is added.
        player.getBag().removeFromSlot(index, count, ActivityType.SELL_ITEM);
        player.addMoney(price, ActivityType.SELL_ITEM);
        // itemCount was read before the removal, so the log records the slot amount as it stood
        // before the sale, together with the credited price.
        Logger2.logRecord(player, LogEvent.SELL_ITEM, new LogBuilder().appendLong(price).appendItem(item, itemCount));
        packet = new Packet(this.messageId);
        packet.addPart(new EntityStateMessage(player));
        packet.addPart(new ItemSlotListPacket(player, false));
        packet.addPart(DialogPacket.createPlain(GameHints.getFormattedHint("ITEM_SELL_%D", price)));
      }
    }
    return packet;
  }
}
