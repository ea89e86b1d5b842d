package com.telrelix.arpg.net.message;

import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.skill.SkillInstance;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.TextStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HeroSkillsPacket extends BaseMessage implements Message2{
	
	BaseUnit hero = null;
	
	public HeroSkillsPacket(BaseUnit hero){
		this.hero = hero;
	}
	
	private static final byte FLAG_CLEAR = 0;
    private static final byte FLAG_SET = 1;
	
	@Override
	public short getSubCode() {
		return 52;
	}

	@Override
	public void writeBody(ByteBuf packet) {
		// Persistent heroes send only the flag byte, and other units also send their id so the
		// client can tell which unit the list is for.
		boolean hero0=hero.isPersistent();
		if(hero0){
			packet.putByte(FLAG_SET);
		}
		else{
			packet.putByte(FLAG_CLEAR);
			packet.putInt(hero.getId());
		}
		List skills = hero.getExtra().getSkills();
		// The first skill is always left out of the list. The copy keeps the sort from reordering
		// the hero's own list, and a list with one skill sends zero entries.
		List skills1 = new ArrayList(skills.subList(1, skills.size()));
		Collections.sort(skills1, new SkillComparator(this));
		// The count is cast to a byte, so more than 127 skills would wrap the count.
		packet.putByte((byte)skills1.size());
		for (int i = 0; i < skills1.size(); ++i) {
			SkillInstance si = (SkillInstance)skills1.get(i);
			packet.putInt(si.getSkillId());
			byte level = (byte)si.getLevel();
			boolean isMax = (level >= si.getSkill().getMaxLevel());
			byte flag = FLAG_SET;
			if (si.getSkill().isPassive()) {
				flag = FLAG_CLEAR;
				// binarySearch needs LEVEL_IDS sorted in ascending order. A hit gives flag 2, a
				// passive skill not in the table gives 0, and any other skill gives 1.
				if (Arrays.binarySearch(GameConstants.LEVEL_IDS, si.getSkillId()) > -1) { flag = FLAG_SET<<1; }
			}
			packet.putByte(flag);
			// This is the value at row 1 for the next level, so levelValues must have a column at
			// level + 1 even for max-level skills.
			short needWeight = (short)si.getSkill().lookupValue(1, si.getLevel() + 1);
			packet.putShort(needWeight);
			if (!isMax && needWeight <= this.hero.getWeight()) {
				packet.putByte(FLAG_SET);
			} else {
				packet.putByte(FLAG_CLEAR);
			}
			packet.putInt(si.getSkill().getIcon());
			packet.putByte(si.getSkill().getSkillClass());
			packet.putByte(level);
			packet.putByte(si.getSkill().getLocation());
			int[][] levelValues = si.getSkill().getTable();
			packet.putByte((isMax ? FLAG_SET : FLAG_CLEAR));
			String descriptionTemplate = si.getSkill().getDetail();
			// Templates are split on the literal "{/n}" marker, and each part becomes one
			// description line.
			String[] faces = descriptionTemplate.split("\\{\\/n\\}");
            byte count = (byte)faces.length;
            // A placeholder template sends a zero line count and no lines.
            if (descriptionTemplate.trim().equals("预留") || descriptionTemplate.trim().equals("預留")) {
                count = 0;
            }
			packet.putByte(count);
			if (count > 0) {
				// each line holds a "$n" placeholder, replaced by row n of the level values
				for (int j = 0; j < faces.length; ++j) {
					String txt = faces[j];
					int pos = txt.indexOf('$');
					// A line without '$' is sent as plain text.
					if (pos < 0) {
						TableBuilder plain = new TableBuilder();
						plain.setContent(txt);
						packet.putString(plain.toString());
						continue;
					}
					// pos is the index of the '$' character, and the single digit after it picks
					// the row, so "$2" reads levelValues[2]; the '$' must be followed by a digit.
					byte row = Byte.parseByte(String.valueOf(txt.charAt(pos + 1)));
					// Level 0 shows 0 rather than reading column 0.
					int value = level < 1 ? 0 : levelValues[row][level];
					TableBuilder tableBuilder = new TableBuilder();
					tableBuilder.append(txt.substring(0, pos) + value + txt.substring(pos + 2));
					if (!isMax) {
						int nextValue = levelValues[row][level + 1];
						// This shows the next-level value with the rest of the line, for example
						// "(12%)" when the part after "$n" is "%".
						tableBuilder.append("(" + nextValue + txt.substring(pos + 2) + ")", "c", TextStyle.DEFAULT);
					}
					packet.putString(tableBuilder.toString());
				}
			}
			// These fields are present only for skills below max level, and the client must use
			// the max flag above to know whether to read them.
			if (!isMax) {
				packet.putShort(needWeight);
				packet.putInt(si.getSkill().getLevelValue(level + 1));
			}
		}
	}

}
