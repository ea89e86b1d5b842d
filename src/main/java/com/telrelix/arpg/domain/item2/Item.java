/*
 * Abstract base for inventory items: subclasses supply identity and display data, and this class
 * adds copying and a text key. toString yields type;id, and toKey gives the same plus a trailing
 * semicolon.
 */
package com.telrelix.arpg.domain.item2;

import com.telrelix.arpg.domain.item.prop.PropInfo;

import java.util.concurrent.atomic.AtomicLong;

public abstract class Item implements Cloneable {

    public static final byte TYPE_EQUIP = 0;
    public static final byte TYPE_OTHER = 1;
    public static final AtomicLong nextId = new AtomicLong();

    public abstract boolean isTradable();

    public abstract int getId();

    public abstract byte getType();

    public abstract byte getColor();

    public abstract String getName();

    public abstract int getCount();

    public abstract int getPrice();

    public abstract short getIcon();

    public abstract String getDescription();

    public abstract boolean isSellable();

    public abstract short getLevel();

    public abstract PropInfo getDefinition();

    public void reset() {
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Makes a shallow copy through Object.clone, so arrays and objects inside are shared with the
     * original. Because Item implements Cloneable, the catch is not reached and null is not
     * returned.
     */
    public Item copy() {
        Item result = null;
        try {
            result = (Item) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getType()).append(";");
        sb.append(getId());


        return sb.toString();
    }

    public String toKey() {
        StringBuffer sff = new StringBuffer();
        sff.append(getType()).append(";");
        sff.append(getId()).append(";");
        return sff.toString();
    }
}
