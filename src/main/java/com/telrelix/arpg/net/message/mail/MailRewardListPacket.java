/*
 * Lists the VIP shop items for the VIP level one above the player's current level. Each item sends
 * its id, price and three fixed bytes 0, 1, 1, then its product, then its cost type. An AwardEntry
 * product writes itself. Any other product is treated as a MercenaryPrototype and sends its icon,
 * name, quality plus one, a count of 1 and a colour-named label.
 */
package com.telrelix.arpg.net.message.mail;

import com.telrelix.util.time.GameHints;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.mercenary.MercenaryPrototype;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.shop.VipShopItem;
import com.telrelix.bytes.ByteBuf;

import java.util.List;

public class MailRewardListPacket extends BaseMessage{
	private Player player;
	public MailRewardListPacket(Player player){
		this.player=player;
	}
	@Override
	public short getSubCode() {
		return 747;
	}

	@Override
	public void writeBody(ByteBuf byteBuf) {
		List<VipShopItem> list=VIP_SHOP_SERVICE.listShopItems(player.getVipCharge().getVipLevel()+1);
		byteBuf.putByte((byte)list.size());
		for (int i = 0; i < list.size(); i++) {
			VipShopItem vipShopItem=list.get(i);
			byteBuf.putInt(vipShopItem.getId());
			byteBuf.putInt(vipShopItem.getPrice());
			byteBuf.putByte((byte) 0);
			byteBuf.putByte((byte) 1);
			byteBuf.putByte((byte) 1);
			if(vipShopItem.getProduct() instanceof AwardEntry){
				AwardEntry awardEntry=(AwardEntry) vipShopItem.getProduct();
				awardEntry.write(byteBuf);
			}
			else{
				// A product that is neither an AwardEntry nor a MercenaryPrototype throws
				// ClassCastException here.
				MercenaryPrototype mercenaryPrototype=(MercenaryPrototype) vipShopItem.getProduct();
				byteBuf.putShort(mercenaryPrototype.getIcon());
				byteBuf.putString(mercenaryPrototype.getName());
				byteBuf.putByte((byte)(mercenaryPrototype.getQuality()+1));
				byteBuf.putInt(1);
				// COLOR_NAMES is indexed by quality minus one, so quality must be at least 1;
				// quality 1 reads index 0, while the line above sends 2.
				byteBuf.putString(GameConstants.COLOR_NAMES[mercenaryPrototype.getQuality()-1]+GameHints.getHint("MERCENARY"));
			}
			byteBuf.putByte(vipShopItem.getCostType());
		}
	}
}
