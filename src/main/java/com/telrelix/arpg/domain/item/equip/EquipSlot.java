/*
 * Maps each equipment slot to its EquipType and turns a stored slot number back into a slot.
 */
package com.telrelix.arpg.domain.item.equip;

public enum EquipSlot {
    WEAPON(EquipType.WEAPON),
    RING(EquipType.RING1),
    NECKLACE(EquipType.NECKLACE),
    HELMET(EquipType.HELMET),
    CLOTHES(EquipType.CLOTHES),
    BOOTS(EquipType.BOOTS),
    WINGS(EquipType.WINGS);

    public static final EquipSlot[] ALL = values();

    private EquipType equipType;

    EquipSlot(EquipType equipType){
        this.equipType = equipType;
    }

    /**
     * The index follows this enum's declaration order, not EquipType's, so 1 is RING here; an
     * index out of range throws.
     */
    public static EquipSlot fromIndex(int index) {
        return ALL[index];
    }

    public EquipType getEquipType() {
        return equipType;
    }
}
