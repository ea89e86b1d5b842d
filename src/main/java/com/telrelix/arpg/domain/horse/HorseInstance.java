package com.telrelix.arpg.domain.horse;

import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.player.Player;

public class HorseInstance implements GameServices {
	private int level;
	private HorseType type;
	private Player owner;
	private int stage = 1;
	/**
	 * Sized from the count of horse types that HORSE_REPOSITORY holds when this instance is created,
	 * so types loaded later do not resize it.
	 */
	private int[] stats = new int[HORSE_REPOSITORY.getHorseTypes().size()];

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setType(HorseType type) {
		this.type = type;
	}

	public void setOwner(Player player) {
		this.owner = player;
	}

	public void setStats(int[] stats) {
		this.stats = stats;
	}

	public String getTypeName() {
		return type.getName();
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public int getStage() {
		return stage;
	}

	public HorseType getType() {
		return type;
	}

	public Player getOwner() {
		return owner;
	}

	public int[] getStats() {
		return stats;
	}
}
