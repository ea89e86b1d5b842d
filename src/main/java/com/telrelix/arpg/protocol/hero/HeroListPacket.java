/*
 * Serializes under sub-code 725 every mercenary prototype from MERCENARY_MANAGER, along with
 * whether this player has unlocked it. Each entry writes an unlock byte, a price-kind byte, the
 * id, name, price count, actor, a level byte and the talent.
 */
package com.telrelix.arpg.protocol.hero;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.domain.mercenary.MercenaryPrototype;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.bytes.ByteBuf;

import java.util.List;

public class HeroListPacket extends BaseMessage {
	private Player hero;

	public HeroListPacket(Player hero) {
		this.hero = hero;
	}

	@Override
	public short getSubCode() {
		return 725;
	}

	@Override
	public void writeBody(ByteBuf byteBuf) {
		List result = MERCENARY_MANAGER.getPrototypeList();
		byteBuf.putByte((byte) result.size());
		for (int i = 0; i < result.size(); i++) {
			MercenaryPrototype info = (MercenaryPrototype) result.get(i);
			int unlock = hero.getMercenaries().hasTemplate(info.getUniqueId()) ? 1 : 0;
			byteBuf.putByte((byte) unlock);
			// A price item whose id equals 26 is written as 0, and any other as 1.
			byteBuf.putByte((byte) (info.getPrice().getItem().getId() == 26 ? 0 : 1));
			byteBuf.putShort((short) info.getUniqueId());
			byteBuf.putString(info.getName());
			byteBuf.putInt(info.getPrice().getCount());
			byteBuf.putString(info.getActor());
			// An unlocked entry sends the owned mercenary's level plus one. A locked entry sends
			// the prototype quality plus one, so quality 2 gives 3.
			if (unlock == 1)
				byteBuf.putByte((byte) (hero.getMercenaries().getMercenaryByTemplate(info.getUniqueId()).getLevel() + 1));
			else
				byteBuf.putByte((byte) (info.getQuality() + 1));
			byteBuf.putByte(info.getTalent());// mercenary talent
		}
	}
}
