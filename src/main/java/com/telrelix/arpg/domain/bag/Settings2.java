/*
 * Holds a player's settings as a bit field indexed by flag numbers 0 to 8, persisted as the int
 * "settings". Every setter marks the player's SETTINGS entry as changed.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.a.SaveFields;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.Player;

public class Settings2 implements SaveFields, EquipmentEvents {
	public static final byte FLAG_4 = 4;
	public static final byte FLAG_5 = 5;
	public static final byte FLAG_6 = 6;
	public static final byte FLAG_7 = 7;
	public static final byte FLAG_0 = 0;
	public static final byte FLAG_1 = 1;
	public static final byte FLAG_2 = 2;
	public static final byte FLAG_3 = 3;
	public static final byte FLAG_8 = 8;
	/**
	 * Starts at 0xff, so flags 0 to 7 are on and flag 8 is off until it is set or data is loaded.
	 */
	public int settings = 0xff;
	private Player owner = null;

	public Settings2(Player player) {
		this.owner = player;
		player.addListener(this);
	}

	public int getSettings() {
		return settings;
	}

	@Override
	public void handleEvent(byte event, Object[] params) {

	}

	public void setSettings(int settings) {
		this.settings = settings;
		owner.markChanged(CurrencyType.SETTINGS);
	}

	@Override
	public void onTick(long dt) {

	}


	@Override
	public void loadData(DataMap data) {
		settings = data.getInt("settings");
	}

	/**
	 * Tests bit 1<<type. With 0xff, hasFlag(3) masks 8 and returns true.
	 */
	public boolean hasFlag(byte type){
		return (settings & (1 << type)) != 0;
	}
	public void setFlag(byte type) {
		settings |= 1 << type;
		owner.markChanged(CurrencyType.SETTINGS);
	}

	@Override
	public void saveData(DataMap data) {
		data.put("settings", settings);
		System.out.println(settings);
	}

	@Override
	public void reset() {

	}

	/**
	 * Clears only that bit: clearFlag(3) turns 0xff into 0xf7.
	 */
	public void clearFlag(byte flag) {
		settings &= (~(1 << flag));
		owner.markChanged(CurrencyType.SETTINGS);
	}

}
