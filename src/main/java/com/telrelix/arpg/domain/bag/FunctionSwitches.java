/*
 * Holds a player's state for each menu entry, indexed by MenuEntry ordinal, together with UI
 * flags, an extra byte and a first-charge flag. The constructor turns each entry on except five
 * listed ones. saveData writes the states and UI flags as a single string under
 * "client_uibuttons", and loadData reads that string back. setState stores only the values 0 and
 * 1; for SKILL, the values 2 and 3 instead send the player a menu packet.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.a.SaveFields;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.message.AttributeListPacket;

public class FunctionSwitches implements SaveFields, EquipmentEvents {

	public static final byte STATE_OFF = 0;

	public static final byte STATE_ON = 1;

	public static final byte STATE_LOCKED = 2;

	public static final byte STATE_MAX = 3;

	public static final short UI_FLAG_LIMIT = 40;

	/**
	 * Sized to MenuEntry.COUNT. A value of 1 means on; isEnabled and loadData treat every other
	 * value as off.
	 */
	byte[] switchStates = new byte[MenuEntry.COUNT];

	private boolean gainFirstCharge;

	private byte uiFlags;

	private byte extraByte;

	Player player = null;

	public FunctionSwitches(Player p) {
		player = p;
		player.addListener(this, (byte) 6);
		player.addListener(this);
		// If entryAt returns null for an index, that entry keeps the default of 1.
		for (byte i = 0; i < MenuEntry.COUNT; i++) {
			switchStates[i] = 1;
			MenuEntry entry = MenuEntry.entryAt(i);
			if (entry != null) {
				switch (entry) {
				case SUMMON_POND:
				case YAOQIAN_SHU:
				case HORSE:
				case SKILL:
				case MALL:
					switchStates[i] = 0;
					break;
				}
			}
		}

	}

	// One digit per menu entry, then ';' and the UI flags.
	private String encodeStates() {
		// For example, states {1,0,1} with uiFlags 5 encode as "101;5".
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < switchStates.length; i++) {
			buf.append(switchStates[i]);
		}
		buf.append(";").append(this.uiFlags);
		return buf.toString();
	}

	public byte getUiFlags() {
		return uiFlags;
	}

	public byte getState(MenuEntry entry) {
		return switchStates[entry.ordinal()];
	}

	public void setUiFlags(byte uiFlags) {
		this.uiFlags = uiFlags;
	}

	@Override
	public void handleEvent(byte eventType, Object[] data) {
	}

	@Override
	public void onTick(long time) {

	}

	@Override
	public void saveData(DataMap map) {
		map.putBoolean("gain_first_charge", gainFirstCharge);
		map.put("client_uibuttons", encodeStates());
	}

	@Override
	public void loadData(DataMap map) {
		String states = map.getString("client_uibuttons");
		gainFirstCharge = map.getBoolean("gain_first_charge");
		if (states != null) {
			// A missing ';' part leaves uiFlags unchanged. A part that is not a number makes
			// Byte.parseByte throw NumberFormatException.
			String[] ss = states.split("\\;");
			if (ss.length > 1) {
				this.uiFlags = Byte.parseByte(ss[1]);
			}
			// Any character other than '1' loads as 0. Characters past COUNT are ignored, and a
			// shorter string leaves the remaining entries at the constructor's defaults.
			for (int i = 0; i < ss[0].length() && i < MenuEntry.COUNT; i++) {
				switchStates[i] = (byte) (ss[0].charAt(i) == '1' ? 1 : 0);
			}
		}
	}

	@Override
	public void reset() {

	}

	public void addStateToPacket(AttributeListPacket p) {
		// SKILL is added with value 2 only when the player has something learnable.
		if (player.getExtra().hasLearnable()) {
			p.addEntry(MenuEntry.SKILL, (byte) 2);
		}
	}

	public void setState(MenuEntry entry, byte state) {
		// States 2 and 3 are never stored; for SKILL they only choose which packet is sent.
		if (state < 2) {
			this.switchStates[entry.ordinal()] = state;
		}

		if (entry == MenuEntry.SKILL) {
			if (state == 2) {
				MessageSender.sendTo(new Packet().addPart(AttributeListPacket.ofMenu(entry)), player);
			} else if (state == 3) {
				MessageSender.sendTo(new Packet().addPart(AttributeListPacket.ofMenuAlt(entry)), player);
			}
		}
	}

	public void setGainFirstCharge(boolean gainFirstCharge) {
		this.gainFirstCharge = gainFirstCharge;
	}

	public void disableStates(MenuEntry... entries) {
		for (MenuEntry e : entries) {
			switchStates[e.ordinal()] = 0;
		}
	}

	public void setExtraByte(byte extraByte) {
		this.extraByte = extraByte;
	}

	public byte getExtraByte() {
		return extraByte;
	}

	public void enableStates(MenuEntry... entries) {
		for (MenuEntry e : entries) {
			switchStates[e.ordinal()] = 1;
		}
	}

	public boolean isEnabled(MenuEntry entry) {
		return switchStates[entry.ordinal()] == 1;
	}

	/**
	 * Returns the live array, so writes through it change the stored states.
	 */
	public byte[] getStates() {
		return switchStates;
	}

	public boolean isGainFirstCharge() {
		return gainFirstCharge;
	}
}
