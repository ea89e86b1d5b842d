/*
 * Holds the game domain's shared fixed values as interface fields: flags and markers, counts,
 * millisecond durations, per-index lookup tables, index permutation tables and preset attribute
 * modifier lists. Nothing is computed except when the interface is initialized, which builds the
 * arrays, the lists and the set. A final field fixes only the reference. Array elements, list
 * elements and the set's contents can still be written, and every reader sees any such write.
 */
package com.telrelix.arpg.domain.common;

import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Fields in an interface are implicitly public static final. Primitive and String fields with
 * constant initializers are inlined into the classes that use them, so a changed value takes
 * effect in a caller only once that caller is recompiled.
 */
public interface GameConstants {
   int ONE = 1;
   byte TYPE_NONE = 0;
   byte STATE_IDLE = 0;
   byte TYPE_SINGLE = 1;
   byte TYPE_DOUBLE = 2;
   byte TYPE_TRIPLE = 3;
   byte TYPE_QUAD = 4;
   byte TYPE_QUINT = 5;
   byte GRADE_ONE = 1;
   byte GRADE_TWO = 2;

   int MODE_ONE = 1;
   int SEVEN_COUNT = 7;
   int SIX_COUNT = 6;
   int THREE_COUNT = 3;
   int LEVEL_CAP_PRIMARY = 18;
   int LEVEL_CAP_SECONDARY = 19;
   int LEVEL_CAP_TERTIARY = 20;

   byte SLOT_FIRST = 1;
   byte MAX_BYTE_LIMIT = 99;
   long MILLIS_PER_SECOND = 1000L;
   /**
    * Each larger unit is built from the one above: 60 × 1000 = 60000, 60 × 60000 = 3600000, 24 ×
    * 3600000 = 86400000.
    */
   long MILLIS_PER_MINUTE = 60000L;
   long MILLIS_PER_HOUR = 3600000L;
   long MILLIS_PER_DAY = 86400000L;
   int INDEX_ZERO = 0;
   int INDEX_ONE = 1;

   boolean PERCENT = true;
   byte OFFSET_NEG_TWO = -2;
   byte NONE_MARKER = -1;
   int PERCENT_FULL = 100;

   int TEN_UNITS = 10;
   byte UNSET_MARKER = -1;
   byte SLOT_FOUR = 4;
   byte SLOT_NONE = 0;
   byte SLOT_FIVE = 5;
   int FIFTY_UNITS = 50;
   String CODE_KEY_ONE = "zxxzdj";
   int TWENTY_FIVE_UNITS = 25;
   byte ROLE_FIRST = 1;
   byte ROLE_SECOND = 2;
   byte ROLE_THIRD = 3;
   byte ROLE_FOURTH = 4;
   byte ROLE_FIFTH = 5;
   int THIRTY_UNITS = 30;

   byte KIND_ZERO = 0;
   byte KIND_ONE = 1;
   byte KIND_TWO = 2;
   byte KIND_THREE = 3;

   int ID_BASE_ALPHA = 345;

   short STEP_SMALL = 5;
   short STEP_MEDIUM = 10;

   int COUNT_TEN = 10;
   int COUNT_THIRTY = 30;
   short DURATION_SHORT = 120;
   short DURATION_LONG = 600;
   int THRESHOLD_MID = 150;

   byte BONUS_STEP = 5;
   int COUNT_HUNDRED = 100;
   byte OFFSET_NEG_THREE = -3;

   String RESOURCE_PATH = "res/";

   byte QUALITY_TWO = 2;
   byte LIMIT_THIRTY = 30;

   short CHANCE_TEN = 10;
   short CHANCE_THREE_HUNDRED = 300;

   byte LEVEL_ZERO = 0;
   byte LEVEL_ONE_TIER = 1;
   byte LEVEL_TWO_TIER = 2;

   double RATIO_THREE = 3.0;
   double RATIO_ONE_HALF = 1.5;
   int REPEAT_TEN = 10;
   int REPEAT_THREE = 3, REPEAT_FIVE = 5;
   byte CAP_FORTY = 40;
   short RANGE_FIVE = 5;

   String HD_JH_KEY = "hd_jh";
   String ZC_CA_KEY = "zc_ca";
   String AC_ALC_KEY = "ac_alc";

   byte FLAG_CLEAR = 0;

   /**
    * This is evaluated left to right: 5 * 60 is int 300, and multiplying by 1000L gives the long
    * 300000, the same value as 5 × MILLIS_PER_MINUTE.
    */
   long MILLIS_FIVE_MINUTES = 5 * 60 * 1000L;

   byte LETTER_COUNT = 26;
   byte ALPHABET_SIZE = 26;
   byte CODE_ZERO = 0;
   byte CODE_ONE = 1;
   String CHARSET_NAME = "UTF-8";
   int MAX_SAFE_VALUE = 999999999;

   byte STATUS_OFF   = 0;
   byte STATUS_ON    = +1;
   short HALF_HUNDRED = 50;

   int     POS_ZERO  = 0;
   byte POS_MINUS_ONE= -1;

   byte NONE_ZERO    = 0;
   byte NONE_ONE     = 1;
   byte NONE_TWO     = 2;
   byte NONE_MINUS   = -1;

   byte PHASE_ZERO   = 0;
   byte PHASE_ONE    = 1;
   byte PHASE_TWO    = 2;
   byte PHASE_THREE  = 3;

   String UI_PREFIX          = "ui";

   int ICON_ID_A = 71, ICON_ID_B = 35;
   int ICON_ID_C = 70, ICON_ID_D = 72;
   int ICON_ID_NONE               = 0;

   /**
    * Holds 100 entries, indexes 0 to 99, in five runs of 20. Within the first run, values rise by
    * about 16 per step. Each new run starts with a jump, for example from 459 at index 19 to 649
    * at index 20.
    */
   int[] HERO_POWER_BY_LEVEL = new int[]{158, 174, 190, 206, 222, 238, 253, 269, 285, 301, 317, 333, 348, 364, 380, 396, 412, 428, 444, 459, 649, 681, 713, 744, 776, 808, 840, 871, 903, 935, 966, 998, 1030, 1061, 1093, 1125, 1156, 1188, 1220, 1251, 1675, 1738, 1802, 1865, 1929, 1992, 2055, 2119, 2182, 2245, 2309, 2372, 2435, 2499, 2562, 2625, 2689, 2752, 2816, 2879, 3956, 4083, 4209, 4336, 4463, 4590, 4716, 4843, 4970, 5097, 5223, 5350, 5477, 5603, 5730, 5857, 5984, 6110, 6237, 6364, 8690, 8943, 9196, 9450, 9703, 9957, 10210, 10464, 10717, 10971, 11224, 11477, 11731, 11984, 12238, 12491, 12745, 12998, 13251, 13505};

   String[] PLACE_NAMES = new String[]{"云霄宫", "千月谷", "般若寺", "羽林卫"};

   /**
    * Four rows, each holding the same two strings.
    */
   String[][] LOOKUP_PAIRS = new String[][]{{"Nzzbdj", "Nzzbzd"}, {"Nzzbdj", "Nzzbzd"},
         {"Nzzbdj", "Nzzbzd"}, {"Nzzbdj", "Nzzbzd"}};

   String[] PROFESSION_NAMES = new String[]{"所有职业"};
   /**
    * Nine ids followed by -1. The value 352 does not appear in the run.
    */
   int[]    SKILL_IDS        =new int[]{347, 348, 349, 350, 351, 353, 354, 355, 356, -1};
   int[] BUFF_IDS = new int[]{179, 181, 180, 182};

   /**
    * Has 12 rows, each a permutation of one half. Rows 0–5 reorder 6–11 and rows 6–11 reorder 0–5.
    * Within each half, row r repeats row r+3, for example rows 0 and 3.
    */
   byte[][]       PATTERN_TABLE_A=new byte[][]{{6, 7, 8, 9, 10, 11}, {7, 6, 8, 10, 9, 11},
         {8, 7, 6, 11, 10, 9}, {6, 7, 8, 9, 10, 11}, {7, 6, 8, 10, 9, 11}, {8, 7, 6, 11, 10, 9},
         {3, 4, 5, 0, 1, 2}, {4, 3, 5, 1, 0, 2}, {5, 4, 3, 2, 1, 0}, {3, 4, 5, 0, 1, 2},
         {4, 3, 5, 1, 0, 2}, {5, 4, 3, 2, 1, 0}};
   /**
    * Row r pairs the entries of PATTERN_TABLE_A row r at positions k and k+3, for k from 0 to 2.
    * For row 1, {7, 6, 8, 10, 9, 11} gives {7,10}, {6,9}, {8,11}.
    */
   byte[][][]     PATTERN_TABLE_B =new byte[][][]{
         {{6, 9}, {7, 10}, {8, 11}},
         {{7, 10}, {6, 9}, {8, 11}},
         {{8, 11}, {7, 10}, {6, 9}},
         {{6, 9}, {7, 10}, {8, 11}},
         {{7, 10}, {6, 9}, {8, 11}},
         {{8, 11}, {7, 10}, {6, 9}},
         {{3, 0}, {4, 1}, {5, 2}},
         {{4, 1}, {3, 0}, {5, 2}},
         {{5, 2}, {4, 1}, {3, 0}},
         {{3, 0}, {4, 1}, {5, 2}},
         {{4, 1}, {3, 0}, {5, 2}},
         {{5, 2}, {4, 1}, {3, 0}}};
   /**
    * Row r holds, as sets, the first three and the last three values of PATTERN_TABLE_A row r. For
    * row 8, {5,4,3} becomes {3,4,5}.
    */
   byte[][][]     PATTERN_TABLE_C =new byte[][][]{
         // 6-11 分为两组
         {{6, 7, 8}, {9, 10, 11}},
         {{6, 7, 8}, {9, 10, 11}},
         {{6, 7, 8}, {9, 10, 11}},
         {{6, 7, 8}, {9, 10, 11}},
         {{6, 7, 8}, {9, 10, 11}},
         {{6, 7, 8}, {9, 10, 11}},

         // 0-5 分为两组
         {{3, 4, 5}, {0, 1, 2}},
         {{3, 4, 5}, {0, 1, 2}},
         {{3, 4, 5}, {0, 1, 2}},
         {{3, 4, 5}, {0, 1, 2}},
         {{3, 4, 5}, {0, 1, 2}},
         {{3, 4, 5}, {0, 1, 2}}};
   /**
    * Row r lists in ascending order the half that PATTERN_TABLE_A row r does not use.
    */
   byte[][]       PATTERN_TABLE_D =new byte[][]{
         {0, 1, 2, 3, 4, 5},
         {0, 1, 2, 3, 4, 5},
         {0, 1, 2, 3, 4, 5},
         {0, 1, 2, 3, 4, 5},
         {0, 1, 2, 3, 4, 5},
         {0, 1, 2, 3, 4, 5},

         {6, 7, 8, 9, 10, 11},
         {6, 7, 8, 9, 10, 11},
         {6, 7, 8, 9, 10, 11},
         {6, 7, 8, 9, 10, 11},
         {6, 7, 8, 9, 10, 11},
         {6, 7, 8, 9, 10, 11}
   };
   /**
    * Row r lists in ascending order the same six values as PATTERN_TABLE_A row r. It is the mirror
    * image of PATTERN_TABLE_D.
    */
   byte[][]       PATTERN_TABLE_E =new byte[][]{
         {6, 7, 8, 9, 10, 11},
         {6, 7, 8, 9, 10, 11},
         {6, 7, 8, 9, 10, 11},
         {6, 7, 8, 9, 10, 11},
         {6, 7, 8, 9, 10, 11},
         {6, 7, 8, 9, 10, 11},

         {0, 1, 2, 3, 4, 5},
         {0, 1, 2, 3, 4, 5},
         {0, 1, 2, 3, 4, 5},
         {0, 1, 2, 3, 4, 5},
         {0, 1, 2, 3, 4, 5},
         {0, 1, 2, 3, 4, 5},
};

   byte[] PERCENT_STEPS = {1, 20, 40, 60, 80};

   /**
    * Six factors that fall from 1.0 at index 0 to 0.40 at index 5.
    */
   float[] MULTIPLIER_TABLE = {
         1.0f,
         0.65f,
         0.60f,
         0.50f,
         0.45f,
         0.40f,
   };

   /**
    * Holds 39 ids in ascending order: four scattered values, then 31 to 60, then five values above
    * 400.
    */
   int[]   LEVEL_IDS        = new int[]{4, 10, 16, 22,
         31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52,
         53, 54, 55, 56, 57, 58, 59, 60, 402, 404, 406, 408, 418};
   /**
    * Ten entries, each value repeated twice in a row, so indexes 2k and 2k+1 share a value.
    */
   int[]   COST_TABLE_A     = new int[]{40, 40, 79, 79, 132, 132, 198, 198, 264, 264};
   /**
    * Entry i is 3 × (i + 1), giving 3 at index 0 and 30 at index 9.
    */
   int[]  STEP_TABLE=new int[]{3, 6, 9, 12, 15, 18, 21, 24, 27, 30};
   int[] COST_TABLE_B       = new int[]{40, 61, 104, 146, 230, 315, 484, 653, 991, 1328};

   /**
    * Holds 100 entries. The step between neighbours roughly doubles every 20 indexes: about 10 up
    * to index 19 (306), then 21 (327 at index 20), about 42 from index 40 (771), about 84 from
    * index 60 (1658), and about 169 from index 80 (3432).
    */
   int[] EXP_REQUIRED       = new int[]{
         106, 116, 127, 137, 148, 158, 169, 180, 190, 201, 211, 222, 232, 243, 254, 264, 275,
         285, 296, 306, 327, 349, 370, 391, 412, 433, 454, 475, 496, 518, 539, 560, 581, 602,
         623, 644, 665, 686, 708, 729, 771, 813, 855, 898, 940, 982, 1024, 1067, 1109, 1151,
         1193, 1236, 1278, 1320, 1362, 1405, 1447, 1489, 1531, 1574, 1658, 1742, 1827, 1911,
         1996, 2080, 2165, 2249, 2334, 2418, 2503, 2587, 2672, 2756, 2841, 2925, 3010, 3094,
         3179, 3263, 3432, 3601, 3770, 3939, 4108, 4277, 4446, 4615, 4784, 4953, 5122, 5291,
         5460, 5629, 5798, 5966, 6135, 6304, 6473, 6642
   };
   int[]       PAIR_IDS         = new int[]{2, 0x12};
   /**
    * A permutation of 0 to 5.
    */
   byte[]      ORDER_TABLE=new byte[]{0, 5, 2, 3, 1, 4};

   /**
    * Four groups of six {id, flag} pairs. Groups 1 and 4 cover ids 1–6, group 2 covers 13–18 and
    * group 3 covers 7–12. Groups 1 and 4 differ only in the flag of id 4.
    */
   int[][][] GRID_TABLE=new int[][][]{
         // 第1组 (start: 0x1)
         {{0x1, 1}, {4, 1}, {2, 0}, {3, 0}, {5, 0}, {6, 0}},
         // 第2组 (start: 0xD)
         {{0xD, 1}, {0x10, 0}, {0xE, 0}, {0xF, 0}, {0x11, 0}, {0x12, 0}},
         // 第3组 (start: 0x7)
         {{7, 1}, {0xA, 0}, {8, 0}, {9, 0}, {0xB, 0}, {0xC, 0}},
         // 第4组 (start: 0x1)
         {{0x1, 1}, {4, 0}, {2, 0}, {3, 0}, {5, 0}, {6, 0}},
   };

   /**
    * Each of these lists passes PERCENT (true) as the third constructor argument. Arrays.asList
    * gives fixed-size lists, so add and remove throw, but set still works.
    */
   List<Attribute> ATTRIBUTE_SET_A =Arrays.asList(new Attribute(AttributeType.DAMAGE, 15.0, PERCENT),
         new Attribute(AttributeType.DEFEND, -12.0, PERCENT),
         new Attribute(AttributeType.MAXHP, -12.0, PERCENT));

   List<Attribute> ATTRIBUTE_SET_B =Arrays.asList(new Attribute(AttributeType.DEFEND, 20.0, PERCENT),
         new Attribute(AttributeType.MAXHP, 20.0, PERCENT),
         new Attribute(AttributeType.DAMAGE, -20.0, PERCENT),
         new Attribute(AttributeType.SPEED, -20.0, PERCENT));

   List<Attribute> ATTRIBUTE_SET_C =Arrays.asList(new Attribute(AttributeType.SPEED, 15.0, PERCENT),
         new Attribute(AttributeType.DEFEND, -12.0, PERCENT),
         new Attribute(AttributeType.MAXHP, -12.0, PERCENT));

   /**
    * Holds the same three entries as ATTRIBUTE_SET_C.
    */
   List<Attribute> ATTRIBUTE_SET_D =Arrays.asList(new Attribute(AttributeType.SPEED, 15.0, PERCENT),
         new Attribute(AttributeType.DEFEND, -12.0, PERCENT),
         new Attribute(AttributeType.MAXHP, -12.0, PERCENT));

   int[] GOLD_COSTS         = new int[]{79, 111, 151, 190, 230, 309, 388, 468, 547, 705, 864,
         1022, 1180, 1497, 1814, 2131, 2448, 3081, 3715, 4348};

   /**
    * Each entry is about half of the GOLD_COSTS entry at the same index: 40 for 79 and 2174 for
    * 4348.
    */
   int[] SILVER_COSTS       = new int[]{40, 56, 75, 95, 115, 155, 194, 234, 273, 353, 432, 511,
         590, 749, 907, 1065, 1224, 1541, 1857, 2174};

   // 颜色名称
   String[] COLOR_NAMES     = new String[]{"绿色", "蓝色", "紫色", "橙色", "金色"};

   /**
    * A boxed Integer is not a constant variable, so unlike the int constants it is read at run
    * time and not inlined.
    */
   Integer DEFAULT_CAP=25;

   /**
    * Row i is (i + 1) times the first row {10, 4, 2, 3, 2, 2}. Row 9 gives {100, 40, 20, 30, 20,
    * 20}.
    */
   int[][] STAT_GROWTH_TABLE= new int[][]{{10, 4, 2, 3, 2, 2}, {20, 8, 4, 6, 4, 4},
         {30, 12, 6, 9, 6, 6}, {40, 16, 8, 12, 8, 8}, {50, 20, 10, 15, 10, 10},
         {60, 24, 12, 18, 12, 12}, {70, 28, 14, 21, 14, 14}, {80, 32, 16, 24, 16, 16},
         {90, 36, 18, 27, 18, 18}, {100, 40, 20, 30, 20, 20}};

   /**
    * In decimal: 1, 3, 9, 16, 32, 64, 128, 256, 512, 999.
    */
   int[] MILESTONE_VALUES   = new int[]{1, 3, 9, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x3e7};

   /**
    * A raw, mutable HashSet built from an empty array. It starts with no elements, and anything
    * added is shared by every reader.
    */
   HashSet EMPTY_LOOKUP_SET=new HashSet<>(Arrays.asList(new String[0]));
}
