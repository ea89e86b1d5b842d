package com.telrelix.arpg.domain.player;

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
    /**
     * Wire ids follow declaration: MONEY 0, GOLD 1, MAXHP 2, up to WING_FLAG 28.
     */
    MONEY,
    GOLD,
    MAXHP(AttributeType.MAXHP),
    DAMAGE(AttributeType.DAMAGE),
    DEFEND(AttributeType.DEFEND),
    SPEED(AttributeType.SPEED),
    ACCURACY(AttributeType.ACCURACY),
    EVASION(AttributeType.EVASION),
    CRIT(AttributeType.CRIT),
    TENACITY(AttributeType.TENACITY),
    MOVESPEED(AttributeType.MOVE_SPEED),
    /** The player's own fight power. */
    SINGLE_FIGHT,
    /** Own power plus the fighting mercenaries' power. */
    TEAM_SCORE,
    NAME,
    /** Flagged together with NAME on a rename; this server keeps no partner, so it carries the name. */
    CONSORT,
    EXP,
    LEVEL,
    NEXT_EXP,
    RONG_YU,
    STAMINA,
    /** Equipment glow tier from the lowest enhance level. */
    WEAPON_LIGHT,
    /** Mounted horse actor for the client, empty when not riding. */
    MOUNT,
    ZUOQI_ID,
    /** Lingguo: bag items of prop type 3. */
    LING_GUO,
    /** Bag items of prop type 4. */
    CAN_JUAN,
    /** Guild money: nothing in this server holds guilds, so a player has none. */
    ALLY_MONEY,
    SETTINGS,
    BODY_AROUND,
    WING_FLAG,
    /**
     * New keys go after WING_FLAG so the existing ids stay the same.
     */
    ;

    /**
     * One shared array; writing into it changes it for every user.
     */
    public static final CurrencyType[] ALL = values();

    /** The attribute an attribute key reads, else null. */
    private AttributeType attribute;

    private CurrencyType() {
    }

    private CurrencyType(AttributeType attribute) {
        this.attribute = attribute;
    }

    /**
     * Must list the same keys that getStringValue answers.
     */
    public boolean isStringValued() {
        switch (this) {
            case NAME:
            case CONSORT:
            case MOUNT:
                return true;
            default:
                return false;
        }
    }

    public int getIntValue(Player player) {
        // Attribute keys are read from the attributes before the switch is reached.
        if (attribute != null) {
            return player.getAttributes().getAttribute(attribute);
        }
        switch (this) {
            case MONEY:
                return player.getMoney();
            case GOLD:
                return player.getGold();
            case SINGLE_FIGHT:
                return player.basePower();
            case TEAM_SCORE:
                return player.getTeamPower();
            case EXP:
                // EXP is read from getCount and LEVEL from getWeight.
                return player.getCount();
            case LEVEL:
                return player.getWeight();
            case NEXT_EXP:
                return player.getNextLevelExp();
            case RONG_YU:
                return player.getHonor();
            case STAMINA:
                return player.getDungeon().getStamina();
            case WEAPON_LIGHT:
                return player.getGroup().getTierLevel();
            case ZUOQI_ID:
                // -1 when no horse type is set.
                return player.getHorses().getHorseState().getType() == null ? -1 : player.getHorses().getHorseState().getType().getId();
            case LING_GUO:
                // Counts bag items of prop type 3.
                return player.getBag().countByType((byte) 3);
            case CAN_JUAN:
                return player.getBag().countByType((byte) 4);
            case SETTINGS:
                return player.getSettings().getSettings();
            case BODY_AROUND:
                return player.getVipCharge().getVipRound();
            case WING_FLAG:
                return player.getKind();
            // The string keys and ALLY_MONEY give 0.
            default:
                return 0;
        }
    }

    public String getStringValue(Player player) {
        switch (this) {
            case NAME:
            case CONSORT:
                return player.getDescription();
            case MOUNT:
                return player.getHorses().getClientInfo();
            default:
                // Null for every int key.
                return null;
        }
    }
}
