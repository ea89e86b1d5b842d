/*
 * Orders SkillInstance objects for the sort in HeroSkillsPacket so the skill with id 4 goes ahead
 * of the rest. Every other pair compares as equal, and Collections.sort is stable, so those skills
 * keep their list order.
 */
package com.telrelix.arpg.net.message;

import com.telrelix.arpg.domain.skill.SkillInstance;

import java.util.Comparator;

class SkillComparator implements Comparator{

		final HeroSkillsPacket owner;
		SkillComparator(HeroSkillsPacket owner){
			this.owner = owner;
		}
	
		// skill 4 is always listed first
		public int compareByPriority(SkillInstance s1, SkillInstance s2) {
			if (s1.getSkillId() == 4) { return -1; }
			if (s2.getSkillId() == 4) { return 1; }
			return 0;
		}

		@Override
		public int compare(Object o1, Object o2) {
			return compareByPriority((SkillInstance)o1, (SkillInstance)o2);
		}
		
	}
