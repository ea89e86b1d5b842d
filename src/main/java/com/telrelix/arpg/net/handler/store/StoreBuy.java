/*
 * Handles a regular shop purchase. It reads store id, shop type, item id and count from the
 * session and finds the commodity through PRODUCT_MANAGER. It then checks the count, bag space and
 * money, charges the money, adds the items and replies with a cost dialog. A refusal returns only
 * a hint packet; otherwise the reply also carries refreshed player state and bag slots, and these
 * are added even when an exception is caught and logged.
 */
package com.telrelix.arpg.net.handler.store;

import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.shop2.ShopCommodity;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.net.message.misc.DialogPacket;
import com.telrelix.arpg.net.message.ItemSlotListPacket;
import com.telrelix.util.time.GameHints;

import java.util.Collections;

/**
 * 商店购买
 */
public class StoreBuy extends ProtocolMessage
{
  @Override
  public Packet createPacket(final SessionHolder sh, final Player player)
  {
    // Fields are read in wire order: int store id, byte shop type, int item id, byte count.
    final int storeId = sh.getSession().getInt();
    final byte shopType = sh.getSession().getByte();
    final int itemId = sh.getSession().getInt();
    final byte itemCount = sh.getSession().getByte();
    return this.buyStoreItem(player, storeId, shopType, itemId, itemCount);
  }

  public Packet buyStoreItem(final Player player, final int shopsId, final byte type, final int itemId, final byte itemnum)
  {
    final Packet packet = new Packet(this.getMessageId());
    try
    {
      // A missing store and a missing commodity both give the STORE_UPDATE hint.
      if (PRODUCT_MANAGER.getProduct(shopsId) == null)
      {
        return this.createStringPacket(GameHints.getHint("STORE_UPDATE"));
      }
      final ShopCommodity commodity = PRODUCT_MANAGER.getProduct(shopsId).findCommodity(type, itemId);
      if (commodity == null)
      {
        return this.createStringPacket(GameHints.getHint("STORE_UPDATE"));
      }
      // The count arrives as a signed byte, so it lies in -128..127; this check caps it at 99 and
      // the next one rejects negatives.
      if (itemnum > 99)
      {
        return this.createStringPacket(GameHints.getHint("OUT_ITEM_MAX_NUM"));
      }
      if (itemnum < 0)
      {
        return this.createStringPacket(GameHints.getHint("ITEM_NUM_ILLEGAL"));
      }
      final Item itemR = commodity.getItem();
      // Bag space is checked before payment, so a full bag costs nothing.
      if (!player.getBag().canAddAll(Collections.singletonList(new AwardEntry(itemR, itemnum))))
      {
        return this.createStringPacket(GameHints.getHint("BAG_NOT_ENOUGH"));
      }
      // Total cost is unit price times count in int arithmetic; e.g. price 20 and count 5 need 100
      // money.
      final int needCount = commodity.getPrice() * itemnum;
      if (player.getMoney() < needCount)
      {
        return this.createStringPacket(GameHints.getHint("NO_BUY_MONEY"));
      }
      // Money is taken before the items are added; if adding throws, the catch logs the error and
      // the reply is still sent.
      player.costMoney((long) needCount, ActivityType.BUY_SHOP);
      player.getBag().addItemAndNotify(itemR, itemnum, ActivityType.BUY_SHOP);
      Logger2.logMessage("player [" + player.getName() + "] buy shop items [itemid=" + itemId + ",itemNum=" + itemnum + ",type=" + type + "] is successful");
      packet.addPart(DialogPacket.createPlain(GameHints.getFormattedHint("STORE_BUY_MESSAGE", needCount)));
    }
    catch (Exception e)
    {
      Logger2.logError("player[" + player.getName() + "] buy shop items [itemid=" + itemId + ",itemNum=" + itemnum + ",type=" + type + "] is error.", e);
    }
    // These parts are added on success or after a caught exception; the early returns above skip
    // them.
    packet.addPart(new EntityStateMessage(player));
    packet.addPart(new ItemSlotListPacket(player, false));
    return packet;
  }
}
