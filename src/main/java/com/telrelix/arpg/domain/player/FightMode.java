package com.telrelix.arpg.domain.player;

import java.util.function.Function;
import java.util.function.ToIntFunction;

import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.mercenary.Mercenary;

/**
 * A mercenary property the client is told about when it changes (Mercenary.addFightMode,
 * EntityStateMessage) and in full in the mercenary list (ChangeListPacket). Each key reads its
 * value from the mercenary; string-valued keys are sent as a string, the others as an int.
 * <p>
 * ordinal() is the wire id. No list of all keys exists in the code, so the constants follow the
 * order in which the code first names them: Mercenary from top to bottom (including its
 * markAttributeChanged switch), then Godhood for GH_4_MAX. Reordering them changes the protocol.
 */
public enum FightMode {
	/** The mercenary's own fight power. */
	SINGLE_FIGHT(Mercenary::getMaxStack, null),
	GH_1(m -> m.getPassive().getLevels()[0], null),
	GH_2(m -> m.getPassive().getLevels()[1], null),
	GH_3(m -> m.getPassive().getLevels()[2], null),
	GH_4(m -> m.getPassive().getLevels()[3], null),
	/** Cap of each godhood level. */
	GH_MAX(Mercenary::getLevelCost, null),
	QUALITY(Mercenary::getQuality, null),
	/** Souls an evolution takes at this quality. */
	EVOLUTION_NEED(Mercenary::getQualityBonus, null),
	/** Godhood level each slot needs at this quality (chip table "upgradegodship"). */
	GH_NEED(m -> GameServices.NETWORK_SERVICE.getChip(m.getQuality())[2], null),
	LEVEL(Mercenary::getWeight, null),
	MER_CHAMIS_DESC(null, Mercenary::buildChemistryText),
	MER_CHAMIS_FLAG(m -> m.getActiveChemistry() != null ? 1 : 0, null),
	DAMAGE(m -> m.getAttributes().getAttribute(AttributeType.DAMAGE), null),
	DEFEND(m -> m.getAttributes().getAttribute(AttributeType.DEFEND), null),
	MAXHP(m -> m.getAttributes().getAttribute(AttributeType.MAXHP), null),
	SPEED(m -> m.getAttributes().getAttribute(AttributeType.SPEED), null),
	ACCURACY(m -> m.getAttributes().getAttribute(AttributeType.ACCURACY), null),
	EVASION(m -> m.getAttributes().getAttribute(AttributeType.EVASION), null),
	CRIT(m -> m.getAttributes().getAttribute(AttributeType.CRIT), null),
	TENACITY(m -> m.getAttributes().getAttribute(AttributeType.TENACITY), null),
	MER_CHAMIS_NAME(null, Mercenary::getChemistryName),
	IS_FIGHT(m -> m.isFighting() ? 1 : 0, null),
	IS_FOLLOW(m -> m.isDevoted() ? 1 : 0, null),
	/** Souls held for this mercenary's template (flagged when souls are added or spent). */
	GH_4_MAX(m -> m.getTeam().getMercenaries().getSoulCount(m.getTemplate().getUniqueId()), null),
	;

	public static final FightMode[] VALUES = values();

	private final ToIntFunction<Mercenary> intValue;
	private final Function<Mercenary, String> stringValue;

	FightMode(ToIntFunction<Mercenary> intValue, Function<Mercenary, String> stringValue) {
		this.intValue = intValue;
		this.stringValue = stringValue;
	}

	public boolean isStringValued() {
		return stringValue != null;
	}

	public int getIntValue(Mercenary mercenary) {
		return intValue.applyAsInt(mercenary);
	}

	public String getStringValue(Mercenary mercenary) {
		return stringValue.apply(mercenary);
	}
}
