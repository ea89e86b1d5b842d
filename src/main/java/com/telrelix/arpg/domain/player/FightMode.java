package com.telrelix.arpg.domain.player;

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
    SINGLE_FIGHT,
    /**
     * Wire ids follow declaration: SINGLE_FIGHT 0, GH_1 to GH_4 1 to 4, up to GH_4_MAX 23.
     */
    GH_1,
    GH_2,
    GH_3,
    GH_4,
    /** Cap of each godhood level. */
    GH_MAX,
    QUALITY,
    /** Souls an evolution takes at this quality. */
    EVOLUTION_NEED,
    /** Godhood level each slot needs at this quality (chip table "upgradegodship"). */
    GH_NEED,
    LEVEL,
    MER_CHAMIS_DESC,
    MER_CHAMIS_FLAG,
    DAMAGE(AttributeType.DAMAGE),
    DEFEND(AttributeType.DEFEND),
    MAXHP(AttributeType.MAXHP),
    SPEED(AttributeType.SPEED),
    ACCURACY(AttributeType.ACCURACY),
    EVASION(AttributeType.EVASION),
    CRIT(AttributeType.CRIT),
    TENACITY(AttributeType.TENACITY),
    MER_CHAMIS_NAME,
    IS_FIGHT,
    IS_FOLLOW,
    /** Souls held for this mercenary's template (flagged when souls are added or spent). */
    GH_4_MAX,
    /**
     * New keys go after GH_4_MAX so the existing ids stay the same.
     */
    ;

    /**
     * One shared array; writing into it changes it for every user.
     */
    public static final FightMode[] VALUES = values();

    /** The attribute an attribute key reads, else null. */
    private AttributeType attribute;

    private FightMode() {
    }

    private FightMode(AttributeType attribute) {
        this.attribute = attribute;
    }

    public boolean isStringValued() {
        // Must match the key that getStringValue checks; every other key is sent as an int.
        return this == MER_CHAMIS_DESC || this == MER_CHAMIS_NAME;
    }

    public int getIntValue(Mercenary mercenary) {
        if (attribute != null) {
            return mercenary.getAttributes().getAttribute(attribute);
        }
        switch (this) {
            case SINGLE_FIGHT:
                return mercenary.getUnitPower();
            case GH_1:
                // getLevels must hold at least four entries, else ArrayIndexOutOfBoundsException.
                return mercenary.getPassive().getLevels()[0];
            case GH_2:
                return mercenary.getPassive().getLevels()[1];
            case GH_3:
                return mercenary.getPassive().getLevels()[2];
            case GH_4:
                return mercenary.getPassive().getLevels()[3];
            case GH_MAX:
                return mercenary.getLevelCost();
            case QUALITY:
                return mercenary.getQuality();
            case EVOLUTION_NEED:
                return mercenary.getQualityBonus();
            case GH_NEED:
                // Entry [2] of the chip row for the mercenary's quality.
                return GameServices.MERCENARY_MANAGER.getChip(mercenary.getQuality())[2];
            case LEVEL:
                return mercenary.getWeight();
            case MER_CHAMIS_FLAG:
                // Flags are sent as 1 or 0.
                return mercenary.getActiveChemistry() != null ? 1 : 0;
            case IS_FIGHT:
                return mercenary.isFighting() ? 1 : 0;
            case IS_FOLLOW:
                return mercenary.isDevoted() ? 1 : 0;
            case GH_4_MAX:
                return mercenary.getTeam().getMercenaries().getSoulCount(mercenary.getTemplate().getUniqueId());
            default:
                return 0;
        }
    }

    public String getStringValue(Mercenary mercenary) {
        // Any key other than MER_CHAMIS_DESC gets the chemistry name, so callers check
        // isStringValued first.
        return this == MER_CHAMIS_DESC ? mercenary.buildChemistryText() : mercenary.getChemistryName();
    }
}
