/*
 * Holds one unit's worn items in an array indexed by EquipType ordinal and keeps the owner's
 * attributes in step: items placed, removed or altered have their attributes removed from or
 * applied to the owner around each change. Equip, unequip, upgrade and gem-stat edits record the
 * touched slot types in changedSlots, which drainChanged or listEquipped hand out and then clear.
 * Persistent owners are cast to Player and get score categories marked changed; other owners are
 * cast to Mercenary and get a fight mode added. loadData rebuilds the slots from a '#'-separated
 * string through equip, and saveData writes that string with serializeEquips plus a packed hint
 * byte.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.a.SaveFields;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.item.equip.EquipType;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.FightMode;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.util.time.RandomUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public class EquipmentSlots implements SaveFields, GameServices, EquipmentEvents {
    /**
     * Length is EquipType.COUNT and null marks an empty slot; getSlots hands out this same array,
     * not a copy.
     */
    protected Equipment2 slots[];
    /**
     * Each hint field is set to 0 or 1 by this class; saveData packs them as hintLevel*10 +
     * hintFlag*100 into one byte.
     */
    public byte hintLevel = 0;
    public byte hintFlag = 0;
    protected BaseUnit owner;
    /**
     * Slot types modified since the last drainChanged or listEquipped call; being an EnumSet, it
     * holds each type once however often that type changes.
     */
    private EnumSet<EquipType> changedSlots = EnumSet.noneOf(EquipType.class);

    /**
     * Persistent owners are also registered through Player.addListener without an event code;
     * every owner registers this for codes 8, 9 and 6, though handleEvent acts only on 6.
     */
    public EquipmentSlots(BaseUnit owner) {
        this.slots = new Equipment2[EquipType.COUNT];
        this.owner = owner;
        if (owner.isPersistent()) {
            ((Player) owner).addListener(this);
        }
        owner.addListener(this, EVENT_TYPE_8);
        owner.addListener(this, EVENT_TYPE_9);
        owner.addListener(this, EVENT_TYPE_6);
    }

    public int countEntries(List list) {
        return list.size();
    }

    public Equipment2 getSlot(int position) {
        return this.slots[position];
    }

    /**
     * Unequips whatever occupies the same slot type first, so the old item's attributes leave the
     * owner before the new item's are applied; returns that previous item, or null if the slot was
     * empty. For a replaced item, unequip has already marked SINGLE_FIGHT and TEAM_SCORE, and the
     * branch below adds WEAPON_LIGHT only when the slot was empty or the enhance level differs.
     */
    public Equipment2 equip(Equipment2 equip) {
        EquipType type = equip.getSlotType();
        this.changedSlots.add(type);
        Equipment2 old = this.unequip(type.ordinal());
        this.slots[type.ordinal()] = equip;
        equip.applyAttrs(this.owner);
        if (this.owner.isPersistent()) {
            if (old == null || old.getEnhanceLevel() != equip.getEnhanceLevel()) {
                ((Player) this.owner).markChanged(CurrencyType.WEAPON_LIGHT);
                ((Player) this.owner).markChanged(CurrencyType.SINGLE_FIGHT);
                ((Player) this.owner).markChanged(CurrencyType.TEAM_SCORE);
            }
        } else {
            ((Mercenary) this.owner).addFightMode(FightMode.SINGLE_FIGHT);
        }
        return old;
    }

    /**
     * Raises a worn item by one step: the getIcon value is incremented and written back through
     * setLevel. Returns the resulting item, which is a new object on the first branch.
     */
    public Equipment2 upgradeEquip(Equipment2 kept, int position) {
        int iconId = kept.getIcon();
        int[][] cash = kept.getGemData();
        // At these levels the item is replaced by the next item id instead of being levelled in place.
        if (iconId == ENCHANT_LEVEL_19 || iconId == ENCHANT_LEVEL_39 || iconId == 59 || iconId == 79) {
            // Example: an item at 19 with id N becomes a fresh item with id N+1 set to level 20,
            // keeping the old enhance level, slot states and gem data.
            int itemId = kept.getId() + 1;
            byte enhanceLevel = kept.getEnhanceLevel();
            int[] states = kept.getSlotStates();
            kept = ItemFactory.createEquip(itemId);
            // Crossing 39 sets slot state 1 to -2, the same marker that resetStat writes and that
            // computeDelta and hasLockedSlot check for.
            if (iconId == ENCHANT_LEVEL_39) {
                states[1] = -2;
            }
            kept.setSlotStates(states);
            iconId = iconId + 1;
            kept.setLevel((short) iconId);
            kept.setEnhanceLevel(enhanceLevel);
            kept.recalcAttrs();
            kept.recalcScaled();
            kept.setGemData(cash);
            // unequip strips the old item's attributes and refreshes scores; equip then applies
            // the new item's attributes, records its slot type and stores it at its own slot-type
            // ordinal.
            this.unequip(position);
            this.equip(kept);
            this.slots[position] = kept;
        } else {
            // Levels 29 and 49 call breakSlot on index 0 and 2 respectively before the level
            // rises.
            if (iconId == ENCHANT_LEVEL_29 || iconId == 49) {
                int slotPos = iconId == ENCHANT_LEVEL_29 ? 0 : 2;
                kept.breakSlot(slotPos);
            }
            // Attributes come off before recalculation and go back on after it, so the owner drops
            // the old values and gains the new ones exactly once.
            kept.removeAttrs(this.owner);
            kept.setLevel((short) (iconId + 1));
            kept.recalcAttrs();
            kept.recalcScaled();
            kept.applyAttrs(this.owner);
            // Owners with type code 5 are treated as Mercenary and those with code 1 as Player;
            // any other code gets no score refresh.
            if (this.owner.getTypeCode() == 5) {
                ((Mercenary) this.owner).addFightMode(FightMode.SINGLE_FIGHT);
            } else if (this.owner.getTypeCode() == 1) {
                ((Player) this.owner).markChanged(CurrencyType.TEAM_SCORE);
            }
            this.changedSlots.add(kept.getSlotType());
        }
        return kept;
    }

    public void setHintLevel(byte hintLevel) {
        this.hintLevel = hintLevel;
    }

    /**
     * Handles only EVENT_TYPE_6. For a persistent owner whose reported level equals 30, both hint
     * fields become 1 and the ENCHANT menu entry's state is set to 2; every other event or level
     * is ignored.
     */
    @Override
    public void handleEvent(byte event, Object[] params) {
        switch (event) {
            case EVENT_TYPE_6:
                Short level = (Short) params[0];
                if (this.owner.isPersistent()) {
                    if (level.shortValue() == 30) {
                        hintFlag = 1;
                        hintLevel = 1;
                        ((Player) this.owner).getSwitches().setState(MenuEntry.ENCHANT, (byte) 2);
                    }
                }
                break;
        }
    }

    /**
     * Adds one to the first value of gem row stat. An invOrEquip of 0 targets the worn item at
     * equipPosition and re-applies its attributes around the change. Any other value targets the
     * bag item at that position of a Player owner, leaving attributes untouched and marking the
     * bag slot dirty.
     */
    public void incrementStat(int equipPosition, int stat, int invOrEquip) {
        if (invOrEquip == 0) {
            Equipment2 eq = this.slots[equipPosition];
            int[][] items = eq.getGemData();
            items[stat][0] = items[stat][0] + 1;
            eq.removeAttrs(this.owner);
            eq.setGemData(items);
            eq.applyAttrs(this.owner);
            this.changedSlots.add(eq.getSlotType());
        } else {
            Player p = (Player) this.owner;
            Equipment2 eq = (Equipment2) p.getBag().getItem(equipPosition);
            int[][] items = eq.getGemData();
            items[stat][0] = items[stat][0] + 1;
            eq.setGemData(items);
            p.getBag().markSlotDirty(equipPosition);
        }
    }

    @Override
    public void onTick(long delta) {
    }

    /**
     * Both branches read the same key. A missing or empty string leaves every slot as it was.
     * Entries past EquipType.COUNT are skipped and blank entries clear their slot. Each remaining
     * entry is parsed with a key of "player" plus the owner id and then placed through equip,
     * which stores it at its own slot type whatever its index in the string.
     */
    @Override
    public void loadData(DataMap node) {
        String part;
        if (owner.isPersistent()) {
            part = (String) node.getObject("equips");
        } else {
            part = (String) node.getObject("equips");
        }
        if (part != null && part.length() != 0) {
            String parts[] = part.split("\\#");
            for (int i = 0; i < parts.length; i++) {
                if (i < EquipType.COUNT) {
                    if (parts[i].trim().length() == 0) {
                        this.slots[i] = null;
                        continue;
                    }
                    StringBuffer sb = new StringBuffer("player");
                    sb.append(owner.getId());
                    String key = sb.toString();
                    Item item = ItemFactory.parseItem(parts[i], key);
                    if (item != null) {
                        this.equip((Equipment2) item);
                    }
                }
            }
            // The hint byte is decoded only when an equips string was present. For example, 110
            // gives hintLevel 1 (110 % 100 = 10) and hintFlag 1 (110 >= 100).
            if (owner.isPersistent()) {
                byte value = node.getByte("equip_hint");
                this.hintLevel = (byte) (value % 100 >= 10 ? 1 : 0);
                this.hintFlag = (byte) (value >= 100 ? 1 : 0);
            }
        }
    }

    /**
     * Sets gem row slot to {1, stat} and that slot's state to -1. An invOrEquip of -1 treats equip
     * as worn, refreshing owner attributes and changedSlots; any other value only updates the
     * item's own data.
     */
    public void setStatUnlocked(Equipment2 equip, int stat, int slot, int invOrEquip) {
        if (invOrEquip == -1) {
            int[][] gemData = equip.getGemData();
            gemData[slot][0] = 1;
            gemData[slot][1] = stat;
            int[] state = equip.getSlotStates();
            state[slot] = -1;
            equip.removeAttrs(this.owner);
            equip.setGemData(gemData);
            equip.applyAttrs(this.owner);
            this.changedSlots.add(equip.getSlotType());
        } else {
            int[][] items = equip.getGemData();
            items[slot][0] = 1;
            items[slot][1] = stat;
            int[] state = equip.getSlotStates();
            state[slot] = -1;
            equip.setGemData(items);
        }
    }

    /**
     * Copies only the indices before WINGS' ordinal, so the wings slot and any slot types after it
     * are left out.
     */
    public Equipment2[] getEquippedSlots() {
        return Arrays.copyOf(this.slots, EquipType.WINGS.ordinal());
    }

    /**
     * Builds a template item from eq's base with enhance level weight/10. Every gem row whose
     * template slot state is -2 is set to that same value. Returns the template's power minus eq's
     * power. Example: weight 47 gives level 4, so the template has enhance 4 and its -2 rows hold
     * 4.
     */
    public int computeDelta(Equipment2 eq) {
        Equipment2 res = new Equipment2(eq.getBase());
        short level = this.owner.getWeight();
        byte qualityLevel = (byte) (level / 10);
        int[] slots = res.getSlotStates();
        int[][] gems = new int[3][2];
        for (int i = 0; i < slots.length; ++i) {
            if (slots[i] == -2) {
                gems[i][0] = level / 10;
            }
        }
        res.setEnhanceLevel(qualityLevel);
        res.setGemData(gems);
        int changedPower = res.getPower();
        return changedPower - eq.getPower();
    }

    /**
     * Returns null with no side effects for an empty slot. Otherwise it clears the slot, records
     * the slot type, strips the item's attributes and refreshes scores: persistent owners as
     * Player, type code 5 as Mercenary.
     */
    public Equipment2 unequip(int position) {
        Equipment2 old = this.slots[position];
        if (old != null) {
            this.slots[position] = null;
            this.changedSlots.add(EquipType.of(position));
            old.removeAttrs(this.owner);
            if (this.owner.isPersistent()) {
                ((Player) this.owner).markChanged(CurrencyType.SINGLE_FIGHT);
                ((Player) this.owner).markChanged(CurrencyType.TEAM_SCORE);
            } else if (this.owner.getTypeCode() == 5) {
                ((Mercenary) this.owner).addFightMode(FightMode.SINGLE_FIGHT);
            }
        }
        return old;
    }

    /**
     * Performs the same level step as upgradeEquip, but for the item at position in a Player's
     * bag, and never touches owner attributes. On the replacement path, the old bag slot is
     * removed and the new item added, both with ENCHANT as the activity type.
     */
    public Equipment2 promoteSlot(Equipment2 kept, int position) {
        Player player = (Player) this.owner;
        int iconId = kept.getIcon();
        int[][] cash = kept.getGemData();
        if (iconId == ENCHANT_LEVEL_19 || iconId == ENCHANT_LEVEL_39 || iconId == 59 || iconId == 79) {
            int itemId = kept.getId() + 1;
            byte enhanceLevel = kept.getEnhanceLevel();
            int[] states = kept.getSlotStates();
            kept = ItemFactory.createEquip(itemId);
            if (iconId == ENCHANT_LEVEL_39) {
                states[1] = -2;
            }
            kept.setSlotStates(states);
            iconId = iconId + 1;
            kept.setLevel((short) iconId);
            kept.setEnhanceLevel(enhanceLevel);
            kept.recalcAttrs();
            kept.recalcScaled();
            kept.setGemData(cash);
            player.getBag().removeSlot(position, ActivityType.ENCHANT);
            player.getBag().addItemAndNotify(kept, 1, ActivityType.ENCHANT);
        } else {
            if (iconId == ENCHANT_LEVEL_29 || iconId == 49) {
                int slotPos = iconId == ENCHANT_LEVEL_29 ? 0 : 2;
                kept.breakSlot(slotPos);
            }
            kept.setLevel((short) (iconId + 1));
            kept.recalcAttrs();
            kept.recalcScaled();
            player.getBag().markSlotDirty(position);
        }
        return kept;
    }

    public void setHintFlag(byte hintFlag) {
        this.hintFlag = hintFlag;
    }

    /**
     * Relocks gem row stat by setting its state to -2 and its first value to 0. An invOrEquip of 0
     * acts on the worn item and refreshes owner attributes; any other value changes the bag item
     * and marks its slot dirty.
     */
    public void resetStat(int equipPosition, int stat, int invOrEquip) {
        if (invOrEquip == 0) {
            Equipment2 eq = this.slots[equipPosition];
            int[][] items = eq.getGemData();
            int[] state = eq.getSlotStates();
            state[stat] = -2;
            items[stat][0] = 0;
            eq.removeAttrs(this.owner);
            eq.setGemData(items);
            eq.applyAttrs(this.owner);
            this.changedSlots.add(eq.getSlotType());
        } else {
            Player p = (Player) this.owner;
            Equipment2 eq = (Equipment2) p.getBag().getItem(equipPosition);
            int[][] items = eq.getGemData();
            int[] state = eq.getSlotStates();
            state[stat] = -2;
            items[stat][0] = 0;
            p.getBag().markSlotDirty(equipPosition);
        }
    }

    /**
     * Example: hintLevel 1 with hintFlag 0 stores 10, and both at 1 store 110; loadData decodes
     * either value back to the same pair.
     */
    @Override
    public void saveData(DataMap node) {
        if (owner.isPersistent()) {
            node.put("equips", this.serializeEquips());
        } else {
            node.put("equips", this.serializeEquips());
        }
        if (owner.isPersistent()) {
            byte v = 0;
            v += this.hintLevel * 10;
            v += this.hintFlag * 100;
            node.put("equip_hint", Byte.valueOf(v));
        }
    }

    /**
     * Writes made through the returned array skip attribute updates and changedSlots.
     */
    public Equipment2[] getSlots() {
        return slots;
    }

    public byte getHintLevel() {
        return hintLevel;
    }

    /**
     * Attributes are removed before the enhance level changes and applied again afterwards, so the
     * owner's totals reflect only the new level.
     */
    public void setTier(Equipment2 equip, int qualityLevel) {
        equip.removeAttrs(this.owner);
        equip.setEnhanceLevel((byte) qualityLevel);
        equip.recalcAttrs();
        equip.recalcScaled();
        equip.applyAttrs(this.owner);
    }

    public boolean isSlotOpen(int position) {
        return true;
    }

    @Override
    public void reset() {
    }

    public void markChanged(int position) {
        this.changedSlots.add(EquipType.of(position));
    }

    public byte getHintFlag() {
        return hintFlag;
    }


    /**
     * Counts bag items with id 205 and requires at least vipLevel of them; the cast requires a
     * Player owner.
     */
    public boolean meetsRequirement(int vipLevel) {
        return ((Player) this.owner).getBag().countById(205) >= vipLevel;
    }

    /**
     * Sums power over every slot, wings included; the double total is truncated toward zero on
     * return.
     */
    public int totalScore() {
        double score = 0.0;
        for (Equipment2 equip2 : this.slots) {
            if (equip2 != null) {
                score += equip2.getPower();
            }
        }
        return (int) score;
    }

    /**
     * Returns the slot types changed since the last drain and empties the set, so each change is
     * reported only once.
     */
    public List drainChanged() {
        ArrayList<EquipType> result = new ArrayList<>(this.changedSlots);
        this.changedSlots.clear();
        return result;
    }

    /**
     * Lists occupied slot types in ordinal order, and also clears changedSlots, which discards any
     * pending changes.
     */
    public List listEquipped() {
        ArrayList<EquipType> result = new ArrayList<>();
        for (int i = 0; i < EquipType.COUNT; i++) {
            if (this.slots[i] != null) {
                result.add(EquipType.of(i));
            }
        }
        this.changedSlots.clear();
        return result;
    }

    /**
     * Maps minTier for persistent owners: below 1 gives 0, 1 to 4 gives 1, 5 to 9 gives 2, and 10
     * gives 3. Non-persistent owners always get 0.
     */
    public byte getTierLevel() {
        byte qualityLevel = 0;
        if (this.owner.isPersistent()) {
            byte tier = this.minTier();
            if (tier >= 1) {
                qualityLevel = (byte) (tier < 5 ? 1 : tier < 10 ? 2 : 3);
            }
        }
        return qualityLevel;
    }

    /**
     * Writes one entry for every slot, wings included, each followed by '#', with a space for an
     * empty slot. For example, three slots holding A, nothing and B give "A# #B#"; loadData trims
     * that space and clears the slot.
     */
    public String serializeEquips() {
        StringBuffer sb = new StringBuffer();
        Equipment2[] equips = this.slots;
        int length = equips.length;
        for (int i = 0; i < length; ++i) {
            Equipment2 item = equips[i];
            if (item != null) {
                sb.append(item.toKey());
            } else {
                sb.append(' ');
            }
            sb.append('#');
        }
        return sb.toString();
    }

    /**
     * Built from getEquippedSlots, so the wings slot never appears in the list.
     */
    public List getEquippedList() {
        Equipment2[] arr = this.getEquippedSlots();
        ArrayList<Equipment2> list = new ArrayList<Equipment2>();
        if (arr != null) {
            for (Equipment2 item : arr) {
                if (item == null) continue;
                list.add(item);
            }
            return list;
        }
        return list;
    }

    /**
     * True only when at least 10 non-wings items are worn and the smallest number parsed from
     * their base names is at least 20.
     */
    public boolean isFullyGeared() {
        List list = this.getEquippedList();
        byte common_number = 10;
        int common_level = 20;
        return list.size() >= common_number && this.minGrade() >= common_level;
    }

    /**
     * Parses each worn item's base name as an integer, so a non-numeric name throws
     * NumberFormatException; the minimum comes from RandomUtil.min.
     */
    public int minGrade() {
        List equippedList = this.getEquippedList();
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (Equipment2 item : (List<Equipment2>) equippedList) {
            list.add(Integer.valueOf(item.getBase().getName()));
        }
        return RandomUtil.min(list);
    }

    /**
     * Smallest enhance level among the worn non-wings items.
     */
    public int minLevel() {
        List equippedList = this.getEquippedList();
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (Equipment2 item : (List<Equipment2>) equippedList) {
            list.add(Integer.valueOf(item.getEnhanceLevel()));
        }
        return RandomUtil.min(list);
    }

    /**
     * Starts at 10, so the result never exceeds 10. Any empty non-wings slot returns 0 at once,
     * and reaching 0 ends the scan early.
     */
    public byte minTier() {
        byte tier = 10;
        int size = EquipType.WINGS.ordinal();
        for (int i = 0; i < size; i++) {
            Equipment2 eq = slots[i];
            if (eq == null) {
                tier = 0;
                break;
            }
            if (eq.getEnhanceLevel() < tier) {
                tier = eq.getEnhanceLevel();
                if (tier == 0) {
                    break;
                }
            }
        }
        return tier;
    }

    /**
     * Divides by the full slot count, empty slots included, using integer division. For example,
     * values 20 and 30 in a 10-slot array give 5.
     */
    public int averageLevel() {
        int level = 0;
        Equipment2[] equips = this.slots;
        int length = equips.length;
        for (int i = 0; i < length; ++i) {
            Equipment2 eq = equips[i];
            if (eq == null) continue;
            level += eq.getIcon();
        }
        return level / this.slots.length;
    }

    /**
     * Sums computeDelta for each worn item whose getIcon value is below the owner's weight; slots
     * at or above that weight add nothing.
     */
    public int totalEnchantCost() {
        int cost = 0;
        for (int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] == null || this.slots[i].getIcon() >= this.owner.getWeight()) continue;
            cost += this.computeDelta(this.slots[i]);
        }
        return cost;
    }

    /**
     * Returns 1 as soon as any worn item's getIcon value is below the owner's weight, and 0
     * otherwise.
     */
    public int hasUnderLeveled() {
        int flag = 0;
        for (int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] == null || this.slots[i].getIcon() >= this.owner.getWeight()) continue;
            flag = 1;
            break;
        }
        return flag;
    }

    /**
     * Returns 1 if any worn item's enhance level is below weight/10, and 0 otherwise; integer
     * division means weight 47 requires 4.
     */
    public int hasOutdated() {
        int flag = 0;
        for (int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] == null || this.slots[i].getEnhanceLevel() >= this.owner.getWeight() / 10) continue;
            flag = 1;
            break;
        }
        return flag;
    }

    /**
     * Returns 1 if any worn item has a slot in state -2, or a slot in state -1 whose gem value is
     * below weight/10. The plain break on -2 leaves only the inner loop, so later items are still
     * scanned, but they cannot change the result once flag is 1.
     */
    public int hasLockedSlot() {
        int flag = 0;
        for (int i = 0; i < this.slots.length; ++i) {
            int[][] gemData;
            int[] slots;
            if (this.slots[i] == null) continue;
            slots = this.slots[i].getSlotStates();
            gemData = this.slots[i].getGemData();
            slotLoop:
            for (int j = 0; j < slots.length; ++j) {
                if (slots[j] == -2) {
                    flag = 1;
                    break;
                }
                if (slots[j] != -1 || gemData[j][0] >= this.owner.getWeight() / 10) continue;
                flag = 1;
                break slotLoop;
            }
        }
        return flag;
    }

    /**
     * Read from the wings slot, which the getEquippedSlots-based methods exclude; an empty slot
     * gives 0.
     */
    public byte getWingsRank() {
        Equipment2 wings = this.slots[EquipType.WINGS.ordinal()];
        return wings == null ? (byte) 0 : wings.getBase().getWingsValue();
    }

    public boolean hasHint() {
        return (hintLevel == 1 || hintFlag == 1);
    }
}
