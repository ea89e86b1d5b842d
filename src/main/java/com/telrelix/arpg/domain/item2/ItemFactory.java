/*
 * Builds items from ids, type codes and saved strings, using the PropManager and EquipTable
 * instances taken at class load. Equipment comes back as an Equipment2 whose level and enhancement
 * are set before recalcAttrs and then recalcScaled run. Other props come back as a PropWrapper
 * around a prepared Prop. Default weapon and armor ids are looked up by type code and cached.
 */
package com.telrelix.arpg.domain.item2;

import com.telrelix.arpg.domain.item.equip.EquipSlot;
import com.telrelix.arpg.domain.item.equip.EquipTable;
import com.telrelix.arpg.domain.item.equip.Equipment;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.item.prop.PropManager;
import com.telrelix.arpg.domain.item.prop.Prop;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.arpg.log.Logger2;

import java.util.Arrays;

public class ItemFactory {

    private static int defaultWeaponId;
    private static int defaultArmorId;
    static PropManager registry;
    static EquipTable equipTable;

    static {
        registry = PropManager.getInstance();
        equipTable = EquipTable.getInstance();
    }

    public static Equipment2 enhanceEquip(Equipment2 equip2, int fromLevel, int toLevel) {
        // Rounds the level down to a multiple of 20, or uses 1 below 20: 45 gives 40, and 10 gives
        // 1.
        int upgrade = (fromLevel / 20) * 20;
        int ID = equip2.getId();
        int[][] gems = equip2.getGemData();
        // Copies only the outer array; each gem row is still shared with the source equip.
        int[][] newGems = Arrays.copyOf(gems, gems.length);
        if (upgrade == 0)
            upgrade = 1;
        short baseLevel = (equip2.getBase().getLevelRequirement() == 1 ? 0
                : equip2.getBase().getLevelRequirement());
        // the equip id advances by one for every 20 levels above the base level
        if (fromLevel == 100)
            ID+=(((upgrade - baseLevel) / 20)-1);
        else
            ID+=((upgrade - baseLevel) / 20);
        Equipment equip = equipTable.getEquip(ID);
        Equipment2 equip2Enhanced = new Equipment2(equip, fromLevel);
        equip2Enhanced.setLevel((short) fromLevel);
        equip2Enhanced.setEnhanceLevel((byte) toLevel);
        equip2Enhanced.recalcAttrs();
        equip2Enhanced.recalcScaled();
        // Only weapons keep their gems. Each entry in the array from getSlotStates whose carried
        // gem row starts with a nonzero value is set to -1, and newGems must have at least as many
        // rows as there are slot states.
        if (equip.getPart() == EquipSlot.WEAPON) {
            equip2Enhanced.setGemData(newGems);
            int[] gemStatus = equip2Enhanced.getSlotStates();
            for (int i = 0; i < gemStatus.length; i++) {
                if (newGems[i][0] != 0)
                    gemStatus[i] = -1;
            }
        }


        return equip2Enhanced;
    }

    public static Item getDefaultWeapon() {
        if (defaultWeaponId == 0)
            defaultWeaponId = registry.findByType((byte) 14).getUniqueId();

        return createEntry(defaultWeaponId);
    }

    /**
     * Reads type;id;... text. Any exception, including one from a null string, is logged with the
     * text and source and gives null, since item is set only at the end.
     */
    public static Item parseItem(String str, String source) {
        Item item = null;
        try {
            if (str.trim().length() == 0) {
                return null;
            }
            byte type;
            int id;
            // The -1 limit keeps trailing empty fields, so an empty last gem field still exists
            // and reads as -3.
            String[] parts = str.split(";", -1);
            type = Byte.parseByte(parts[0]);
            id = Integer.parseInt(parts[1]);

            if (type == Item.TYPE_EQUIP) {
                Equipment equip = equipTable.getEquip(id);
                byte upgradeFlag = Byte.parseByte(parts[2]);
                short level = Short.parseShort(parts[3]);
                Equipment2 equip2 = new Equipment2(equip);
                equip2.setEnhanceLevel(upgradeFlag);
                equip2.setLevel(level);
                equip2.recalcAttrs();
                equip2.recalcScaled();
                if(equip.getPart() == EquipSlot.WEAPON) {
                    int[] gemStatus = new int[3];
                    int[][] gems = new int[3][2];
                    int index = 4;
                    for (int i = 0; i < gemStatus.length; i++) {
                        // Fields 4 to 6 hold the three weapon slots: 0;1001;3;40;0;1; gives -2, -3
                        // and -3, while a field such as 5,2 stores both numbers in that slot's gem
                        // row.
                        if (parts[index].trim().length() == 0 || parts[index].equals("1"))
                            gemStatus[i] = -3;//索引 ‘-3’表示不可开块
                        else if (parts[index].equals("0"))
                            gemStatus[i] = -2;//索引 ‘-2’表示可开块
                        else{
                            gemStatus[i] = -1;//索引 ‘-1’表示已镶嵌宝石
                            String[] gemDatas = parts[index].split(",");
                            gems[i][0] = Integer.parseInt(gemDatas[0]);
                            gems[i][1] = Integer.parseInt(gemDatas[1]);
                        }
                        index++;
                    }
                    equip2.setSlotStates(gemStatus);
                    equip2.setGemData(gems);
                }
                item = equip2;

            } else {
                // Any other type is looked up by id alone and gives null when the registry has no
                // such prop.
                item = createEntry(id);
            }

        } catch (Exception e) {
            Logger2.logError("error load item : [" + str + "]\t" + source, e);
        }
        return item;
    }

    public static PropWrapper createEntryByType(byte type) {
        return wrapRecord(registry.findByType(type));
    }

    public static PropWrapper createEntry(int id) {
        return wrapRecord(registry.findById(id));
    }

    private static PropWrapper wrapRecord(Prop prop) {
        if (prop == null) {
            return null;
        }
        prop.prepare();
        return new PropWrapper(prop);
    }

    public static Equipment2 createEquip(int equipId) {
        Equipment equip = equipTable.getEquip(equipId);
        Equipment2 equip2 = new Equipment2(equip);
        // A positive upgrade flag becomes the starting level, and the bind override is the reverse
        // of tradable.
        if (equip.getUpgradeFlag() > 0)
            equip2.setLevel((short) equip.getUpgradeFlag());
        equip2.recalcAttrs();
        equip2.recalcScaled();
        equip2.setBindOverride(!equip.isTradable());
        return equip2;

    }

    public static Item getDefaultArmor() {
        if (defaultArmorId == 0) {
            defaultArmorId = registry.findByType((byte) 13).getUniqueId();
        }
        return createEntry(defaultArmorId);
    }
}
