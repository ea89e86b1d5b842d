/*
 * Holds one item definition read from an XML element. loadFromXml parses the scalar fields and
 * collects each non-zero affected property into the shared properties map. It then derives an
 * optional attribute buff from keys 10–15, builds the use effect for itemType through
 * PropEffectFactory, and passes that same map to the effect's loadParams. The setters let a record
 * be built by hand, in which case prepare creates the effect later. Equality between records uses
 * kind and unique id only.
 */
package com.telrelix.arpg.domain.item.prop;

import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.item.prop.effect.PropEffect;
import com.telrelix.arpg.domain.item.prop.effect.PropEffectFactory;
import com.telrelix.util.time.XmlUtil;

import java.util.HashMap;

import org.w3c.dom.Element;

public class Prop implements PropInfo {
	public int getUniqueId() {
		return uniqueId;
	}

	/**
	 * Looks up by the boxed key and returns null when the key was never stored, including when the
	 * XML value was zero.
	 */
	public Integer getProperty(int key) {
		return (Integer) properties.get(key);
	}

	public void setQualityColor(byte qualityColor) {
		this.qualityColor = qualityColor;
	}

	public void setBuff(Attribute buff) {
		this.buff = buff;
	}

	public void setEffect(PropEffect effect) {
		this.effect = effect;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setProperties(HashMap properties) {
		this.properties = properties;
	}

	public void loadFromXml(Element element) {
		// Each numeric field goes through parseInt, parseShort or parseByte, so a non-numeric
		// value throws NumberFormatException and stops the load partway. Fields set before the
		// failure keep their new values.
		uniqueId = Integer.parseInt(XmlUtil.getValue(element, "uniqueID"));
		name = XmlUtil.getValue(element, "name");
		desc = XmlUtil.getValue(element, "desc");
		descShort = XmlUtil.getValue(element, "desc_short");
		icon = Short.parseShort(XmlUtil.getValue(element, "icon"));
		target = Byte.parseByte(XmlUtil.getValue(element, "target"));
		type = Byte.parseByte(XmlUtil.getValue(element, "type"));
		fromLevel = Short.parseShort(XmlUtil.getValue(element, "fromLevel"));
		toLevel = Short.parseShort(XmlUtil.getValue(element, "toLevel"));
		upper = Short.parseShort(XmlUtil.getValue(element, "upper"));
		itemType = Byte.parseByte(XmlUtil.getValue(element, "itemType"));
		// upper is clamped to at least 1, so 0 or -5 in the XML both become 1.
		if (upper < 1)
			upper = 1;
		// Only the exact text "1" counts as true; "true", "yes" or "2" all give false.
		tradable = XmlUtil.getValue(element, "bTrade").equals("1");
		sellable = XmlUtil.getValue(element, "bSell").equals("1");
		price = Integer.parseInt(XmlUtil.getValue(element, "price"));
		sellPrice = Integer.parseInt(XmlUtil.getValue(element, "sellPrice"));
		qualityColor = Byte.parseByte(XmlUtil.getValue(element, "qulitityColor"));
		// A negative colour aborts the load with an IllegalArgumentException that names the id.
		// The property map and the effect are left as they were.
		if (qualityColor < 0) {
			qualityColor = 0;
			throw new IllegalArgumentException(
					(new StringBuilder("propId=")).append(uniqueId).append("'s qulitityColor < 1").toString());
		}
		org.w3c.dom.Element ps[] = XmlUtil.getChildren(XmlUtil.getChild(element, "AffectedProperty"),
				"Property");
		org.w3c.dom.Element aelement[] = ps;
		int i = aelement.length;
		// Each Property child supplies integer key and value attributes. properties is not cleared
		// first, so on a second load the entries from the first one remain unless the same key is
		// written again.
		for (int j = 0; j < i; j++) {
			org.w3c.dom.Element pe = aelement[j];
			int key = Integer.parseInt(pe.getAttribute("key"));
			int value = Integer.parseInt(pe.getAttribute("value"));
			// A zero value is never stored, so effects see that key as absent rather than as 0.
			if (value != 0) {
				properties.put(Integer.valueOf(key), Integer.valueOf(value));
				// Keys 10 through 15 map to attribute indices 8 through 13, for example key 12
				// with value 30 gives index 10 and amount 30. If several of these keys are
				// present, the last one read becomes the buff.
				if (key >= 10 && key < 16) {
					int keyIndex = key - 2;
					buff = new Attribute(AttributeType.fromIndex(keyIndex), value);
				}
			}
		}

		// The effect is built only after the map is complete, because loadParams reads its
		// parameters from it; this also replaces any effect from an earlier load.
		effect = PropEffectFactory.create(itemType);
		effect.loadParams(properties);
	}

	/**
	 * Makes sure the record has its use effect before it is handed out; a loaded record already
	 * has one.
	 */
	public void prepare() {
		if (effect == null) {
			effect = PropEffectFactory.create(itemType);
			effect.loadParams(properties);
		}
	}

	/**
	 * The map is created here, so getProperty and loadParams work on a record built by hand.
	 * toLevel defaults to 50 until it is set.
	 */
	public Prop() {
		toLevel = 50;
		buff = null;
		properties = new HashMap();
	}

	public void setIcon(short icon) {
		this.icon = icon;
	}

	public void setTradable(boolean tradable) {
		this.tradable = tradable;
	}

	public String getName() {
		return name;
	}

	public void setTarget(byte target) {
		this.target = target;
	}

	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}

	public void setDescShort(String descShort) {
		this.descShort = descShort;
	}

	public void setFromLevel(short fromLevel) {
		this.fromLevel = fromLevel;
	}

	public void setSellable(boolean sellable) {
		this.sellable = sellable;
	}

	public byte getTarget() {
		return target;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setToLevel(short toLevel) {
		this.toLevel = toLevel;
	}

	public String getDesc() {
		return desc;
	}

	public void setItemType(byte itemType) {
		this.itemType = itemType;
	}

	public void setSellPrice(int sellPrice) {
		this.sellPrice = sellPrice;
	}

	public void setUpper(short upper) {
		this.upper = upper;
	}

	public short getFromLevel() {
		return fromLevel;
	}

	/**
	 * Any PropInfo with the same kind and unique id is equal, even one of another class.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof PropInfo) {
			PropInfo def = (PropInfo) obj;
			return def.getKind() == getKind() && def.getUniqueId() == getUniqueId();
		} else {
			return false;
		}
	}

	public short getToLevel() {
		return toLevel;
	}

	public short getUpper() {
		return upper;
	}

	public boolean isTradable() {
		return tradable;
	}

	public int hashCode() {
		return getKind() << getUniqueId() + 10;
	}

	public boolean isSellable() {
		return sellable;
	}

	public byte getItemType() {
		return itemType;
	}

	public int getPrice() {
		return price;
	}

	public int getSellPrice() {
		return sellPrice;
	}

	/**
	 * Fixed at 1 for every Prop, so among Props equality depends on the unique id alone.
	 */
	public byte getKind() {
		return 1;
	}

	public short getIcon() {
		return icon;
	}

	public byte getType() {
		return type;
	}

	public String getDescShort() {
		return descShort;
	}

	public byte getQualityColor() {
		return qualityColor;
	}

	public PropEffect getEffect() {
		return effect;
	}

	public Attribute getBuff() {
		return buff;
	}

	public HashMap getProperties() {
		return properties;
	}

	/**
	 * The level requirement is the lower bound fromLevel; toLevel plays no part in it.
	 */
	public short getLevelRequirement() {
		return getFromLevel();
	}

	private int uniqueId;
	private String name;
	private String desc;
	private String descShort;
	private short icon;
	private byte target;
	private byte type;
	private short fromLevel;
	private short toLevel;
	private short upper;
	private boolean tradable;
	private boolean sellable;
	private byte itemType;
	private int price;
	private int sellPrice;
	private byte qualityColor;
	private PropEffect effect;
	private Attribute buff;
	/**
	 * Raw map from Integer key to Integer value. The effect's loadParams gets this same object,
	 * and getProperties returns it without copying.
	 */
	private HashMap properties;
}
