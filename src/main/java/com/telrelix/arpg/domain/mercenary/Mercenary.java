/*
 * Represents one mercenary owned by a player. It pairs a prototype with its own quality, fight and
 * follow state, the component objects built in update, and a set of active synergies. Attribute
 * gains come from MERCENARY_MANAGER stat rows, looked up by quality and the owner's weight and
 * applied as differences, so only the change is added. Each state change records FightMode flags
 * in propertyFlags, which drainProperties returns and can clear; changes that affect score also
 * mark the owner's TEAM_SCORE. Persistence uses loadData and saveData with matching keys, after
 * update has created the components.
 */
package com.telrelix.arpg.domain.mercenary;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.a.SaveFields;
import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.bag.AttributeContainer;
import com.telrelix.arpg.domain.bag.BuffManager;
import com.telrelix.arpg.domain.bag.EquipmentSlots;
import com.telrelix.arpg.domain.bag.Godhood;
import com.telrelix.arpg.domain.bag.PlayerState;
import com.telrelix.arpg.domain.bag.SkillList;
import com.telrelix.arpg.domain.bag.UnitTurn;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.FightMode;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.bytes.ByteBuf;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.TextStyle;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 佣兵实例对象。
 * 负责佣兵的出战与跟随状态、品质、连携（化学反应）以及战斗力计算。
 */
public class Mercenary extends BaseUnit implements SaveFields, GameServices {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_ELITE = 2;

    /**
     * Leaves template, team and every component null; update must run before loadData or any
     * method that uses the components.
     */
    public Mercenary() {}

    /**
     * 佣兵模板
     */
    private MercenaryPrototype template;
    /**
     * 佣兵 ID
     */
    private int mercenaryId;
    /**
     * 佣兵名字（未设置时取模板里的名字）
     */
    private String customName;
    /**
     * 所属玩家的 ID
     */
    private int ownerId;
    /**
     * 品质等级
     */
    private int quality;
    /**
     * 该佣兵是否正在处于出战状态
     */
    private boolean fighting = false;
    /**
     * 是否跟随（需模板允许）
     */
    private boolean devoted = false;
    /**
     * Stays null until update creates it; getGroup, getUnitPower and the load and save methods use
     * it.
     */
    EquipmentSlots equipment = null;

    private Godhood passive;
    /**
     * 已发生变化的属性标识
     */
    private EnumSet propertyFlags = null;
    /**
     * 已激活的连携（化学反应）
     */
    private Set chemistryLinks = new HashSet(4);
    /**
     * 所属玩家
     */
    private Player team;

    /**
     * @param mercenaryPrototype 佣兵模板
     * @param player             所属玩家
     */
    public Mercenary(MercenaryPrototype mercenaryPrototype, Player player) {
        this.template = mercenaryPrototype;
        this.team = player;
        // Builds fresh components bound to this unit; the template and team are assigned first.
        update();
    }

    @Override
    public String getName() {
        // Falls back to the template's fight actor; this name is separate from customName, which
        // getDescription uses.
        if (this.name == null) {
            return this.template.getFightActor();
        } else {
            return this.name;
        }

    }

    @Override
    public EquipmentSlots getGroup() {
        return this.equipment;
    }

    public SkillList getStats() {
        return this.extra;
    }

    public void onLoaded() {
    }

    public void upgradeQuality() {
        ++this.quality;

        // Quality has already been raised, so data is the old row and newData the new one at the
        // same weight; for example, if entry 0 goes from 100 to 130, damage rises by 30.
        int[] data = MERCENARY_MANAGER.getLevelStat(this.quality - 1, this.weight);
        int[] newData = MERCENARY_MANAGER.getLevelStat(this.quality, this.weight);


        for (int i = 0; i < data.length; i++) {
            var type = AttributeType.fromIndex(i);
            var attr = new Attribute(type, newData[i] - data[i]);
            this.attributes.applyAttribute(attr, false);
        }

        if (this.team != null) {
            this.team.markChanged(CurrencyType.TEAM_SCORE);
        }
        // Marks every display item that depends on quality, and SINGLE_FIGHT also marks the team
        // score again through addFightMode.
        this.addFightMode(FightMode.SINGLE_FIGHT);
        this.addFightMode(FightMode.GH_1);
        this.addFightMode(FightMode.GH_2);
        this.addFightMode(FightMode.GH_3);
        this.addFightMode(FightMode.GH_4);
        this.addFightMode(FightMode.GH_MAX);
        this.addFightMode(FightMode.QUALITY);
        this.addFightMode(FightMode.EVOLUTION_NEED);
        this.addFightMode(FightMode.GH_NEED);
    }

    public boolean isDevoted() {
        return devoted;
    }

    public int getQualityBonus() {
        return MERCENARY_MANAGER.getChip(this.quality)[1];
    }

    public void refreshLevel() {
        // team is read before the null check below, so this method needs an owner.
        this.weight = this.team.getWeight();
        // Passing false applies only the gain between the previous weight and the current one.
        recalcAttributes(weight, false);
        //受益于等级的因子有改变
        if (this.team != null) {
            this.team.markChanged(CurrencyType.TEAM_SCORE);
        }
        this.addFightMode(FightMode.LEVEL);
        this.addFightMode(FightMode.SINGLE_FIGHT);
    }

    public int getQuality() {
        return this.quality;
    }

    public int getOwnerId() {
        return this.ownerId;
    }

    public boolean isFighting() {
        return this.fighting;
    }

    public Player getTeam() {
        return this.team;
    }


    public int getLevelCost() {
        return MERCENARY_MANAGER.getGodshipStat(this.weight, this.quality);
    }

    public String getTemplateName() {
        return this.template.getActor();
    }

    /**
     * Scores at weight plus one, while getUnitPower scores at the current weight; both read the
     * owner's horses, so both need a team.
     */
    public int getTotalPower() {
        return MERCENARY_MANAGER.getScore((this.weight + 1), this.quality) + this.equipment.totalScore() + this.extra.getTotalLevel() + this.passive.getTotalLevel() + this.team.getHorses().getFightPower();
    }

    /**
     * Counts only the weight and quality score plus passive levels, with no equipment, skills or
     * horses.
     */
    public int getBasePower() {
        return MERCENARY_MANAGER.getScore(this.weight, this.quality) + this.passive.getTotalLevel();
    }

    public Godhood getPassive() {
        return this.passive;
    }

    public void clearChemistry() {
        // Flags are raised only when something is removed, so clearing an empty set records no
        // change.
        if (chemistryLinks.size() > 0) {
            this.addFightMode(FightMode.MER_CHAMIS_DESC);
            this.addFightMode(FightMode.MER_CHAMIS_FLAG);
        }
        chemistryLinks.clear();
    }

    public Synergy getActiveChemistry() {
        // Takes the first element in the hash set's iteration order, which is not the insertion
        // order; with several links any one can come back.
        return chemistryLinks.size() > 0 ? (Synergy) chemistryLinks.iterator().next() : null;
    }

    public String buildChemistryText() {
        TableBuilder tb = new TableBuilder();
        // When the template has no synergies, only the NO_CHEMIS hint is shown, even if links are
        // active.
        if (!this.template.getSynergies().isEmpty()) {
            for (Synergy s : (Set<Synergy>) chemistryLinks) {
                tb.addCell(s.getName(), "s", 23)
                        .addStyledCell(GameHints.getHint("CHEMIS_ACTIVIE"), "sc", 23, TextStyle.ACTIVE_STYLE)
                        .addSpacer(10);
                tb.addDetailCell(s.getDesc(), "s", 18);
                tb.addSpacer(10);
            }

            // Active links are listed first; this pass adds the template's other synergies as
            // inactive, so no synergy appears twice.
            for (Synergy s : (List<Synergy>) this.template.getSynergies()) {
                if (!chemistryLinks.contains(s)) {
                    tb.addCell(s.getName(), "s", 23)
                            .addStyledCell(GameHints.getHint("CHEMIS_NOT_ACTIVIE"), "sc", 23, TextStyle.INACTIVE_STYLE)
                            .addSpacer(10);
                    tb.addDetailCell(s.getDesc(), "s", 18);
                    tb.addSpacer(10);
                }
            }
            return tb.toString();
        } else {
            return tb.addText(GameHints.getHint("NO_CHEMIS")).toString();
        }
    }

    public String getChemistryName() {
        List<Synergy> ss = this.template.getSynergies();
        // Gives the no-synergy hint, or the template's first synergy when none is active, or else
        // an active link's name.
        return ss.isEmpty() ? GameHints.getHint("NO_CHEMIS") : (chemistryLinks.isEmpty() ? ss.get(0).getName() : ((Synergy) chemistryLinks.iterator().next()).getName());
    }

    public MercenaryPrototype getTemplate() {
        return this.template;
    }

    public void recalcAttributes(int weight, boolean b) {
        // The weight comes from the owner (1 without one), so the argument passed in does not
        // change which row is read.
        this.weight = this.getWeight();
        int[] d = MERCENARY_MANAGER.getLevelStat(this.getQuality(), this.weight);
        // When b is false and the weight is above 1, only the step from the previous weight
        // counts: rows [50,...] at 5 and [45,...] at 4 add 5 damage. When b is true, the full row
        // is applied.
        if (!b && this.weight > 1) {
            int[] dd = MERCENARY_MANAGER.getLevelStat(this.getQuality(), this.weight - 1);
            for (int i = 0; i < d.length; i++) {
                d[i] -= dd[i];
            }
        }
        List<Attribute> attributes = new ArrayList<>();
        for (int i = 0; i < d.length; i++) {
            // Zero or negative differences are dropped, so this path never lowers an attribute.
            if (d[i] > 0) {
                attributes.add(new Attribute(AttributeType.fromIndex(i), d[i]));
            }
        }
        this.getAttributes().applyAttributes(attributes);


    }

    /**
     * Loads state from the map. The template must be resolved before the
     * talent switch reads it, and update() must have built the component objects first.
     */
    @Override
    public void loadData(DataMap data) {
        this.mercenaryId = data.getInt("id");
        int protoId = data.getInt("proId");
        this.template = MERCENARY_MANAGER.getPrototype(protoId);
        this.fighting = data.getBoolean("status");
        this.devoted = data.getBoolean("devoted");
        this.ownerId = data.getInt("ownerId");
        this.quality = data.getInt("quality");
        this.effects.loadData(data);
        this.equipment.loadData(data);
        this.extra.loadData(data);
        // Talents 1, 2, 4 and 5 each add a fixed attribute set; any other talent adds none.
        switch (this.template.getTalent()) {
            case 5: {
                this.attributes.applyAttributes(GameConstants.ATTRIBUTE_SET_D);
                break;
            }
            case 1: {
                this.attributes.applyAttributes(GameConstants.ATTRIBUTE_SET_A);
                break;
            }
            case 2: {
                this.attributes.applyAttributes(GameConstants.ATTRIBUTE_SET_B);
                break;
            }
            case 4: {
                this.attributes.applyAttributes(GameConstants.ATTRIBUTE_SET_C);
                break;
            }
        }
        this.passive.loadData(data);
    }

    // 基础属性变化时标记对应的变化项
    public void markAttributeChanged(AttributeType type) {
        FightMode mode = null;
        // Only the eight base attribute types have a matching flag; for any other type nothing is
        // recorded.
        switch (type) {
            case DAMAGE:
                mode = FightMode.DAMAGE;
                break;
            case DEFEND:
                mode = FightMode.DEFEND;
                break;
            case MAXHP:
                mode = FightMode.MAXHP;
                break;
            case SPEED:
                mode = FightMode.SPEED;
                break;
            case ACCURACY:
                mode = FightMode.ACCURACY;
                break;
            case EVASION:
                mode = FightMode.EVASION;
                break;
            case CRIT:
                mode = FightMode.CRIT;
                break;
            case TENACITY:
                mode = FightMode.TENACITY;
                break;
            default:
                break;
        }
        if (mode != null) {
            this.addFightMode(mode);
        }
    }

    public void writeData(ByteBuf data) {
    }

    /**
     * Stores state into the map, using the same keys loadData reads.
     */
    @Override
    public void saveData(DataMap data) {
        data.put("id", this.mercenaryId);
        data.put("proId", this.template.getUniqueId());
        data.putBoolean("status", this.fighting);
        data.put("ownerId", this.ownerId);
        data.put("quality", this.quality);
        data.putBoolean("devoted", this.devoted);
        this.effects.saveData(data);
        this.equipment.saveData(data);
        this.extra.saveData(data);
        this.passive.saveData(data);
    }

    @Override
    public void update() {
        // Each call replaces every component, so earlier equipment, skills, effects and passive
        // state are discarded; call it before loadData, not after.
        this.attributes = new AttributeContainer(this);
        this.equipment = new EquipmentSlots(this);
        this.source = new PlayerState(this);
        this.effects = new UnitTurn(this);
        this.extra = new SkillList(this);
        this.target = new BuffManager(this);
        this.passive = new Godhood(this);
    }

    public void addChemistry(Synergy s) {
        // HashSet.add returns false for a link that is already present, so adding it again raises
        // no flags.
        if (chemistryLinks.add(s)) {
            this.addFightMode(FightMode.MER_CHAMIS_DESC);
            this.addFightMode(FightMode.MER_CHAMIS_FLAG);
        }
    }

    @Override
    public byte getTypeCode() {
        return 5;
    }

    public void setTemplate(MercenaryPrototype template) {
        this.template = template;
    }

    public void addFightMode(FightMode mode) {
        // Created on first use so that a mercenary with no changes holds no set.
        if (this.propertyFlags == null) {
            propertyFlags = EnumSet.noneOf(FightMode.class);
        }
        propertyFlags.add(mode);
        // SINGLE_FIGHT is the one flag that also marks the owner's team score.
        if (mode == FightMode.SINGLE_FIGHT) {
            if (team != null) {
                this.team.markChanged(CurrencyType.TEAM_SCORE);
            }
        }
    }

    public void removeChemistry(Synergy s) {
        // Unlike adding, removing also marks the name, since getChemistryName can change when a
        // link goes away.
        if (chemistryLinks.remove(s)) {
            this.addFightMode(FightMode.MER_CHAMIS_DESC);
            this.addFightMode(FightMode.MER_CHAMIS_FLAG);
            this.addFightMode(FightMode.MER_CHAMIS_NAME);
        }
    }

    @Override
    public void setDescription(String name) {
        this.customName = name;
    }

    @Override
    public int getId() {
        return this.mercenaryId;
    }

    /**
     * An empty set is returned if no flag was ever added. Passing true
     * clears the flags after copying.
     */
    public EnumSet drainProperties(boolean b) {
        if (this.propertyFlags == null) {
            propertyFlags = EnumSet.noneOf(FightMode.class);
        }
        // The caller gets its own copy, so clearing the live set afterwards does not empty what
        // was returned.
        EnumSet es = EnumSet.copyOf(propertyFlags);
        if (b) {
            propertyFlags.clear();
        }

        return es;
    }

    public void setQuality(int value) {
        this.quality = value;
    }

    @Override
    public String getDescription() {
        // Stores the template name on first call, so later template changes do not alter a
        // description that was already read.
        if (customName == null) {
            customName = this.template.getName();
        }
        return this.customName;
    }

    @Override
    public SkillList getExtra() {
        return this.extra;
    }

    @Override
    public String toString() {
        // Shows 0 for a missing template and "XX" for a missing owner; otherwise the owner name
        // and description go through the OTHER_MERCENARY hint.
        return new StringBuilder("[Mer:").append(this.getTemplate() == null ? 0 : this.getTemplate().getUniqueId())
                .append(this.getTeam() == null ? "XX" : GameHints.getFormattedHint("OTHER_MERCENARY", this.getTeam().getName(), this.getDescription()))
                .toString();
    }

    @Override
    public int getUnitPower() {
        return MERCENARY_MANAGER.getScore(this.weight, this.quality) + this.equipment.totalScore() + this.extra.getTotalLevel() + this.passive.getTotalLevel() + this.team.getHorses().getFightPower();

    }

    @Override
    public void onRemove() {
    }

    @Override
    public AttributeContainer getAttributes() {
        return this.attributes;
    }

    public void setId(int id) {
        this.mercenaryId = id;
    }

    public void setOwnerId(int playerId) {
        this.ownerId = playerId;
    }

    @Override
    public short getWeight() {
        // Without an owner the weight is 1, which recalcAttributes then treats as having no
        // previous step.
        return this.team != null ? this.team.getWeight() : (short) 1;
    }

    @Override
    public int getCount() {
        return 0;
    }

    public void setFighting(boolean f) {
        this.fighting = f;
        // The team-score mark is guarded, but the calls below use team directly, so an owner is
        // required.
        if (this.team != null) {
            this.team.markChanged(CurrencyType.TEAM_SCORE);
        }
        if (!this.fighting) {
            // Leaving the fight drops all synergies and removes this unit from the active list
            // before the ranking is rebuilt.
            this.clearChemistry();
            this.team.getMercenaries().removeFromActive(this);
        } else {
            this.team.getMercenaries().addToActive(this);
        }
        this.team.getMercenaries().updateRanking();
        this.addFightMode(FightMode.IS_FIGHT);
        // Follow mirrors fight state: joining sets it only if the template allows following, and
        // leaving always clears it.
        this.setDevoted(f);
    }

    @Override
    public int getTeamPower() {
        return this.team == null ? 0 : this.team.getTeamPower();
    }

    @Override
    public String getTag() {
        return this.template.getActor();
    }

    public void setDevoted(boolean f) {
        if (f) {
            // Without template permission, a request to follow changes nothing and raises no flag;
            // a request to stop always clears and flags.
            if (this.template.isFollow()) {
                this.devoted = true;
                this.addFightMode(FightMode.IS_FOLLOW);
            }
        } else {
            this.devoted = false;
            this.addFightMode(FightMode.IS_FOLLOW);
        }
    }

}
