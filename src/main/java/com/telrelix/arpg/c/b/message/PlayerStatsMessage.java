/*
 * Writes opcode 3 followed by one field per CurrencyType, in the order of CurrencyType.ALL.
 * String-valued currencies go out as a string with the extra argument 2, and the others as an int.
 */
package com.telrelix.arpg.c.b.message;

import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.bytes.ByteBuf;

public class PlayerStatsMessage implements Message2 {
	private Player player;

	public PlayerStatsMessage(Player player) {
		this.player = player;
	}

	@Override
	public short getOpcode() {
		return OPCODE_3;
	}

	@Override
	public void write(ByteBuf buf) {
		buf.putShort(getOpcode());
		// Values are read from the player when write runs, not at construction, so the packet
		// reflects the player's state at send time.
		for (CurrencyType currency : CurrencyType.ALL) {
			if (currency.isStringValued()) {
				buf.putString(currency.getStringValue(player), (byte) 2);
			} else {
				buf.putInt(currency.getIntValue(player));
			}
		}
	}

}
