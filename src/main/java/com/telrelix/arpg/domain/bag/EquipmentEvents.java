/*
 * Declares the byte codes and callback methods shared by equipment listeners. The codes are
 * compile-time constants so implementations can use them directly as switch case labels, as
 * EquipmentSlots does for EVENT_TYPE_6.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.SaveFields;
import com.telrelix.arpg.domain.common.GameServices;

public interface EquipmentEvents extends SaveFields, GameServices {
    /**
     * Each constant's value equals the number in its name; EquipmentSlots compares an item's
     * getIcon value against 19, 29 and 39 from this set to choose how an upgrade proceeds.
     */
    public static final byte ENCHANT_LEVEL_19 = 19;
    public static final byte ENCHANT_LEVEL_20 = 20;
    public static final byte ENCHANT_LEVEL_21 = 21;
    public static final byte ENCHANT_LEVEL_22 = 22;
    public static final byte ENCHANT_LEVEL_23 = 23;
    public static final byte ENCHANT_LEVEL_24 = 24;
    public static final byte ENCHANT_LEVEL_25 = 25;
    public static final byte ENCHANT_LEVEL_26 = 26;
    public static final byte ENCHANT_LEVEL_27 = 27;
    public static final byte ENCHANT_LEVEL_28 = 28;
    public static final byte ENCHANT_LEVEL_29 = 29;
    public static final byte ENCHANT_LEVEL_30 = 30;
    public static final byte ENCHANT_LEVEL_32 = 32;
    public static final byte ENCHANT_LEVEL_33 = 33;
    public static final byte ENCHANT_LEVEL_35 = 35;
    public static final byte ENCHANT_LEVEL_36 = 36;
    public static final byte ENCHANT_LEVEL_37 = 37;
    public static final byte ENCHANT_LEVEL_38 = 38;
    public static final byte ENCHANT_LEVEL_39 = 39;
    public static final byte ENCHANT_LEVEL_40 = 40;
    public static final byte ENCHANT_LEVEL_41 = 41;
    public static final byte ENCHANT_LEVEL_42 = 42;
    /**
     * The event codes are listed out of numeric order. Implementations switch on these values, and
     * EquipmentSlots registers itself with its owner for 6, 8 and 9.
     */
    public static final byte EVENT_TYPE_5 = 5;
    public static final byte EVENT_TYPE_6 = 6;
    public static final byte EVENT_TYPE_7 = 7;
    public static final byte EVENT_TYPE_8 = 8;
    public static final byte EVENT_TYPE_9 = 9;
    public static final byte EVENT_TYPE_10 = 10;
    public static final byte EVENT_TYPE_11 = 11;
    public static final byte EVENT_TYPE_12 = 12;
    public static final byte EVENT_TYPE_3 = 3;
    public static final byte EVENT_TYPE_1 = 1;
    public static final byte EVENT_TYPE_0 = 0;
    public static final byte EVENT_TYPE_13 = 13;
    public static final byte EVENT_TYPE_14 = 14;
    public static final byte EVENT_TYPE_15 = 15;
    public static final byte EVENT_TYPE_16 = 16;
    public static final byte EVENT_TYPE_17 = 17;
    public static final byte EVENT_TYPE_2 = 2;

    /**
     * Called with one of the EVENT_TYPE codes, and the params layout depends on the code; for
     * EVENT_TYPE_6, EquipmentSlots reads params[0] as a Short level.
     */
    void handleEvent(byte event, Object[] params);

    /**
     * Receives the elapsed time in delta; EquipmentSlots implements it as an empty method.
     */
    void onTick(long delta);

    public void reset();
}
