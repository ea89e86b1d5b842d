/*
 * Describes one skill of a unit under sub-code 0x35. It sends a unit marker, the skill id and
 * level, an upgrade-possible flag and a maxed flag. The skill detail text is split on "{/n}" into
 * paragraphs, and a '$' plus digit in a paragraph is replaced with that row's value from the skill
 * table. When the skill is not maxed, the next-level value, the cost and the next level's value
 * follow.
 */
package com.telrelix.arpg.net.message;

import com.telrelix.arpg.domain.skill.SkillInstance;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.TextStyle;

public class SkillDescriptionPacket extends BaseMessage implements Message2 {
	BaseUnit player = null;
	private SkillInstance info;
	private static final byte FLAG_SET = 1, FLAG_CLEAR = 0;

	public SkillDescriptionPacket(BaseUnit player, SkillInstance skill) {
		this.player = player;
		this.info = skill;
	}

	@Override
	public short getSubCode() {
		return 0x35;
	}

	@Override
	public void writeBody(ByteBuf outBuf) {
		// A persistent unit is marked by 1 alone; any other unit sends 0 plus its id so the
		// receiver can tell which one is meant.
		if (player.isPersistent()) {
			outBuf.putByte((byte) 1);
		} else {
			outBuf.putByte((byte) 0);
			outBuf.putInt(player.getId());
		}
		outBuf.putInt(info.getSkillId());
		byte level = (byte) info.getLevel();
		outBuf.putByte(level);
		boolean maxed = (level >= info.getSkill().getMaxLevel());
		short value = info.getCostValue();
		// Upgrade is flagged only when the level is below the maximum and the cost value is at
		// most the unit's weight; for example, cost 10 with weight 12 gives 1.
		if (!maxed && value <= player.getWeight()) {
			outBuf.putByte((byte) 1);
		} else {
			outBuf.putByte((byte) 0);
		}

		int[][] arr = info.getSkill().getTable();
		outBuf.putByte((byte) (maxed ? 1 : 0));

		String text = info.getSkill().getDetail();
		String[] paras = text.split("\\{\\/n\\}");
		byte count = (byte) paras.length;
		// Detail text shorter than four characters sends a count of 0 and no paragraphs.
		if (text.length() < 4) {
			count = 0;
		}
		outBuf.putByte(count);
		String item = null;
		if (count > 0) { 
			for (String key : paras) {
				// the digit after '$' selects the row of level values to insert
				int idx = key.indexOf('$');
				// A paragraph without '$' is sent as plain text; otherwise the '$' must be
				// followed by a digit.
				if (idx < 0) {
					TableBuilder plain = new TableBuilder();
					plain.setContent(key);
					outBuf.putString(plain.toString());
					continue;
				}
				// Only the single character after '$' is parsed, so rows 0 to 9 can be addressed,
				// and a '$' at the end or before a non-digit throws.
				byte attrIndex = Byte.parseByte(String.valueOf(key.charAt(idx + 1)));
				// Example: "Damage $1 pts" at level 2 with table row 1 = {0,10,20,30} becomes
				// "Damage 20 pts", and because the skill is not maxed, "(30 pts)" is added in
				// style "c".
				int attrValue = (level < 1 ? 0 : arr[attrIndex][level]);
				item = String.valueOf(attrValue);
				TableBuilder builder = new TableBuilder();
				builder.setContent(key.substring(0, idx) + item + key.substring(idx + 2));
				if (!maxed) {
					// This reads column level+1, so the table needs a column past every non-maxed
					// level.
					int nextAttrValue = arr[attrIndex][level + 1];
					item = String.valueOf(nextAttrValue);
					builder.addStyled("(" + item + key.substring(idx + 2) + ")", "c", TextStyle.DEFAULT);
				}
				outBuf.putString(builder.toString());
			} 
		}
		if (!maxed) {
			outBuf.putShort(value);
			// The cost and next-level value are sent only while the skill can still level up, so
			// the client must use the maxed flag to know whether to read them.
			outBuf.putInt(info.getSkill().getLevelValue(level + 1));
		}
		outBuf.putByte((byte) (player.getExtra().hasLearnable() ? 1 : 0));
	}
}
