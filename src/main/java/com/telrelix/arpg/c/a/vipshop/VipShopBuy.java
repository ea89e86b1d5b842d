/*
 * Handles a VIP shop purchase request. It reads an item id and a quantity, looks the item up in
 * the VIP shop service and checks the quantity and the player's gold or money. It then adds the
 * product to the bag, charges the player, logs the purchase and replies with a success dialog,
 * refreshed player state, bag slots and mail rewards. When funds are short it sends a timed
 * confirmation prompt (VipShopGoldConfirm or VipShopCoinConfirm) instead and returns no packet.
 * The cheat flag skips both the funds check and the charge.
 */
package com.telrelix.arpg.c.a.vipshop;

import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.item.prop.Prop;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.shop.VipShopItem;
import com.telrelix.arpg.log.LogBuilder;
import com.telrelix.arpg.log.LogEvent;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.net.message.misc.DialogPacket;
import com.telrelix.arpg.net.message.ItemSlotListPacket;
import com.telrelix.arpg.net.message.mail.MailRewardListPacket;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.TableBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP商店购买
 */
public class VipShopBuy extends ProtocolMessage {

	@Override
	public Packet createPacket(SessionHolder sh, Player player) {
		// Two ints are read from the session in order, the item id first and then the quantity; a
		// null player gets no reply.
		return player == null ? null : buyItems(player, sh.getSession().getInt(),sh.getSession().getInt(),messageId, false);
	}

	/**
	 * 购买vip商店物品
	 * */
	public Packet buyItems(Player player, int id,int num, int msgId,boolean isCheat) {
		// This packet is the reply only on success; every refusal either returns a different
		// packet or replaces this one.
		Packet packet = new Packet(msgId);
		VipShopItem shopItem = VIP_SHOP_SERVICE.findShopItem(id);
		if (shopItem == null) {
			return createStringPacket(GameHints.getHint("STORE_UPDATE"));
		}
		Object product = shopItem.getProduct();
		// Price is widened to long before multiplying so the total cannot overflow int; e.g. price
		// 300 and num 1 give 300.
		long amount = (long)shopItem.getPrice()*num;
		// 数量只能为0或1
		if (num < 0 || num > 1) {
			return createStringPacket(GameHints.getHint("NUM_CANNOT_BELOW_ZERO"));
		}
		// 若非作弊 判断购买类型 并判断玩家是否够钱
		if (!isCheat) {
			// 购买方式为0时检查金币, 否则检查另一种货币
			if (shopItem.getCostType() == 0) {
				// Cost type 0 is checked against gold; any other cost type is checked against
				// money.
				if (player.getGold() < amount) {
					// The charge id from findChargeId(1, id) travels in the prompt and comes back
					// in its OK packet. Returning null means the prompt is the only message the
					// player receives for this request.
					byte type = (byte)VIP_SHOP_SERVICE.findChargeId(1, id);
					TableBuilder tb = new TableBuilder().append(VIP_SHOP_SERVICE.buyItemMessage(type, true));
					VipShopGoldConfirm confirm = new VipShopGoldConfirm(this, player.getId(), tb.toString(), "2", type);
					confirm.sendPacketFlags(msgId, new boolean[]{false});
					return null;
				}

			}
			else if (player.getMoney() < amount) {
				byte type = (byte)VIP_SHOP_SERVICE.findChargeId(1, id);
				TableBuilder tb = new TableBuilder().append(VIP_SHOP_SERVICE.buyItemMessage(type, false));
				VipShopCoinConfirm confirm = new VipShopCoinConfirm(this, player.getId(), tb.toString(), "2", type);
				confirm.sendPacketFlags(msgId, new boolean[]{false});
				return null;
			}
		}
		// 计算获得的GoodsGroup 并添加到玩家管理器
		if (shopItem.getKind() == 0 && num > 1) {
			packet = createStringPacket(GameHints.getHint("SHOP_TIMES_NOT_ENOUGH"));
		}
		else {
			int itemNum = 0,itemId = 0;byte itemType = 0;
			List<AwardEntry> goodsGroups = new ArrayList<AwardEntry>();
			// Tradable items are handled as props, with their configured count scaled by num; e.g.
			// count 5 and num 1 grant 5. Any other item is cast to equipment and granted as one
			// piece. If the product is not an AwardEntry, the list stays empty and the logged
			// type, id and count stay 0.
			if (product instanceof AwardEntry) {
				Item item = ((AwardEntry)product).getItem();
				if (item.isTradable()) {
					Prop prop = (Prop)item.getDefinition();
					itemType = item.getType();
					itemId = prop.getUniqueId();
					itemNum = ((AwardEntry)product).getCount();
					goodsGroups.add(new AwardEntry(item,itemNum * num));
				}
				else {
					Equipment2 equip = (Equipment2)item;
					itemType = equip.getType();
					itemId = equip.getBase().getUniqueId();
					itemNum = 1;
					goodsGroups.add(new AwardEntry(item, 1));
				}
			}
			// Bag space is checked for the whole list before anything is added or charged, so a
			// full bag leaves gold and money untouched.
			if (player.getBag().canAddAll(goodsGroups)) {
				player.getBag().addEntries(goodsGroups, ActivityType.VIP_SHOP);
				LogBuilder gb = new LogBuilder();
				// The log holds gold before the charge, quantity, unit price, gold after, item
				// type, item id and item count, in that order; gold is logged even when money is
				// what gets charged.
				gb.appendLong(player.getGold()).appendInt(num).appendInt(shopItem.getPrice());
				if(!isCheat){
					if (shopItem.getCostType() == 0) {
						// The charge comes after the items are added, and cheat purchases are
						// granted without any charge.
						player.costGold(shopItem.getPrice() * num, ActivityType.VIP_SHOP);
					}
					else {
						player.costMoney((long) (shopItem.getPrice() * num), ActivityType.VIP_SHOP);
					}
				}
				gb.appendLong(player.getGold());
				DialogPacket resp = DialogPacket.createPlain(GameHints.getHint("BUY_SHOP_SUCC"));
				packet.addPart(resp);
				gb.appendByte(itemType).appendInt(itemId).appendInt(itemNum);
				Logger2.logRecord(player, LogEvent.VIP_SHOP, gb);
				// Player state, bag slots and mail rewards are appended so the client refreshes
				// balances and inventory after the grant.
				packet.addPart(new EntityStateMessage(player));
				packet.addPart(new ItemSlotListPacket(player, false));
				packet.addPart(new MailRewardListPacket(player));
			}
			else {
				// This replaces the packet, so the reply carries only the bag-full hint.
				packet = createStringPacket(GameHints.getHint("BAG_NOT_ENOUGH"));
			}
		}
		return packet;
	}
}
