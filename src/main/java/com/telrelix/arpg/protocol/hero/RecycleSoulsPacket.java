/*
 * Builds message 728 for a player from a mixed list. It writes a header of the entry count, the
 * flag byte and the player's mercenary count, then one record per element. AwardEntry elements are
 * written as props or as equipment, chosen by isTradable. Any other element is cast to
 * MercenaryPrototype and followed by the soul rate and, when the rate is positive, a localized
 * hint.
 */
package com.telrelix.arpg.protocol.hero;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.arpg.domain.mercenary.MercenaryPrototype;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.bytes.ByteBuf;
import com.telrelix.util.time.GameHints;

import java.util.List;

public class RecycleSoulsPacket extends BaseMessage {
	private Player hero;
	/** Either AwardEntry or MercenaryPrototype instances. */
	private List items;
	private int soulRate;
	private byte flag;

	public RecycleSoulsPacket(List items, Player hero, int soulRate, boolean flag) {
		this.hero = hero;
		this.items = items;
		this.soulRate = soulRate;
		this.flag = (byte) (flag ? 1 : 0);
	}

	@Override
	public short getSubCode() {
		return 728;
	}

	@Override
	public void writeBody(ByteBuf byteBuf) {
		// The size is cast to byte, so a count of 128 goes out as -128.
		byteBuf.putByte((byte) items.size());
		byteBuf.putByte(flag);
		byteBuf.putByte((byte) hero.getMercenaries().getMercenaryCount());
		for (int i = 0; i < items.size(); ++i)
			if (items.get(i) instanceof AwardEntry) {
				Item item = ((AwardEntry) items.get(i)).getItem();
				int count = ((AwardEntry) items.get(i)).getCount();
				// A tradable item is cast to PropWrapper and written field by field. Any other
				// item is cast to Equipment2, which writes itself using the player's level.
				if (item.isTradable()) {
					PropWrapper prop = (PropWrapper) item;
					byteBuf.putByte(prop.getType());
					byteBuf.putShort((short) prop.getProp().getUniqueId());// equipID
					byteBuf.putShort(prop.getLevel());// level
					byteBuf.putString(prop.getName());// name
					byteBuf.putByte(prop.getColor());// colorLevel
					byteBuf.putInt(prop.getPrice());// price
					byteBuf.putShort(prop.getIcon());// icon
					byteBuf.putInt(count);// count
					byteBuf.putString(prop.getDescription(), (byte) 2);
				} else {
					((Equipment2) item).writeTo(byteBuf, hero.getLevel());
				}
			} else {
				MercenaryPrototype mercenary = (MercenaryPrototype) items.get(i);
				mercenary.writeTo(byteBuf);
				// With rate 3, the byte 3 is written, then the CHANGE_TO_SOULS hint formatted with
				// the name and 3. With rate 0, only the zero byte is written.
				byteBuf.putByte((byte) soulRate);
				if (soulRate > 0)
					byteBuf.putString(GameHints.getFormattedHint("CHANGE_TO_SOULS", mercenary.getName(), soulRate));
			}
	}
}
