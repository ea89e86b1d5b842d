/*
 * Describes a mercenary's two evolve conditions under subcode 730. Each condition is either a rank
 * or grade byte followed by a formatted hint, or -1 alone when it does not apply. After them come
 * the owner's soul count for the mercenary's template, an icon id found by scanning type-20 props
 * for one whose property 25 equals the template id, and a learnable-skill flag.
 */
package com.telrelix.arpg.packet.mercenary;

import com.telrelix.arpg.domain.item.prop.Prop;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;
import com.telrelix.util.time.GameHints;

import java.util.List;

/**
 * 士兵进阶包
 */
public class MercenaryEvolvePacket extends BaseMessage {

	private Player   owner;
	private Mercenary evolution;

	public MercenaryEvolvePacket(Player owner, Mercenary evolution) {
		this.owner = owner;
		this.evolution = evolution;
	}

	@Override
	public short getSubCode() {
		return 730;
	}

	@Override
	public void writeBody(ByteBuf buf) {
		byte soulSubst = owner.getMercenaries().getRank(evolution);
		byte godSubst = owner.getMercenaries().getGrade(evolution);
		// mercId stays 0 when no prop matches; the first match ends the scan.
		List<Prop> props = PROP_MANAGER.getAllByType((byte) 20);
		short mercId = 0;
		for (int i = 0; i < props.size(); i++) {
			Prop prop = props.get(i);

			Integer templateId = prop.getProperty(25);

			// A prop with no property 25 is skipped, and the null check guards the unboxing in
			// intValue.
			if ((templateId != null) && (templateId.intValue() == evolution.getTemplate().getId())) {
				mercId = props.get(i).getIcon();
				break;
			}
		}

		String soulMsg = GameHints.getFormattedHint("MERC_EVO_CON_SOUL", evolution.getDescription(), evolution.getQualityBonus());
		String godMsg = GameHints.getFormattedHint("MERC_EVO_CON_GOD",
			Integer.valueOf(MERCENARY_MANAGER.getChip(evolution.getQuality())[2]));

		// Quality 5 turns off both conditions, so each writes only -1.
		if (evolution.getQuality() == 5) {
			buf.putByte((byte) -1);
		} else {
			buf.putByte(soulSubst);
			buf.putString(soulMsg);
		}

		// The grade condition also needs a nonzero third chip value for this quality, e.g. quality
		// 3 with chip[2] equal to 0 sends -1 alone.
		if ((MERCENARY_MANAGER.getChip(evolution.getQuality())[2] != 0) && (evolution.getQuality() != 5)) {
			buf.putByte(godSubst);
			buf.putString(godMsg);
		} else {
			buf.putByte((byte) -1);
		}
		buf.putInt(owner.getMercenaries().getSoulCount(evolution.getTemplate().getId()));
		buf.putShort(mercId);
		// Sends 1 when the unit has a skill it can learn, else 0.
		buf.putByte((byte) (evolution.getStats().hasLearnable() ? 1 : 0));
	}
}
