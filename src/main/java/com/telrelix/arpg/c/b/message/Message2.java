/*
 * The contract for outgoing messages: getOpcode gives a short code, and write serializes the
 * message into a ByteBuf. Each implementation shown writes its own opcode as the first short in
 * write, then its fields, so code and body always travel together. The constants name opcodes by
 * their numeric value.
 */
package com.telrelix.arpg.c.b.message;

import com.telrelix.bytes.ByteBuf;

public interface Message2
{
    /**
     * Interface fields are implicitly public static final, so the explicit modifiers change
     * nothing. Implementing classes use these names unqualified, such as OPCODE_42 in
     * BattleEndMessage.
     */
    public static final short OPCODE_NONE = -1;
    public static final short OPCODE_0 = 0;
    public static final short OPCODE_1 = 1;
    public static final short OPCODE_2 = 2;
    public static final short OPCODE_3 = 3;
    public static final short OPCODE_5 = 5;
    public static final short OPCODE_6 = 6;
    public static final short OPCODE_7 = 7;
    public static final short OPCODE_8 = 8;
    public static final short OPCODE_9 = 9;
    public static final short OPCODE_10 = 10;
    public static final short OPCODE_12 = 12;
    public static final short OPCODE_13 = 13;
    public static final short OPCODE_14 = 14;
    public static final short OPCODE_15 = 15;
    public static final short OPCODE_16 = 16;
    public static final short OPCODE_17 = 17;
    public static final short OPCODE_18 = 18;
    public static final short OPCODE_19 = 19;
    public static final short OPCODE_20 = 20;
    public static final short OPCODE_21 = 21;
    public static final short OPCODE_22 = 22;
    public static final short OPCODE_25 = 25;
    public static final short OPCODE_26 = 26;
    public static final short OPCODE_27 = 27;
    public static final short OPCODE_28 = 28;
    public static final short OPCODE_29 = 29;
    public static final short OPCODE_30 = 30;
    public static final short OPCODE_31 = 31;
    public static final short OPCODE_32 = 32;
    public static final short OPCODE_33 = 33;
    /**
     * OPCODE_56 and OPCODE_56B both equal 56, so a comparison on the opcode value cannot tell them
     * apart.
     */
    public static final short OPCODE_56 = 56;
    public static final short OPCODE_35 = 35;
    public static final short OPCODE_36 = 36;
    public static final short OPCODE_37 = 37;
    public static final short OPCODE_38 = 38;
    public static final short OPCODE_39 = 39;
    public static final short OPCODE_40 = 40;
    public static final short OPCODE_41 = 41;
    public static final short OPCODE_42 = 42;
    public static final short OPCODE_43 = 43;
    public static final short OPCODE_44 = 44;
    public static final short OPCODE_45 = 45;
    public static final short OPCODE_46 = 46;
    public static final short OPCODE_47 = 47;
    public static final short OPCODE_50 = 50;
    public static final short OPCODE_100 = 100;
    public static final short OPCODE_51 = 51;
    public static final short OPCODE_52 = 52;
    public static final short OPCODE_53 = 53;
    public static final short OPCODE_54 = 54;
    public static final short OPCODE_55 = 55;
    public static final short OPCODE_56B = 56;
    public static final short OPCODE_57 = 57;
    public static final short OPCODE_58 = 58;
    public static final short OPCODE_59 = 59;
    public static final short OPCODE_60 = 60;
    public static final short OPCODE_61 = 61;
    public static final short OPCODE_62 = 62;
    public static final short OPCODE_63 = 63;
    public static final short OPCODE_65 = 65;
    public static final short OPCODE_66 = 66;
    public static final short OPCODE_67 = 67;
    public static final short OPCODE_68 = 68;
    public static final short OPCODE_69 = 69;

    public static final short OPCODE_70 = 70;
    public static final short OPCODE_71 = 71;
    public static final short OPCODE_72 = 72;
    public static final short OPCODE_73 = 73;
    public static final short OPCODE_74 = 74;
    public static final short OPCODE_75 = 75;
    public static final short OPCODE_76 = 76;
    public static final short OPCODE_77 = 77;
    public static final short OPCODE_78 = 78;
    public static final short OPCODE_79 = 79;
    /**
     * 727 and 709 still fit in a short, the width getOpcode returns and write puts on the wire.
     */
    public static final short OPCODE_727 = 727;
    public static final short OPCODE_709 = 709;

    /**
     * Implementations return one fixed constant from this interface: BattleEndMessage 42,
     * BattleStateMessage 58, ItemUpdateMessage 57, NpcInfoMessage 1 and PlayerStatsMessage 3.
     */
    public short getOpcode();

    /**
     * The implementations shown all begin by putting getOpcode() as a short, so the body follows
     * its code. A new implementation must keep that order to match them.
     */
    public void write(ByteBuf buf);

}
