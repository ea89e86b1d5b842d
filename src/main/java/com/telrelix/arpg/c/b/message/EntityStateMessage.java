/*
 * Writes opcode 5 followed by the changed properties of one unit, with the layout chosen by
 * whether the unit is persistent. A persistent unit gets flag byte 1, then a count byte and the
 * CurrencyType entries from takeChangedProperties. Any other unit gets flag 0, its int id, then a
 * count byte and the FightMode entries from drainProperties(true). Each entry is its ordinal as a
 * byte, followed by an int, or by a string written with putString and argument 2 when
 * isStringValued is true.
 */
package com.telrelix.arpg.c.b.message;

import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.FightMode;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.bytes.ByteBuf;

import java.util.EnumSet;

public class EntityStateMessage implements Message2 {

	private static final byte KIND_FLAG_CLEAR = 0;
	private static final byte KIND_FLAG_SET = 1;

	private BaseUnit entity;

	public EntityStateMessage(final BaseUnit entity) {
		this.entity = entity;
	}

	@Override
	public short getOpcode() {
		return 5;
	}

	@Override
	public void write(final ByteBuf buf) {
		buf.putShort(getOpcode());
		// isPersistent alone chooses both the branch and the cast, so a persistent non-Player or a
		// non-persistent non-Mercenary throws ClassCastException.
		if (entity.isPersistent()) {
			buf.putByte(KIND_FLAG_SET);
			final Player player = (Player) entity;
			final EnumSet<CurrencyType> types = player.takeChangedProperties();
			buf.putByte((byte) types.size());
			for (final CurrencyType currency : types) {

				buf.putByte((byte) currency.ordinal());

				if (currency.isStringValued() == false) {
					buf.putInt(currency.getIntValue(player));
				} else {
					buf.putString(currency.getStringValue(player), (byte) 2);
				}
			}
		} else {
			buf.putByte(KIND_FLAG_CLEAR);
			final Mercenary mercenary = (Mercenary) entity;
			buf.putInt(mercenary.getId());
			final EnumSet<FightMode> modes = mercenary.drainProperties(true);
			buf.putByte((byte) modes.size());
			for (final FightMode fightMode : modes) {
				buf.putByte((byte) fightMode.ordinal());
				if (fightMode.isStringValued() == false) {
					buf.putInt(fightMode.getIntValue(mercenary));
				} else {
					buf.putString(fightMode.getStringValue(mercenary), (byte) 2);
				}
			}
		}
	}

	@Override
	public String toString() {
		return new StringBuilder(getClass().getSimpleName()).append(",").append(entity.getDescription()).append(",").append(entity.getId()).toString();
	}
}
