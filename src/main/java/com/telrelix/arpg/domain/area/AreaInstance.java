package com.telrelix.arpg.domain.area;

import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.actor.GameDataEntity;
import com.telrelix.arpg.domain.actor.Monster;

import java.util.List;

/**
 * A per-player copy of a map built by AreaTemplate.instantiate. It keeps its own portals,
 * monsters, NPCs, events and members, but reads its name, file, size, points, status, level,
 * parent, channel and kind setting from the template, so those getters need template to be set
 * first. Monsters that join or leave are also tracked in the monster list. The last player leaving
 * clears ready, so the template's refreshAll drops the instance.
 */
public class AreaInstance extends Area {
	public static final Integer DEFAULT_ID = Integer.valueOf(-1);

	public AreaTemplate template;

	
	private long lastRelease;
	
	/**
	 * setCreatedAt overwrites this value, which is otherwise the construction time.
	 */
	public long lastAccess = System.currentTimeMillis();
	
	/**
	 * Set only at construction. AreaTemplate.refreshAll closes an empty instance once more than
	 * 300000 ms have passed since this time.
	 */
	private long lastActive = System.currentTimeMillis();

	@Override
	public byte getChannel() {
		return template.getChannel();
	}

	@Override
	public void scheduleRun(int second) {
		super.scheduleRun(second);
	}

	public void setCreatedAt(long l) {
		lastAccess = l;
	}
	
	/**
	 * Besides the player handling in Area, a unit with type code 4 is added to the monster list as
	 * a Monster unless the list already holds it.
	 */
	@Override
	public void addMember(BaseUnit unit) {
		super.addMember(unit);
		if ((unit.getTypeCode() == 4)&&(!npcs.contains(unit))) {
			npcs.add((Monster)unit);
		}
	}
	
	@Override
	public String getFileName() {
		return template.getFileName();
	}

	public void setLastRelease(long lastRelease) {
		this.lastRelease = lastRelease;
	}
	
	/**
	 * Hidden monsters are taken out of the monster list. When a player leaves and no members
	 * remain, ready is cleared, which makes AreaTemplate.refreshAll remove this instance from the
	 * template's map.
	 */
	@Override
	public void removeMember(BaseUnit unit) {
		super.removeMember(unit);
		if ((unit.getTypeCode() == 4)&&(((Monster)unit).isHidden())) {
			npcs.remove(unit);
		}
		if ((unit.getTypeCode() == 1 && members.size()==0)) {
			ready = false;
		}
	}
	
	@Override
	public String getShowName() {
		return template.getShowName();
	}
	
	@Override
	public int getWidth() {
		return template.getWidth();
	}

	@Override
	public int getHeight() {
		return template.getHeight();
	}

	@Override
	public GameDataEntity findPoint(String enName) {
		return template.findPoint(enName);
	}
	
	@Override
	public byte getKind() {
		return KIND_INSTANCE;
	}
	
	@Override
	public int getStatus() {
		return template.getStatus();
	}
	
	@Override
	public int getLevel() {
		return template.getLevel();
	}
	
	@Override
	public Area getParent() {
		return template.getParent();
	}
	
	@Override
	public List getPoints() {
		return template.getPoints();
	}
	
	@Override
	public byte getKindSetting() {
		return template.getKindSetting();
	}
	
	public AreaTemplate getTemplate() {
		return template;
	}

	public long getLastRelease() {
		return lastRelease;
	}

	public long getLastActive() {
		return lastActive;
	}

}
