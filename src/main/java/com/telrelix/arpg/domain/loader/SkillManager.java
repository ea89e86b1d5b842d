/*
 * Builds the skill registry from two XML files. loadSkills reads skill definitions from
 * res/skill/skillinfo.xml into a fresh map. It then calls loadSkillLevels, which reads
 * res/skill/skilldata.xml to fill each skill's table of key codes and per-level values, and turns
 * each key code into an attribute bonus or an attached effect. The new map replaces the shared
 * skills field only after both passes finish, and getSkill reads from that field. Byte code
 * constants label the switch cases, and a few zero-filled lookup matrices with row accessors sit
 * alongside.
 */
package com.telrelix.arpg.domain.loader;

import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.effect.AddAttributeEffect;
import com.telrelix.arpg.domain.effect.AttackEffect;
import com.telrelix.arpg.domain.effect.AttributeEffect;
import com.telrelix.arpg.domain.effect.AttributeTransferEffect;
import com.telrelix.arpg.domain.effect.AuraEffect;
import com.telrelix.arpg.domain.effect.BaseEffect;
import com.telrelix.arpg.domain.effect.BuffEffect;
import com.telrelix.arpg.domain.effect.BuffListEffect;
import com.telrelix.arpg.domain.effect.ControlEffect;
import com.telrelix.arpg.domain.effect.ControlType;
import com.telrelix.arpg.domain.effect.CritHitTriggerEffect;
import com.telrelix.arpg.domain.effect.DodgeTriggerEffect;
import com.telrelix.arpg.domain.effect.EnergyGainEffect;
import com.telrelix.arpg.domain.effect.PercentHealEffect;
import com.telrelix.arpg.domain.effect.RebirthEffect;
import com.telrelix.arpg.domain.effect.ReliveEffect;
import com.telrelix.arpg.domain.effect.RestoreEffect;
import com.telrelix.arpg.domain.effect.SkillDamageEffect;
import com.telrelix.arpg.domain.skill.Skill;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SkillManager {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static SkillManager instance = new SkillManager();
    /**
     * Maps Integer skill id to Skill and is replaced as a whole by loadSkills, so code still
     * holding the old map keeps seeing the old skills.
     */
    public HashMap skills = new HashMap();

    private SkillManager() {
    }

    public static SkillManager getInstance() {
        return instance;
    }

    /**
     * Returns null when no skill with this id was loaded; the int is boxed to Integer to match the
     * map's keys.
     */
    public Skill getSkill(int skillId) {
        return (Skill) skills.get(skillId);
    }

    /**
     * Changes the Skill objects in the given map, not this.skills. Reads res/skill/skilldata.xml
     * relative to the working directory and lets parse and number-format errors reach the caller,
     * which is how loadSkills keeps a failed load from being published.
     */
    public void loadSkillLevels(HashMap skills) throws IOException, ParserConfigurationException, SAXException {
        String rootPath = "res/skill/";
        String xmlFileName = "skilldata.xml";
        String xmlPath = rootPath + xmlFileName;
        File xmlFile = new File(xmlPath);
        Document doc = XmlUtil.parseFile(xmlFile);
        Element xmlRoot = doc.getDocumentElement();
        Element[] children = XmlUtil.getChildElements(xmlRoot, "Skill");
        for (Element e : children) {
            String idStr = XmlUtil.getAttribute(e, "id");
            int skillid = Integer.parseInt(idStr);
            String slevel = XmlUtil.getAttribute(e, "level");
            int level = Integer.parseInt(slevel);

            // Each Skill element names a skill id and one level; ids not in the map are ignored,
            // and several elements with the same id add further levels to the same table.
            Skill skill = (Skill) skills.get(skillid);
            if (skill != null) {
                int[][] ar = skill.getTable();
                // The table starts as an empty array of rows and grows below by one row per key
                // code.
                if (ar == null) {
                    ar = (int[][]) Array.newInstance(int.class, new int[]{0, 0});
                    skill.setTable(ar);
                }
                // index is the row position for the current key and restarts at 0 for each
                // element, so key codes map to rows by their order among the usable keys, not by
                // their attribute number; for example, with key1 empty and key2 = 16, the 16 goes
                // to row 0.
                int index = 0;
                // Only key1 through key9 are read, so a table never has more than nine rows.
                for (int i = 1; i < 10; ++i) {
                    String key = XmlUtil.getAttribute(e, "key" + i);
                    if (key.isEmpty())
                        continue;
                    int ikey = Integer.parseInt(key);
                    // Zero and negative key codes are skipped without using up a row.
                    if (ikey <= 0) {
                        continue;
                    }
                    // A new row is made only when this position has none yet; when an earlier
                    // element for the same skill already made it, the row keeps its first key code
                    // and only gains a new level value.
                    if (index == ar.length) {
                        ar = Arrays.copyOf(ar, index + 1);
                        // Slot 0 of each row holds the key code, and slot n holds the value for
                        // level n.
                        ar[index] = new int[1];
                        ar[index][0] = ikey;
                        skill.setTable(ar);
                    }
                    // Key code 2 also passes the whole value text, parsed as an int, to
                    // setLevelValue for this level, before the general handling below stores it in
                    // the table.
                    if (ikey == 2) {
                        key = XmlUtil.getAttribute(e, "value" + i);
                        int range = Integer.parseInt(key);
                        skill.setLevelValue(level, range);
                    }
                    key = XmlUtil.getAttribute(e, "value" + i);
                    // Only the part before the first dot is kept, so a value of 12.5 is stored as
                    // 12.
                    String[] keys = key.split("\\.");
                    int value = Integer.parseInt(keys[0]);
                    int[] row = ar[index];
                    // The row grows to at least level + 1 slots, with new slots set to 0; for
                    // example, a row of length 2 becomes length 6 when level 5 arrives, leaving
                    // levels 2 to 4 at 0 until set.
                    ar[index] = Arrays.copyOf(row, Math.max(row.length, level + 1));
                    row = ar[index];

                    row[level] = value;
                    ++index;
                }
            }
        }

        // The second pass walks every skill in the map, including those no Skill element matched,
        // and turns each table row into an effect or attribute bonus.
        for (int skillid : (Set<Integer>) skills.keySet()) {
            Skill skill = (Skill) skills.get(skillid);
            if (skill != null) {
                int[][] ar = skill.getTable();
                // A skill with no table gets a single row whose key code is 0, which matches no
                // case, and the missing data is logged as fatal without stopping the load.
                if (ar == null) {
                    ar = (int[][]) Array.newInstance(int.class, new int[]{1, 1});
                    skill.setTable(ar);
                    Logger2.logFatal(new Exception(skill + " no params! "));
                }
                // An empty table, left when the matching elements had no positive keys, adds
                // nothing.
                if (ar.length == 0) {
                    continue;
                }
                // j is the row index; it is handed to the effects below as the attribute index
                // that ties them to this row.
                for (byte j = 0; j < ar.length; ++j) {
                    // Each key code either selects an attribute bonus or attaches an effect to the skill
                    AttributeType type = null;
                    boolean fix = true;
                    boolean percent = false;
                    // Only slot 0, the key code, picks the case; a code without a case, such as 0,
                    // leaves type null and adds nothing.
                    switch ((byte) ar[j][0]) {
                        // Codes 1 to 4 add nothing here; code 2 was already used in the first pass
                        // for setLevelValue.
                        case CODE_1: {

                            break;
                        }
                        case CODE_2: {

                            break;
                        }
                        case CODE_3: {

                            break;
                        }
                        case CODE_4: {

                            break;
                        }
                        case CODE_5: {
                            type = AttributeType.INIT_RAGE;
                            break;
                        }
                        // Codes 6 and 12 install the stage and battle handlers; code 52 later
                        // adjusts whichever of them is set.
                        case ALT_CODE_6: {
                            AttackEffect dm = new AttackEffect(null, skillid);
                            skill.setStageHandler(dm);
                            break;
                        }
                        case ALT_CODE_7: {
                            break;
                        }
                        // Codes 8, 9 and 51 each append their own control effect with a
                        // ControlType and this row index, so one skill may carry several.
                        case ALT_CODE_8: {
                            ControlEffect stun = new ControlEffect("STUN", skillid);
                            stun.setAttrIndex(j);
                            stun.setType(ControlType.STUN);
                            skill.getLinkedSkills().add(stun);
                            break;
                        }
                        case ALT_CODE_9: {
                            ControlEffect stun = new ControlEffect("SEAL", skillid);
                            stun.setType(ControlType.SEAL);
                            stun.setAttrIndex(j);
                            skill.getLinkedSkills().add(stun);
                            break;
                        }
                        // Code 10 depends on the skill flag: an active skill gets a life-steal
                        // attribute bonus, and any other skill gets an energy gain effect instead.
                        case ALT_CODE_10: {
                            if (skill.isActive()) {
                                type = AttributeType.STEAL_HP;
                            } else {
                                EnergyGainEffect egain = new EnergyGainEffect(null, skillid);
                                skill.getLinkedSkills().add(egain);
                            }

                            break;
                        }
                        case ALT_CODE_11: {
                            type = AttributeType.DMG_RFT;
                            break;
                        }
                        case ALT_CODE_12: {
                            SkillDamageEffect dm = new SkillDamageEffect(null, skillid);
                            skill.setBattleHandler(dm);
                            break;
                        }
                        case ALT_CODE_13: {
                            break;
                        }
                        case ALT_CODE_14: {
                            break;
                        }
                        case ALT_CODE_15: {

                            break;
                        }
                        // Codes 16 to 43 form four blocks over the same attributes: 16 to 23 keep
                        // fix true and percent false, 24 to 29 set percent, 30 to 37 clear fix,
                        // and 38 to 43 do both; for example, code 39 means DEFEND with fix false
                        // and percent true.
                        case CODE_16: {
                            type = AttributeType.DAMAGE;
                            break;
                        }
                        case CODE_17: {
                            type = AttributeType.DEFEND;
                            break;
                        }
                        case CODE_18: {
                            type = AttributeType.MAXHP;
                            break;
                        }
                        case CODE_19: {
                            type = AttributeType.ACCURACY;
                            break;
                        }
                        case CODE_20: {
                            type = AttributeType.EVASION;
                            break;
                        }
                        case CODE_21: {
                            type = AttributeType.CRIT;
                            break;
                        }
                        case CODE_22: {
                            type = AttributeType.TENACITY;
                            break;
                        }
                        case CODE_23: {
                            type = AttributeType.SPEED;
                            break;
                        }
                        case CODE_24: {
                            type = AttributeType.DAMAGE;
                            percent = true;
                            break;
                        }
                        case CODE_25: {
                            type = AttributeType.DEFEND;
                            percent = true;
                            break;
                        }
                        case CODE_26: {
                            type = AttributeType.ACCURACY;
                            percent = true;
                            break;
                        }
                        case CODE_27: {
                            type = AttributeType.EVASION;
                            percent = true;
                            break;
                        }
                        case CODE_28: {
                            type = AttributeType.CRIT;
                            percent = true;
                            break;
                        }
                        case CODE_29: {
                            type = AttributeType.TENACITY;
                            percent = true;
                            break;
                        }
                        case CODE_30: {
                            type = AttributeType.DAMAGE;
                            fix = false;
                            break;
                        }
                        case CODE_31: {
                            type = AttributeType.DEFEND;
                            fix = false;
                            break;
                        }
                        case CODE_32: {
                            type = AttributeType.MAXHP;
                            fix = false;
                            break;
                        }
                        case CODE_33: {
                            type = AttributeType.ACCURACY;
                            fix = false;
                            break;
                        }
                        case CODE_34: {
                            type = AttributeType.EVASION;
                            fix = false;
                            break;
                        }
                        case CODE_35: {
                            type = AttributeType.CRIT;
                            fix = false;
                            break;
                        }
                        case CODE_36: {
                            type = AttributeType.TENACITY;
                            fix = false;
                            break;
                        }
                        case CODE_37: {
                            type = AttributeType.SPEED;
                            fix = false;
                            break;
                        }
                        case CODE_38: {
                            type = AttributeType.DAMAGE;
                            percent = true;
                            fix = false;
                            break;
                        }
                        case CODE_39: {
                            type = AttributeType.DEFEND;
                            percent = true;
                            fix = false;
                            break;
                        }
                        case CODE_40: {
                            type = AttributeType.ACCURACY;
                            percent = true;
                            fix = false;
                            break;
                        }
                        case CODE_41: {
                            type = AttributeType.EVASION;
                            percent = true;
                            fix = false;
                            break;
                        }
                        case CODE_42: {
                            type = AttributeType.CRIT;
                            percent = true;
                            fix = false;
                            break;
                        }
                        case CODE_43: {
                            type = AttributeType.TENACITY;
                            percent = true;
                            fix = false;
                            break;
                        }
                        case CODE_44: {
                            type = AttributeType.LOWHP_DMG_ADD;
                            break;
                        }
                        case CODE_45: {
                            type = AttributeType.HPFULL_MAX_CRT_ADD;
                            break;
                        }
                        case CODE_46: {
                            type = AttributeType.CRITED_HP_ADD;
                            break;
                        }
                        // Codes 47 and 49 each append a trigger effect that registers one value
                        // from this row, on DAMAGE and CRIT respectively, with fix true and
                        // percent false.
                        case CODE_47: {
                            CritHitTriggerEffect e = new CritHitTriggerEffect(null, skillid);
                            e.addValue(j, AttributeType.DAMAGE, true, false);
                            skill.getLinkedSkills().add(e);
                            break;
                        }
                        case CODE_48: {
                            type = AttributeType.NORMAL_ATK_ADD_HP;
                            break;
                        }
                        case CODE_49: {
                            DodgeTriggerEffect e = new DodgeTriggerEffect(null, skillid);
                            e.addValue(j, AttributeType.CRIT, true, false);
                            skill.getLinkedSkills().add(e);
                            break;
                        }
                        case CODE_50: {
                            type = AttributeType.TARGET_HP_LOW_DMG_ADD;
                            break;
                        }
                        case CODE_53: {
                            break;
                        }
                        case CODE_54: {
                            break;
                        }
                        // Codes 55 and 61 install handlers on the skill instead of appending to
                        // its linked effects.
                        case CODE_55: {
                            PercentHealEffect egain = new PercentHealEffect(skillid);
                            skill.setPassiveHandler(egain);
                            break;
                        }
                        case CODE_56: {
                            type = AttributeType.REDUCE_DAMAGE;
                            break;
                        }
                        // Unlike the attribute bonuses handled after the switch, each code 57 row
                        // appends its own effect fixed to DAMAGE, without a row index.
                        case CODE_57: {
                            AddAttributeEffect egain = new AddAttributeEffect(skillid);
                            egain.setAttribute(AttributeType.DAMAGE);
                            skill.getLinkedSkills().add(egain);
                            break;
                        }
                        case CODE_58: {
                            ReliveEffect egain = new ReliveEffect(null, skillid);
                            skill.getLinkedSkills().add(egain);
                            break;
                        }
                        case CODE_59: {
                            break;
                        }
                        case CODE_60: {
                            RestoreEffect egain = new RestoreEffect(null, skillid);
                            skill.getLinkedSkills().add(egain);
                            break;
                        }
                        case CODE_61: {
                            RebirthEffect egain = new RebirthEffect(skillid);
                            skill.setActiveHandler(egain);
                            break;
                        }
                        case CODE_51: {
                            ControlEffect stun = new ControlEffect("EXIT", skillid);
                            stun.setType(ControlType.EXIT);
                            stun.setAttrIndex(j);
                            skill.getLinkedSkills().add(stun);
                            break;
                        }
                        // Finds a stage or battle handler only if one is already set when this row
                        // is reached, for example by an earlier row with code 6 or 12; the stage
                        // handler wins when both exist, and with neither the row does nothing.
                        case CODE_52: {
                            AttackEffect attackEffect = skill.getStageHandler();
                            if (attackEffect != null) {
                                attackEffect.setScaleByTargetCount(true);
                            } else {
                                SkillDamageEffect se = skill.getBattleHandler();
                                if (se != null) {
                                    se.setScaleByTargetCount(true);
                                }
                            }
                            break;
                        }
                    }
                    // Attribute bonuses are collected into one shared effect, created on first use
                    if (type != null) {
                        // Passive skills use the first linked BuffListEffect, cast to
                        // AttributeTransferEffect, and create and append an
                        // AttributeTransferEffect only when none is found.
                        if (skill.isPassive()) {
                            AttributeTransferEffect ae = null;
                            for (BaseEffect be : (List<BaseEffect>) skill.getLinkedSkills()) {
                                if (be instanceof BuffListEffect) {
                                    ae = (AttributeTransferEffect) be;
                                    break;
                                }
                            }
                            if (ae == null) {
                                ae = new AttributeTransferEffect(null, skillid);
                                skill.getLinkedSkills().add(ae);
                            }
                            ae.addValue(j, type, fix, percent);
                        } else {
                            // Other skills use the first linked effect that is an AuraEffect or a
                            // BuffListEffect; continue skips any other effect type, and break
                            // stops at the first match.
                            AttributeEffect ae = null;
                            for (BaseEffect be : (List<BaseEffect>) skill.getLinkedSkills()) {
                                if (be instanceof AuraEffect) {
                                    ae = (AttributeEffect) be;
                                } else if (be instanceof BuffListEffect) {
                                    ae = (AttributeEffect) be;
                                } else {
                                    continue;
                                }
                                break;
                            }
                            if (ae == null) {
                                // Target 8 selects an aura effect; any other target gets a buff
                                // effect.
                                if (skill.getTarget() == 8) {
                                    ae = new AuraEffect(null, skillid);
                                } else {
                                    ae = new BuffEffect(null, skillid);
                                }
                                skill.getLinkedSkills().add(ae);
                            }
                            ae.addValue(j, type, fix, percent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Key code constants matched by the switch in loadSkillLevels; each constant's value equals
     * the number in its name.
     */
    public static final byte CODE_16 = 16;
    public static final byte CODE_17 = 17;
    public static final byte CODE_18 = 18;
    public static final byte CODE_19 = 19;
    public static final byte CODE_20 = 20;
    public static final byte CODE_21 = 21;
    public static final byte CODE_22 = 22;
    public static final byte CODE_23 = 23;
    public static final byte CODE_24 = 24;
    public static final byte CODE_25 = 25;
    public static final byte CODE_26 = 26;
    public static final byte CODE_27 = 27;
    public static final byte CODE_28 = 28;
    public static final byte CODE_29 = 29;
    public static final byte CODE_30 = 30;
    public static final byte CODE_31 = 31;
    public static final byte CODE_32 = 32;
    public static final byte CODE_33 = 33;
    public static final byte CODE_34 = 34;
    public static final byte CODE_35 = 35;
    public static final byte CODE_36 = 36;
    public static final byte CODE_37 = 37;
    public static final byte CODE_38 = 38;
    public static final byte CODE_39 = 39;
    public static final byte CODE_40 = 40;
    public static final byte CODE_41 = 41;
    public static final byte CODE_42 = 42;
    public static final byte CODE_43 = 43;
    public static final byte CODE_44 = 44;
    public static final byte CODE_45 = 45;
    public static final byte CODE_46 = 46;
    public static final byte CODE_47 = 47;
    public static final byte CODE_48 = 48;
    public static final byte CODE_49 = 49;
    public static final byte CODE_50 = 50;
    public static final byte CODE_51 = 51;
    public static final byte CODE_52 = 52;
    public static final byte CODE_53 = 53;
    public static final byte CODE_54 = 54;
    public static final byte CODE_55 = 55;
    public static final byte CODE_56 = 56;
    public static final byte CODE_57 = 57;
    public static final byte CODE_58 = 58;
    public static final byte CODE_59 = 59;
    public static final byte CODE_60 = 60;
    public static final byte CODE_61 = 61;
    public static final byte CODE_65 = 65;
    public static final byte CODE_0 = 0;
    public static final byte CODE_1 = 1;
    public static final byte CODE_2 = 2;
    public static final byte CODE_3 = 3;
    public static final byte CODE_4 = 4;
    public static final byte CODE_5 = 5;

    /**
     * Lookup tables created zero-filled with 6 rows; matrixA rows have 8 columns and are read by
     * getRow and getCombinedRow, while matrixB and matrixC have 3 columns. final fixes the
     * references, not the contents.
     */
    public static final int[][] matrixA =
            (int[][]) Array.newInstance(int.class, new int[]{6, 8}
            );

    public static final int[][] matrixB =
            (int[][]) Array.newInstance(int.class, new int[]{6, 3});

    public static final int[][] matrixC =
            (int[][]) Array.newInstance(int.class, new int[]{6, 3});

    /**
     * ALT_CODE_1 to ALT_CODE_5 have the same values as CODE_1 to CODE_5, so the switch uses CODE_1
     * to CODE_5 for 1 to 5 and ALT_CODE_6 onward for 6 to 15, since Java rejects two case labels
     * with the same value.
     */
    public static final byte ALT_CODE_1 = 1;
    public static final byte ALT_CODE_2 = 2;
    public static final byte ALT_CODE_3 = 3;
    public static final byte ALT_CODE_4 = 4;
    public static final byte ALT_CODE_5 = 5;
    public static final byte ALT_CODE_6 = 6;
    public static final byte ALT_CODE_7 = 7;
    public static final byte ALT_CODE_8 = 8;
    public static final byte ALT_CODE_9 = 9;
    public static final byte ALT_CODE_10 = 10;
    public static final byte ALT_CODE_11 = 11;
    public static final byte ALT_CODE_12 = 12;
    public static final byte ALT_CODE_13 = 13;
    public static final byte ALT_CODE_14 = 14;
    public static final byte ALT_CODE_15 = 15;

    /**
     * Each entry names two matrixA rows that getCombinedRow joins: rows 0 and 1, 2 and 3, or 4 and
     * 5.
     */
    public static final byte[][] rowPairs =
            {
                    new byte[]{0, 1},
                    new byte[]{ALT_CODE_2, ALT_CODE_3},
                    new byte[]{ALT_CODE_4, ALT_CODE_5},
            };


    /**
     * Returns columns 1 to 7 of matrixA row code, dropping column 0; code must be 0 to 5 or the
     * lookup throws ArrayIndexOutOfBoundsException. The result is a new array, so changing it
     * leaves matrixA untouched.
     */
    public int[] getRow(byte code) {
        int[] map = new int[8 - 1];
        for (int s = 1; s < 8; s++) {
            map[s - 1] = matrixA[code][s];
        }
        return map;
    }

    /**
     * Joins the two full 8-column rows named by rowPairs[rowIndex] into 16 values; for example,
     * rowIndex 1 puts row 2 in slots 0 to 7 and row 3 in slots 8 to 15. rowIndex must be 0 to 2.
     */
    public int[] getCombinedRow(byte rowIndex) {
        int[] combined = new int[16];
        for (int i = 0; i < 8; i++) {
            combined[i] = matrixA[rowPairs[rowIndex][0]][i];
        }
        for (int i = 0; i < 8; i++) {
            combined[i + 8] = matrixA[rowPairs[rowIndex][1]][i];
        }
        return combined;
    }

    /**
     * Reads res/skill/skillinfo.xml from the working directory and returns the text from
     * GameHints.logFileStatus, passing true on success and false after any exception.
     */
    public String loadSkills() {
        String rootPath = "res/skill/";
        String xmlFileName = "skillinfo.xml";
        String xmlPath = rootPath + xmlFileName;
        File xmlFile = new File(xmlPath);
        try {

            Document doc = XmlUtil.parseFile(xmlFile);
            Element xmlRoot = doc.getDocumentElement();
            Logger2.logMessage("loading skills <<<<<<<<<<<<<");
            Element[] children = XmlUtil.getChildElements(xmlRoot, "Skill");
            // A fresh map is filled instead of this.skills, so lookups keep using the previous
            // skills until the new set is complete; a repeated skill id keeps the last element.
            HashMap skills = new HashMap();
            for (Element e : children) {
                Skill skill = new Skill();
                skill.load(e);
                skills.put(skill.getSkillId(), skill);
            }

            // Levels are loaded only after every definition exists, since loadSkillLevels fills
            // only skills already in the map.
            loadSkillLevels(skills);
            // Publishing happens only after both passes succeed; on an exception this line is
            // skipped, the error is logged, and the old map stays in place.
            this.skills = skills;
            return GameHints.logFileStatus(xmlFile, true);
        } catch (Exception e) {
            Logger2.logFatal(e);
            return GameHints.logFileStatus(xmlFile, false);
        }
    }
}
