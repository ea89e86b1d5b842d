/*
 * Pairs a skill definition with a level and reads level-dependent values from it. Coefficients
 * come from constant tables, table values come through Skill.lookupValue, and the cost comes from
 * the row keyed 1. Equality and hash use only the skill id.
 */
package com.telrelix.arpg.domain.skill;

import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.loader.SkillManager;
import com.telrelix.arpg.log.Logger2;

import java.util.Arrays;

public class SkillInstance implements Comparable {
	private Skill skill;
	public int bonus;
	public int extra;
	private int level;

	public SkillInstance(int skillId, int level) {
		this.bonus = 0;
		this.extra = 0;

		this.skill = SkillManager.getInstance().getSkill(skillId);
		this.level = level;
		// An unknown id is only logged. The instance is still created with a null skill, and every
		// method that reads skill needs it non-null.
		if (this.skill == null)
			Logger2.logMessage(skillId + " SKILL NOT EXIST!");
	}

	public SkillInstance(Skill skill, int level) {
		this.bonus = 0;

		this.extra = 0;

		this.skill = skill;
		this.level = level;
	}

	public double getCoefficient() {
		double result;
		if (this.skill.isPassive())
			result = GameConstants.GOLD_COSTS[(this.level - 1)];
		else {
			result = GameConstants.SILVER_COSTS[(this.level - 1)];
		}

		return result;
	}

	public int getSkillValue(byte tableIndex) {
		// tableIndex selects the row by key and the level picks the column, so level 0 yields 0.
		return this.skill.lookupValue(tableIndex, getLevel());
	}

	public int comparePriority(SkillInstance other) {
		// Uses binary search, so LEVEL_IDS must be sorted ascending. A listed skill compares
		// greater, so it sorts after unlisted ones.
		if (Arrays.binarySearch(GameConstants.LEVEL_IDS, this.skill.getSkillId()) > -1) {
			return 1;
		}
		if (Arrays.binarySearch(GameConstants.LEVEL_IDS, other.getSkillId()) > -1) {
			return -1;
		}
		return 0;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getSkillId() {
		return this.skill.getSkillId();
	}

	public int getLevel() {
		return this.level;
	}

	@Override
	public int compareTo(Object arg0) {
		return comparePriority((SkillInstance) arg0);
	}

	public Skill getSkill() {
		return this.skill;
	}

	public short getCostValue() {
		int[][] table = this.skill.getTable();
		for (int i = 0; i < table.length; i++) {
			// Reads the column after the current level from the row keyed 1, so level 2 reads
			// column 3. Past the end of the row, or with no such row, the cost is 1. The value is
			// narrowed to short.
			if ((table[i][0] == 1) && (this.level + 1 < table[i].length)) {
				return (short) table[i][(this.level + 1)];
			}
		}
		return 1;
	}

	@Override
	public boolean equals(Object object) {
		return (object != null) && ((object instanceof SkillInstance))
				&& (((SkillInstance) object).getSkillId() == this.getSkillId());
	}

	@Override
	public int hashCode() {
		return getSkillId();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append(this.skill).append(", lvl:").append(this.level);

		return sb.toString();
	}
}
