/*
 * Holds a unit's skills as SkillInstance entries in load order, persisted as "skills" in
 * "id,level;" pairs. An entry at level 0 is known but not learned. Skills above level 0 are
 * applied to owner.getTarget() by setSkills and upgradeSkill, and addSkills applies every skill it
 * adds. On event 6, a persistent owner sets the SKILL menu entry to state 2 when it or one of its
 * mercenaries can learn a skill. A sorted list of active skills is cached and rebuilt on read
 * after it has been cleared.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.a.SaveFields;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.domain.skill.SkillInstance;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.FightMode;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SkillList implements SaveFields, EquipmentEvents {
    protected List skills = new ArrayList(6);

    /**
     * Cache for getSortedSkills; null means rebuild on the next read. addSkills, clearSkills and
     * upgradeSkill (when raising a skill from level 0) clear it.
     */
    protected List sortedSkills = null;

    protected BaseUnit owner;


    public BaseUnit getOwner() {
        return owner;
    }

    /**
     * Returns only a learned entry: an id that is present at level 0 yields null.
     */
    public SkillInstance findSkill(int skillId) {
        for (Iterator iter = skills.iterator(); iter.hasNext(); ) {
            SkillInstance pvs = (SkillInstance) iter.next();
            if (pvs.getSkillId() == skillId && pvs.getLevel() > 0) {
                return pvs;
            }
        }
        return null;
    }

    private boolean dirty;

    public SkillList(BaseUnit unit) {
        this.owner = unit;
        // Persistent owners are cast to Player and also get the general listener. Every owner
        // receives event 6.
        if (owner.isPersistent()) {
            ((Player) owner).addListener(this);
        }
        unit.addListener(this, (byte) 6);
    }


    @Override
    public void handleEvent(byte event, Object[] params) {
        switch (event) {
            case 6: {
                if (owner.isPersistent()) {
                    Player player = (Player) this.owner;
                    if (canLearn()) {
                        player.getSwitches().setState(MenuEntry.SKILL, (byte) 2);
                    }
                }
            }
        }
    }

    /**
     * Matches the first entry with this id at any level, so this call also learns a level-0 skill.
     * The sort cache is dropped only in that case, because cache membership depends on level.
     * Mercenaries mark TEAM_SCORE on their team and gain SINGLE_FIGHT mode. Persistent players
     * mark both SINGLE_FIGHT and TEAM_SCORE. An id that is not in the list is only logged.
     */
    public void upgradeSkill(int skillId, int skillLevel) {
        SkillInstance si = null;
        for (Iterator iter = skills.iterator(); iter.hasNext(); ) {
            SkillInstance skillInstance = (SkillInstance) iter.next();
            if (skillInstance.getSkillId() == skillId) {
                si = skillInstance;
                break;
            }
        }
        if (si != null) {
            int oldLevel = si.getLevel();
            si.setLevel(skillLevel);
            if (oldLevel == 0) {
                sortedSkills = null;
            }
            owner.getTarget().applySkill(si);
            if (owner.getTypeCode() == 5) {
                Mercenary m = (Mercenary) owner;
                if (m.getTeam() != null) {
                    m.getTeam().markChanged(CurrencyType.TEAM_SCORE);
                }
                m.addFightMode(FightMode.SINGLE_FIGHT);
            } else if (owner.isPersistent()) {
                ((Player) owner).markChanged(CurrencyType.SINGLE_FIGHT);
                ((Player) owner).markChanged(CurrencyType.TEAM_SCORE);
            }
        } else {
            //到这的时候说明 要升级的技能玩家初始的技能都没给他升...
            Logger2.logError("", new Exception("NONE SKILL " + skillId + " INIT IN " + owner));
        }
    }

    @Override
    public void onTick(long dt) {

    }

    @Override
    public void loadData(DataMap data) {
        String skillsString;
        if (owner.isPersistent()) {
            skillsString = (String) data.getObject("skills");
        } else {
            skillsString = (String) data.getObject("skills");
        }
        if (skillsString == null || skillsString.trim().length() == 0) {
            return;
        }
        // Each "id,level" item fills one row, and only the first two columns are used:
        // "101,2;102,0" gives the rows {101,2} and {102,0}. An item with no comma throws.
        String[] items = skillsString.split(";");
        int[][] sis = new int[items.length][3];
        int index = 0;
        for (String string : items) {
            String[] temp = string.split("\\,");
            int skillid = Integer.parseInt(temp[0]);
            int skilllevel = Integer.parseInt(temp[1]);
            sis[index][0] = skillid;
            sis[index][1] = skilllevel;
            index++;
        }
        setSkills(sis);
    }

    /**
     * Replaces the whole list. The first two rows are raised to at least level 1, so {101,0} in
     * either of them becomes 101 at level 1; later rows keep their level, including 0. A row
     * already contained by SkillInstance equality is skipped. Afterwards, every skill above level
     * 0 is applied to the target.
     */
    public void setSkills(int[][] siGroup) {
        skills.clear();
        if (siGroup.length > 0) {
            int s2Level = siGroup[0][1];
            if (s2Level < 1) {
                s2Level = 1;
            }
            SkillInstance s2 = new SkillInstance(siGroup[0][0], s2Level);
            if (!skills.contains(s2)) {
                skills.add(s2);
            }
        }
        if (siGroup.length > 1) {
            int s5Level = siGroup[1][1];
            if (s5Level < 1) {
                s5Level = 1;
            }
            SkillInstance s5 = new SkillInstance(siGroup[1][0], s5Level);
            if (!skills.contains(s5)) {
                skills.add(s5);
            }
        }
        for (int i = 2; i < siGroup.length; i++) {
            int[] itemGroup = siGroup[i];
            SkillInstance si = new SkillInstance(itemGroup[0], itemGroup[1]);
            if (!skills.contains(si)) {
                skills.add(si);
            }
        }
        for (SkillInstance si : (List<SkillInstance>) skills) {
            if (si.getLevel() > 0) {
                owner.getTarget().applySkill(si);
            }
        }
    }

    public List emptyList(){
        return new ArrayList();
    }
    @Override
    public void saveData(DataMap data) {
        if (owner.isPersistent()) {
            data.put("skills", serializeSkills());
        } else {
            data.put("skills", serializeSkills());
        }
    }

    /**
     * Unlike setSkills, this adds entries without a contains check and skips rows whose getSkill()
     * is null. Each added entry is applied whatever its level.
     */
    public void addSkills(int[][] itemGroup) {
        for (int i = 0; i < itemGroup.length; i++) {
            SkillInstance si = new SkillInstance(itemGroup[i][0], itemGroup[i][1]);
            if (si.getSkill() != null) {
                skills.add(si);
                sortedSkills = null;
                owner.getTarget().applySkill(si);
            }
        }
    }

    /**
     * Sums the coefficients of learned skills from index 1 onward, so the first entry never
     * counts.
     */
    public int getTotalLevel() {
        int rc = 0;
        for (int i = 1; i < skills.size(); i++) {
            SkillInstance si = (SkillInstance) skills.get(i);
            if (si.getLevel() > 0) {
                rc += si.getCoefficient();
            }
        }
        return rc;
    }

    public int getBaseLevel() {
        return 1;
    }

    public int getDefaultLevel() {
        return 1;
    }

    @Override
    public void reset() {

    }


    public void clearSkills() {
        skills.clear();
        sortedSkills = null;
    }

    public List getSkills() {
        return skills;
    }


    public List getSortedSkills() {
        if (sortedSkills == null) {
            sortedSkills = new ArrayList();
            Iterator iter = skills.iterator();
            while (iter.hasNext()) {
                SkillInstance s = (SkillInstance) iter.next();
                // Keeps learned, non-passive skills and sorts them by SkillInstance's natural
                // ordering.
                if (s.getLevel() > 0 && !s.getSkill().isPassive()) {
                    sortedSkills.add(s);
                }
            }
            Collections.sort(sortedSkills);
        }
        return sortedSkills;
    }

    /**
     * Returns the current flag and clears it in the finally block, so an immediate second call
     * returns false.
     */
    public boolean consumeDirty() {
        try {
            return dirty;
        } finally {
            dirty = false;
        }
    }

    /**
     * Writes "id,level;" for every entry, including level-0 ones, in the form loadData reads back.
     */
    public String serializeSkills() {
        StringBuffer sb = new StringBuffer(64);
        for (SkillInstance instance : (List<SkillInstance>) skills) {
            sb.append(instance.getSkillId());
            sb.append(',');
            sb.append(instance.getLevel());
            sb.append(';');
        }
        return sb.toString();
    }

    /**
     * 判断主角或佣兵有无技能可学
     *
     * @return 是否有主角或佣兵有无技能可学
     */
    public boolean canLearn() {
        // A player counts as able to learn when its own list, or any mercenary's extra skill list,
        // has a learnable skill.
        if (owner.isPersistent()) {
            if (hasLearnable()) {
                return true;
            }
            Player p = (Player) owner;
            List mercenaries = p.getMercenaries().getMercenaries();
            for (Iterator iter = mercenaries.iterator(); iter.hasNext(); ) {
                Mercenary m = (Mercenary) iter.next();
                if (m.getExtra().hasLearnable()) {
                    return true;
                }
            }
            return hasLearnable();
        } else {
            return hasLearnable();
        }
    }

    public boolean hasLearnable() {
        for (SkillInstance instance : (List<SkillInstance>) skills) {
            // Learnable means level 0 with the owner's weight at least the skill's cost value.
            if (instance.getLevel() == 0 && owner.getWeight() >= instance.getCostValue()) {
                return true;
            }
        }
        return false;
    }
}
