/*
 * Holds one equipment definition parsed from an XML element: identity, display fields, prices,
 * slot, and the attribute values the element lists. loadFromXml can run again on the same object
 * to overwrite it, which EquipTable does for repeated ids. The initializer starts the arrays and
 * list empty, so an unloaded object returns no null collections. equals and hashCode go by kind
 * and unique id through PropInfo.
 */
package com.telrelix.arpg.domain.item.equip;

import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.item.prop.PropInfo;
import com.telrelix.util.time.XmlUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

public class Equipment implements PropInfo {
    private int uniqueId;
    private String name;
    private String desc;
    private short icon;
    private byte color;
    private short level;
    private int enhanceLevel;
    private byte wingsValue;
    private boolean tradable;
    private boolean sellable;
    private int price;
    private int sellPrice;
    private byte qualityColor;
    private byte upgradeFlag = 0;

    private EquipSlot part;
    private Attribute[] affixes;
    private int[] additionalValues;
    private List options;

    private int extraValue;

    {
        affixes = new Attribute[0];
        extraValue = 0;
        additionalValues = new int[0];
        options = Collections.emptyList();
    }

    @Override
    public int getUniqueId() {
        return uniqueId;
    }

    public void setEnhanceLevel(int enhanceLevel) {
        this.enhanceLevel = enhanceLevel;
    }

    /**
     * Every numeric field must be present and parse, or a NumberFormatException leaves the object
     * partly overwritten.
     */
    public void loadFromXml(Element node) {
        uniqueId = Integer.parseInt(XmlUtil.getValue(node, "uniqueID"));
        name = XmlUtil.getValue(node, "name");
        desc = XmlUtil.getValue(node, "desc");
        icon = Short.parseShort(XmlUtil.getValue(node, "icon"));
        color = Byte.parseByte(XmlUtil.getValue(node, "color"));
        level = Short.parseShort(XmlUtil.getValue(node, "level"));
        part = EquipSlot.fromIndex(Integer.parseInt(XmlUtil.getValue(node, "part")));
        // Only the exact text 1 counts as true.
        tradable = XmlUtil.getValue(node, "bTrade").equals("1") ? true : false;
        sellable = XmlUtil.getValue(node, "bSell").equals("1") ? true : false;
        price = Integer.parseInt(XmlUtil.getValue(node, "price"));
        sellPrice = Integer.parseInt(XmlUtil.getValue(node, "sellPrice"));
        qualityColor = Byte.parseByte(XmlUtil.getValue(node, "qualityColor"));
        Element attrGroupNode;

        int value;
        int key;
        attrGroupNode = XmlUtil.getChild(node, "AffectedProperty");
        // Reset so that a reload does not append to the affixes from the previous load.
        affixes = new Attribute[0];
        for (Element attrNode : XmlUtil.getChildren(attrGroupNode, "Property")) {
            value = Integer.parseInt(XmlUtil.getValue(attrNode, "value"));
            key = Integer.parseInt(XmlUtil.getValue(attrNode, "key"));
            // Keys 8 and up never become affixes: key 9 sets extraValue for any slot, key 10 sets
            // wingsValue only on wings (cast to a byte), and other such keys are dropped. Keys
            // below 8 need a value of at least 1.
            if (key >= 8) {
                if (part == EquipSlot.WINGS) {
                    if (key == 10)
                        wingsValue = (byte) value;
                }
                if (key == 9) {
                    extraValue = value;
                }
            } else if (value >= 1) {
                AttributeType attrType = AttributeType.fromIndex(key);
                // Grows by one per kept property, so the affixes stay in XML order.
                affixes = Arrays.copyOf(affixes, affixes.length + 1);
                affixes[affixes.length - 1] = new Attribute(attrType, value);
            }
        }
        // Non-wing equipment must end up with at least two affixes; in loadEquips the exception
        // ends the whole load.
        if (affixes.length < 2 && part != EquipSlot.WINGS)
            throw new RuntimeException("装备 " + uniqueId + "," + name + " 没有成长属性！！");

        attrGroupNode = XmlUtil.getChild(node, "AdditionalProperty");
        Element[] elements = XmlUtil.getChildren(attrGroupNode, "Property");
        // Sized to the affix count and filled by position: with three affixes and two kept entries
        // a and b, the result is {a, b, 0}. A fourth kept entry would run past the end and throw.
        additionalValues = new int[affixes.length];
        int index = 0;
        for (Element attrNode : elements) {
            key = Integer.parseInt(XmlUtil.getValue(attrNode, "key"));
            value = Integer.parseInt(XmlUtil.getValue(attrNode, "value"));
            // Only keys 16 to 23 with a positive value are kept. The key itself is not stored, so
            // order alone places each value.
            if (value >= 1 && key >= 16 && key < 24) {
                additionalValues[index] = value;
                index++;
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public int getExtra() {
        return extraValue;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public short getLevel() {
        return level;
    }

    @Override
    public byte getKind() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Any PropInfo with the same kind and id counts as equal, not just an Equipment.
        if (o instanceof PropInfo) {
            PropInfo def = (PropInfo) o;
            return (def.getKind() == getKind() && def.getUniqueId() == getUniqueId());
        }
        return false;

    }

    public EquipSlot getPart() {
        return part;
    }

    /**
     * Always null for this type.
     */
    public byte[] getExtraBytes() {
        return null;
    }

    public boolean isTradable() {
        return tradable;
    }

    @Override
    public int hashCode() {
        return (getKind() << (getUniqueId() + 10));
    }

    public boolean isSellable() {
        return sellable;
    }

    public int getPrice() {
        return price;
    }

    public int getSellPrice() {
        return sellPrice;
    }

    public Attribute[] getAffixes() {
        return affixes;
    }

    @Override
    public short getIcon() {
        return icon;
    }

    public byte getColor() {
        return color;
    }

    public byte getUpgradeFlag() {
        return upgradeFlag;
    }

    @Override
    public byte getQualityColor() {
        return qualityColor;
    }

    public int getEnhanceLevel() {
        return enhanceLevel;
    }

    public byte getWingsValue() {
        return wingsValue;
    }

    public List getOptions() {
        return options;
    }

    public int[] getAdditionalValues() {
        return additionalValues;
    }

    @Override
    public short getLevelRequirement() {
        // The level requirement is the definition's own level.
        return getLevel();
    }
}
