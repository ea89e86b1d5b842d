/*
 * Accept requirements for a quest read from XML: a level range, a profession index, extra
 * condition triggers and triggers fired on acceptance. load parses all four, and it throws on a
 * bad profession or an unknown trigger name. inLevelRange and the getters answer later queries.
 * getTriggers hands the accept triggers to Quest.collectRewards for a given player.
 */
package com.telrelix.arpg.domain.quest2;

import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.triggers.NpcTrigger;
import com.telrelix.arpg.domain.triggers.NpcTriggerManager;
import com.telrelix.util.time.XmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The level field is "min;max". Example: "10;30" accepts levels 10 through 30.
 */
public class QuestAcceptCondition {
    private short minLevel;
    private byte occupation;
    private NpcTrigger[] otherConds;
    private NpcTrigger[] acceptTriggers;
    /**
     * Default upper bound, replaced by the second level value when load runs.
     */
    private short maxLevel = 50;

    /**
     * Returns the position of name in the profession table, or -1 when no entry equals it. The
     * same table bounds the occupation that load accepts.
     */
    public byte occupationIndex(String name) {
        for (byte i = 0; i < GameConstants.PROFESSION_NAMES.length; i += 1) {
            if (GameConstants.PROFESSION_NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Built from the given player's data on every call.
     */
    public List getTriggers(Player player) {
        return Quest.collectRewards(this.acceptTriggers, player);
    }

    public short getMinLevel() {
        return this.minLevel;
    }

    public void load(Element element, int index) throws Exception {
        int i;
        int j;
        int i1;

        String level = XmlUtil.getChildText(element, "level");
        String occupationText = XmlUtil.getChildText(element, "occupation");
        String acceptconds = XmlUtil.getChildText(element, "other");
        String acctrigger = XmlUtil.getChildText(element, "acctrigger");
        // Both bounds are required; with only one value, levels[1] is out of range.
        String[] levels = level.split("\\;");
        byte occupation = Byte.parseByte(occupationText);
        String[] otherCondTexts = acceptconds.split("\\|");
        String[] acceptTriggerTexts = acctrigger.split("\\|");
        this.minLevel = Short.parseShort(levels[0]);
        this.maxLevel = Short.parseShort(levels[1]);
        this.occupation = occupation;
        // The occupation must be an index from 0 to the profession table length minus one. Any
        // other value aborts the load before any trigger is built.
        if ((this.occupation < 0) || (this.occupation >= GameConstants.PROFESSION_NAMES.length)) {
            throw new Exception("QpAcceptCond occupation == " + occupation + " is error...");
        } else {
            ArrayList cacheConds = new ArrayList(acceptTriggerTexts.length);
            i1 = 0;
            // Each '|'-separated entry is a trigger name followed by ';'-separated arguments, so
            // "Name;a;b" creates Name and subloads [a, b]. An empty entry is skipped, such as the
            // single "" from an empty field, so an empty field yields an empty array.
            while (i1 < otherCondTexts.length) {
                String[] trig = otherCondTexts[i1].split(";");
                if ((trig.length == 0) || (trig[0].equals(""))) {
                    ;
                } else {
                    NpcTrigger cond = NpcTriggerManager.getInstance().createTrigger(trig[0]);
                    // An unknown trigger name stops the load, here and in the accept-trigger
                    // loop below.
                    if (cond == null) {
                        throw new Exception("otherConds[" + i1 + "]" + otherCondTexts[i1] + " trigger == null is error...");
                    }
                    if (trig.length > 1) {
                        String[] datas;
                        datas = Arrays.copyOfRange(trig, 1, trig.length);
                        cond.subload(datas);
                    }
                    cacheConds.add(cond);
                }
                i = i1;
                i1 = i + 1;
            }
            // The array is sized to the triggers actually created, so skipped entries leave no
            // null slots.
            this.otherConds = new NpcTrigger[cacheConds.size()];
            cacheConds.toArray(this.otherConds);
            cacheConds = new ArrayList();
            i1 = 0;
            while (i1 < acceptTriggerTexts.length) {
                String[] trig = acceptTriggerTexts[i1].split(";");
                if ((trig.length == 0) || (trig[0].equals(""))) {
                    ;
                } else {
                    NpcTrigger cond = NpcTriggerManager.getInstance().createTrigger(trig[0]);
                    if (cond == null) {
                        throw new Exception("acceptTriggers[" + i1 + "]" + acceptTriggerTexts[i1] + " trigger == null is error...");
                    }
                    if (trig.length > 1) {
                        String[] datas = Arrays.copyOfRange(trig, 1, trig.length);
                        cond.subload(datas);
                    }
                    cacheConds.add(cond);
                }
                j = i1;
                i1 = j + 1;
            }
            this.acceptTriggers = new NpcTrigger[cacheConds.size()];
            cacheConds.toArray(this.acceptTriggers);
        }
    }

    public boolean inLevelRange(short level) {
        return (level >= this.minLevel) && (level <= this.maxLevel);
    }

    public byte getOccupation() {
        return this.occupation;
    }

    public NpcTrigger[] getOtherConds() {
        return this.otherConds;
    }

    public NpcTrigger[] getAcceptTriggers() {
        return this.acceptTriggers;
    }

    public short getMinLevelValue() {
        return this.minLevel;
    }

    public short getMaxLevel() {
        return this.maxLevel;
    }
}
