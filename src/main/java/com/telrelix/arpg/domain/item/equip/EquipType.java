/*
 * Equipment types, each with a display label and a category that is 1 for WINGS and 0 for the
 * rest; of maps a declaration index to a type and gives null outside 0 to COUNT-1.
 */
package com.telrelix.arpg.domain.item.equip;

public enum EquipType {
    WEAPON("武器", 0),
    HELMET("头盔", 0),
    CLOTHES("衣服", 0),
    BOOTS("鞋子", 0),
    NECKLACE("项链", 0),
    RING1("戒指", 0),
    WINGS("翅膀", 1);

    public static EquipType[] ALL = values();
    public static final int COUNT = ALL.length;
    private String label;
    private int category = 0;

    EquipType(){

    }

    EquipType(String label, int category){
        this.category = category;
        setLabel(label);
    }

    public static EquipType of(int idx) {
        return idx < ALL.length && idx >= 0 ? ALL[idx] : null;
    }

    public int getCategory() {
        return category;
    }

    public void setLabel(String label) {
        this.label =label;
    }

    public String getLabel() {
        return  label;
    }

}
