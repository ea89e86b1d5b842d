/*
 * Writes player info for owner as seen by viewer, then a one-byte count and one record per
 * mercenary under subcode 213. Each record holds the id, template name, description, weight, unit
 * power, template talent, four passive levels and the quality plus one.
 */
package com.telrelix.arpg.packet.mercenary;

import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.net.message.PlayerInfoPacket;
import com.telrelix.bytes.ByteBuf;

import java.util.List;

public class MercenaryListPacket extends BaseMessage {
	private List mercenaries;

	private Player owner;

	private Player viewer;

	public MercenaryListPacket(List mercenaries, Player p, Player viewer) {
		this.mercenaries = mercenaries;
		this.owner = p;
		this.viewer = viewer;
	}

	@Override
	public short getSubCode() {
		return 213;
	}

	@Override
	public void writeBody(ByteBuf buf) {
		new PlayerInfoPacket(this.owner, this.viewer).writePlayerInfo(buf);
		int mercs = 0;
		// A null list is sent as a count of zero.
		if (this.mercenaries != null) {
			mercs = this.mercenaries.size();
		}
		// The count is cast to a byte, so only its low eight bits reach the wire, while the loop
		// still writes every entry.
		buf.putByte((byte) mercs);
		for (int i = 0; i < mercs; i++) {
			// The list is raw; each element must be a Mercenary or this cast throws.
			Mercenary merc = (Mercenary) this.mercenaries.get(i);
			int id = merc.getId();
			String templateName = merc.getTemplateName();
			String uName = merc.getDescription();
			short weight = merc.getWeight();
			int val = merc.getUnitPower();
			byte type = merc.getTemplate().getTalent();
			short[] attr = merc.getPassive().getLevels();
			int quality = merc.getQuality();
			buf.putInt(id);
			buf.putString(templateName);
			buf.putString(uName);
			buf.putShort(weight);
			buf.putInt(val);
			buf.putByte(type);
			// Levels go out as index 3, 2, 0, 1, so the array needs at least four entries.
			buf.putShort(attr[3]);
			buf.putShort(attr[2]);
			buf.putShort(attr[0]);
			buf.putShort(attr[1]);
			// Quality is sent one higher than stored, e.g. stored 0 goes out as 1.
			buf.putByte((byte) (quality + 1));
		}
	}
}
