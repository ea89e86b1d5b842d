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
 * The level field is "first;second". The first part goes into maxLevel and works as the lower
 * bound; the second goes into fallbackLevel as the upper bound. Example: "10;30" accepts levels 10
 * through 30.
 */
public class QuestAcceptCondition {
    private short minLevel;
    private short maxLevel;
    private byte occupation;
    private NpcTrigger[] otherConds;
    private NpcTrigger[] acceptTriggers;
    private short fallbackLevel = 50;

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
        // With no ";" in the level text, levels[1] throws ArrayIndexOutOfBoundsException.
        String[] levels = level.split("\\;");
        byte occupation = Byte.parseByte(occupationText);
        String[] acctrigger2 = acceptconds.split("\\|");
        String[] acctrigger1 = acctrigger.split("\\|");
        this.maxLevel = Short.parseShort(levels[0]);
        this.minLevel = this.maxLevel;
        this.fallbackLevel = Short.parseShort(levels[1]);
        this.occupation = occupation;
        // The occupation must index PROFESSION_NAMES; anything outside that range stops the load.
        if ((this.occupation < 0) || (this.occupation >= GameConstants.PROFESSION_NAMES.length)) {
            throw new Exception("QpAcceptCond occupation == " + occupation + " is error...");
        } else {
            ArrayList cacheConds = new ArrayList(acctrigger1.length);
            i1 = 0;
            while (i1 < acctrigger2.length) {
                String[] trig = acctrigger2[i1].split(";");
                // Empty entries, such as those from a trailing "|", are skipped.
                if ((trig.length == 0) || (trig[0].equals(""))) {
                    ;
                } else {
                    NpcTrigger cond = NpcTriggerManager.getInstance().createTrigger(trig[0]);
                    // An unknown trigger name stops the load, here and in the accept-trigger
                    // loop below.
                    if (cond == null) {
                        throw new Exception("otherConds[" + i1 + "]" + acctrigger2[i1] + " trigger == null is error...");
                    }
                    if (trig.length > 1) {
                        String[] datas;
                        // Everything after the trigger name becomes its arguments. Example:
                        // "Tr;a;b" gives ["a","b"].
                        datas = Arrays.copyOfRange(trig, 1, trig.length);
                        cond.subload(datas);
                    }
                    cacheConds.add(cond);
                }
                i = i1;
                i1 = i + 1;
            }
            this.otherConds = new NpcTrigger[cacheConds.size()];
            cacheConds.toArray(this.otherConds);
            cacheConds = new ArrayList();
            i1 = 0;
            while (i1 < acctrigger1.length) {
                String[] trig = acctrigger1[i1].split(";");
                if ((trig.length == 0) || (trig[0].equals(""))) {
                    ;
                } else {
                    NpcTrigger cond = NpcTriggerManager.getInstance().createTrigger(trig[0]);
                    if (cond == null) {
                        throw new Exception("acceptTriggers[" + i1 + "]" + acctrigger1[i1] + " trigger == null is error...");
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
        return (level >= this.maxLevel) && (level <= this.fallbackLevel);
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
        return this.maxLevel;
    }

    public short getMaxLevel() {
        return this.fallbackLevel;
    }
}
