package com.telrelix.arpg.domain.player;

import java.util.function.Function;
import java.util.function.ToIntFunction;

import com.telrelix.arpg.domain.attribute.AttributeType;

/**
 * A player property the client is told about when it changes (Player.markChanged,
 * EntityStateMessage) and in full at login (PlayerStatsMessage). Each key reads its value from the
 * player; string-valued keys are sent as a string, the others as an int.
 * <p>
 * ordinal() is the wire id. No list of all keys exists in the code, so the constants follow the
 * order in which the code first names them: Player from top to bottom (including its
 * markAttrChanged switch), then the other classes that mark them in path order (DungeonProgress,
 * EquipmentSlots, HorseManager, PlayerBag, Settings2, VipChargeRecord, EquipFromBagHandler).
 * Reordering them changes the protocol.
 */
public enum CurrencyType {
	MONEY(Player::getMoney, null),
	GOLD(Player::getGold, null),
	MAXHP(p -> p.getAttributes().getAttribute(AttributeType.MAXHP), null),
	DAMAGE(p -> p.getAttributes().getAttribute(AttributeType.DAMAGE), null),
	DEFEND(p -> p.getAttributes().getAttribute(AttributeType.DEFEND), null),
	SPEED(p -> p.getAttributes().getAttribute(AttributeType.SPEED), null),
	ACCURACY(p -> p.getAttributes().getAttribute(AttributeType.ACCURACY), null),
	EVASION(p -> p.getAttributes().getAttribute(AttributeType.EVASION), null),
	CRIT(p -> p.getAttributes().getAttribute(AttributeType.CRIT), null),
	TENACITY(p -> p.getAttributes().getAttribute(AttributeType.TENACITY), null),
	MOVESPEED(p -> p.getAttributes().getAttribute(AttributeType.MOVE_SPEED), null),
	/** The player's own fight power. */
	SINGLE_FIGHT(Player::basePower, null),
	/** Own power plus the fighting mercenaries' power. */
	TEAM_SCORE(Player::getCategory, null),
	NAME(null, Player::getDescription),
	/** Flagged together with NAME on a rename; this server keeps no partner, so it carries the name. */
	CONSORT(null, Player::getDescription),
	EXP(Player::getCount, null),
	LEVEL(Player::getWeight, null),
	NEXT_EXP(Player::getNextLevelExp, null),
	RONG_YU(Player::getHonor, null),
	STAMINA(p -> p.getDungeon().getStamina(), null),
	/** Equipment glow tier from the lowest enhance level. */
	WEAPON_LIGHT(p -> p.getGroup().getTierLevel(), null),
	/** Mounted horse actor for the client, empty when not riding. */
	MOUNT(null, p -> p.getHorses().getClientInfo()),
	ZUOQI_ID(p -> p.getHorses().getHorseState().getType() == null ? -1 : p.getHorses().getHorseState().getType().getId(), null),
	/** Lingguo: bag items of prop type 3. */
	LING_GUO(p -> p.getBag().countByType((byte) 3), null),
	/** Bag items of prop type 4. */
	CAN_JUAN(p -> p.getBag().countByType((byte) 4), null),
	/** Guild money: nothing in this server holds guilds, so a player has none. */
	ALLY_MONEY(p -> 0, null),
	SETTINGS(p -> p.getSettings().getSettings(), null),
	BODY_AROUND(p -> p.getVipCharge().getVipRound(), null),
	WING_FLAG(Player::getKind, null),
	;

	public static final CurrencyType[] ALL = values();

	private final ToIntFunction<Player> intValue;
	private final Function<Player, String> stringValue;

	CurrencyType(ToIntFunction<Player> intValue, Function<Player, String> stringValue) {
		this.intValue = intValue;
		this.stringValue = stringValue;
	}

	public boolean isStringValued() {
		return stringValue != null;
	}

	public int getIntValue(Player player) {
		return intValue.applyAsInt(player);
	}

	public String getStringValue(Player player) {
		return stringValue.apply(player);
	}
}
