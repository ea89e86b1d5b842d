/*
 * Base for messages sent with opcode 50 that carry a sub-code and a body written by the subclass.
 * It holds a large table of short opcode constants and byte sub-code constants, each named by its
 * own numeric value. write fixes the wire order: getOpcode as a short, then getSubCode as a short,
 * then writeBody. Subclasses must supply getSubCode and writeBody, and they can also override
 * getOpcode, since write reads it through a virtual call.
 */
package com.telrelix.arpg.c.b.message;

import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.bytes.ByteBuf;

/**
 * Implements both Message2 and GameServices; the Message2 methods defined here are getOpcode and
 * the fixed three-part write, while the sub-code and body stay abstract.
 */
public abstract class BaseMessage implements Message2, GameServices {

	/**
	 * Each constant's name ends in its own value, so OPCODE_n equals n; the values are grouped by
	 * blank lines but not sorted, and declaration order does not affect them.
	 */
	public static final short OPCODE_1 = 1;
	public static final short OPCODE_2 = 2;
	public static final short OPCODE_3 = 3;
	public static final short OPCODE_4 = 4;
	public static final short OPCODE_5 = 5;
	public static final short OPCODE_6 = 6;
	public static final short OPCODE_7 = 7;

	/**
	 * The sequence skips 8: this class declares no OPCODE_8.
	 */
	public static final short OPCODE_9 = 9;
	public static final short OPCODE_10 = 10;
	public static final short OPCODE_11 = 11;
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

	public static final short OPCODE_23 = 23;
	public static final short OPCODE_24 = 24;
	public static final short OPCODE_25 = 25;
	public static final short OPCODE_26 = 26;
	public static final short OPCODE_27 = 27;
	/**
	 * OPCODE_0 is declared out of numeric order after 27, but it is still a plain compile-time
	 * constant with value 0.
	 */
	public static final short OPCODE_0 = 0;
	
	public static final short OPCODE_43 = 43;
	public static final short OPCODE_44 = 44;
	public static final short OPCODE_45 = 45;
	public static final short OPCODE_46 = 46;
	public static final short OPCODE_47 = 47;
	public static final short OPCODE_48 = 48;
	/**
	 * Here 52 is declared before 49 and 54 before 50, another ordering that has no effect on the
	 * values.
	 */
	public static final short OPCODE_52 = 52;
	public static final short OPCODE_49 = 49;
	public static final short OPCODE_54 = 54;
	public static final short OPCODE_50 = 50;
	public static final short OPCODE_51 = 51;
	public static final short OPCODE_53 = 53;
	public static final short OPCODE_55 = 55;
	
	/**
	 * From 256 onward the values no longer fit in a byte, so the opcodes are typed short; a short
	 * literal above 32767 would not compile, and every value in this class is at most 754.
	 */
	public static final short OPCODE_256 = 256;
	public static final short OPCODE_257 = 257;
	public static final short OPCODE_258 = 258;
	public static final short OPCODE_259 = 259;
	public static final short OPCODE_260 = 260;
	public static final short OPCODE_261 = 261;
	public static final short OPCODE_262 = 262;
	public static final short OPCODE_263 = 263;
	
	public static final short OPCODE_264 = 264;
	public static final short OPCODE_265 = 265;
	public static final short OPCODE_266 = 266;
	public static final short OPCODE_267 = 267;
	public static final short OPCODE_268 = 268;

	public static final short OPCODE_28 = 28;
	public static final short OPCODE_29 = 29;
	public static final short OPCODE_30 = 30;
	/**
	 * This run counts down from 748 to 738 across the next three blocks.
	 */
	public static final short OPCODE_748 = 748;
	public static final short OPCODE_747 = 747;
	public static final short OPCODE_746 = 746;
	public static final short OPCODE_745 = 745;
	public static final short OPCODE_744 = 744;
	
	public static final short OPCODE_743 = 743;
	public static final short OPCODE_742 = 742;
	public static final short OPCODE_741 = 741;
	public static final short OPCODE_740 = 740;
	public static final short OPCODE_739 = 739;
	
	public static final short OPCODE_738 = 738;

	public static final short OPCODE_31 = 31;
	public static final short OPCODE_32 = 32;
	public static final short OPCODE_33 = 33;
	public static final short OPCODE_34 = 34;
	public static final short OPCODE_35 = 35;
	public static final short OPCODE_36 = 36;
	public static final short OPCODE_37 = 37;
	public static final short OPCODE_38 = 38;
	public static final short OPCODE_39 = 39;
	public static final short OPCODE_40 = 40;
	public static final short OPCODE_41 = 41;
	public static final short OPCODE_42 = 42;
	/**
	 * Values jump from 42 to 115 here, and the following lines mix the 100s, 200s and 500s ranges
	 * without sorting.
	 */
	public static final short OPCODE_115 = 115;
	public static final short OPCODE_116 = 116;
	public static final short OPCODE_117 = 117;
	public static final short OPCODE_118 = 118;
	public static final short OPCODE_119 = 119;
	public static final short OPCODE_200 = 200;
	public static final short OPCODE_201 = 201;
	public static final short OPCODE_202 = 202;
	public static final short OPCODE_203 = 203;
	public static final short OPCODE_204 = 204;
	public static final short OPCODE_205 = 205;
	public static final short OPCODE_206 = 206;
	public static final short OPCODE_207 = 207;
	public static final short OPCODE_208 = 208;
	public static final short OPCODE_209 = 209;
	public static final short OPCODE_220 = 220;
	public static final short OPCODE_210 = 210;
	public static final short OPCODE_211 = 211;
	public static final short OPCODE_212 = 212;
	public static final short OPCODE_213 = 213;
	public static final short OPCODE_214 = 214;
	public static final short OPCODE_215 = 215;
	public static final short OPCODE_216 = 216;
	public static final short OPCODE_217 = 217;
	public static final short OPCODE_218 = 218;
	public static final short OPCODE_219 = 219;
	public static final short OPCODE_269 = 269;
	public static final short OPCODE_270 = 270;
	public static final short OPCODE_271 = 271;
	public static final short OPCODE_272 = 272;
	public static final short OPCODE_273 = 273;
	public static final short OPCODE_274 = 274;
	public static final short OPCODE_275 = 275;
	public static final short OPCODE_276 = 276;
	public static final short OPCODE_277 = 277;
	public static final short OPCODE_278 = 278;
	public static final short OPCODE_279 = 279;
	public static final short OPCODE_280 = 280;
	public static final short OPCODE_101 = 101;
	public static final short OPCODE_102 = 102;
	public static final short OPCODE_103 = 103;
	public static final short OPCODE_104 = 104;
	public static final short OPCODE_105 = 105;
	public static final short OPCODE_106 = 106;
	public static final short OPCODE_107 = 107;
	public static final short OPCODE_108 = 108;
	public static final short OPCODE_109 = 109;
	public static final short OPCODE_110 = 110;
	public static final short OPCODE_111 = 111;
	public static final short OPCODE_112 = 112;
	public static final short OPCODE_113 = 113;
	public static final short OPCODE_114 = 114;
	public static final short OPCODE_543 = 543;
	public static final short OPCODE_544 = 544;
	public static final short OPCODE_545 = 545;
	public static final short OPCODE_546 = 546;

	/**
	 * The 401, 600 and 700 series start here; 607 is declared after 705, and 610 and 611 after
	 * 708.
	 */
	public static final short OPCODE_401 = 401;
	public static final short OPCODE_600 = 600;
	public static final short OPCODE_601 = 601;
	public static final short OPCODE_603 = 603;
	public static final short OPCODE_604 = 604;
	public static final short OPCODE_605 = 605;
	public static final short OPCODE_606 = 606;
	public static final short OPCODE_608 = 608;
	public static final short OPCODE_609 = 609;
	public static final short OPCODE_700 = 700;

	public static final short OPCODE_702 = 702;
	public static final short OPCODE_703 = 703;
	public static final short OPCODE_704 = 704;
	public static final short OPCODE_705 = 705;
	public static final short OPCODE_607 = 607;

	public static final short OPCODE_706 = 706;
	public static final short OPCODE_707 = 707;
	public static final short OPCODE_708 = 708;
	public static final short OPCODE_610 = 610;
	public static final short OPCODE_611 = 611;

	public static final short OPCODE_709 = 709;
	public static final short OPCODE_730 = 730;

	public static final short OPCODE_221 = 221;
	public static final short OPCODE_223 = 223;
	public static final short OPCODE_222 = 222;
	public static final short OPCODE_224 = 224;
	public static final short OPCODE_225 = 225;
	public static final short OPCODE_226 = 226;
	public static final short OPCODE_227 = 227;
	public static final short OPCODE_228 = 228;
	public static final short OPCODE_229 = 229;

	public static final short OPCODE_501 = 501;
	public static final short OPCODE_502 = 502;
	public static final short OPCODE_510 = 510;

	public static final short OPCODE_520 = 520;
	public static final short OPCODE_521 = 521;
	public static final short OPCODE_522 = 522;
	public static final short OPCODE_523 = 523;
	public static final short OPCODE_524 = 524;
	public static final short OPCODE_525 = 525;
	public static final short OPCODE_526 = 526;
	public static final short OPCODE_527 = 527;
	public static final short OPCODE_528 = 528;
	public static final short OPCODE_529 = 529;
	public static final short OPCODE_539 = 539;
	public static final short OPCODE_540 = 540;
	public static final short OPCODE_541 = 541;
	public static final short OPCODE_542 = 542;
	public static final short OPCODE_749 = 749;

	public static final short OPCODE_731 = 731;
	public static final short OPCODE_732 = 732;
	public static final short OPCODE_733 = 733;
	public static final short OPCODE_734 = 734;
	public static final short OPCODE_736 = 736;
	public static final short OPCODE_602 = 602;

	/**
	 * Sub-codes are bytes rather than shorts; when a subclass returns one from getSubCode it is
	 * widened to short, and write then emits it with putShort, the same way as the opcode.
	 */
	public static final byte SUBCODE_0 = 0;
	public static final byte SUBCODE_1 = 1;
	public static final byte SUBCODE_2 = 2;
	public static final byte SUBCODE_3 = 3;
	public static final byte SUBCODE_4 = 4;
	public static final byte SUBCODE_5 = 5;
	/**
	 * Opcode constants resume after the sub-codes and are again unsorted, e.g. 751 comes before
	 * 711 and 754 before 715.
	 */
	public static final short OPCODE_710 = 710;
	public static final short OPCODE_714 = 714;
	public static final short OPCODE_751 = 751;
	public static final short OPCODE_711 = 711;
	public static final short OPCODE_712 = 712;
	public static final short OPCODE_713 = 713;
	public static final short OPCODE_754 = 754;
	public static final short OPCODE_715 = 715;
	public static final short OPCODE_716 = 716;
	public static final short OPCODE_717 = 717;
	public static final short OPCODE_750 = 750;
	public static final short OPCODE_720 = 720;
	public static final short OPCODE_735 = 735;

	/**
	 * 500, 503 and 504 are spread over separate blocks, and 501, 502 and 510 are declared earlier.
	 */
	public static final short OPCODE_500 = 500;

	public static final short OPCODE_503 = 503;
	public static final short OPCODE_504 = 504;

	public static final short OPCODE_721 = 721;
	public static final short OPCODE_729 = 729;
	public static final short OPCODE_737 = 737;

	public static final short OPCODE_722 = 722;
	public static final short OPCODE_723 = 723;

	public static final short OPCODE_726 = 726;
	public static final short OPCODE_724 = 724;
	public static final short OPCODE_725 = 725;

	public static final short OPCODE_727 = 727;
	public static final short OPCODE_728 = 728;

	/**
	 * Returns the literal 50 rather than OPCODE_50, though the two are equal; changing this value
	 * changes the first field of every subclass's output unless the subclass overrides it.
	 */
	@Override
	public short getOpcode() {
		return 50;
	}

	/**
	 * Writes the opcode, then the sub-code, then the subclass body.
	 */
	@Override
	public void write(final ByteBuf buf) {
		// getOpcode is called virtually here, so an override in a subclass replaces the 50 on the
		// wire.
		buf.putShort(getOpcode());
		// The sub-code follows at once, with no length or separator, so a reader must parse it at
		// this fixed position.
		buf.putShort(getSubCode());
		// The body comes last and its layout belongs entirely to the subclass; writeBody must not
		// write the opcode or sub-code again, since they are already in buf.
		writeBody(buf);
	}

	/**
	 * Returns the value written after the opcode; the byte SUBCODE constants fit here by widening.
	 */
	public abstract short getSubCode();

	/**
	 * Appends the subclass's own fields to buf after the header; this class calls it only from
	 * write, so calling it alone produces a body without the opcode and sub-code.
	 */
	public abstract void writeBody(final ByteBuf buf);
}
