/*
 * Holds a quest's live condition objects, checks them against incoming player commands, and turns
 * them to and from a semicolon-joined text. check counts matching commands and reports the first
 * unmet condition. It raises a finished flag that consumeFinished reads and clears.
 */
package com.telrelix.arpg.domain.quest;

import com.telrelix.arpg.domain.bag.Descriptor;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.quest2.Quest;
import com.telrelix.arpg.domain.triggers.quest.TrQuestCondition;

import java.util.ArrayList;
import java.util.List;

public class QuestConditionList {
    protected List conditions = new ArrayList();

    /**
     * Returns null when every condition passes. A condition counts up only when command is
     * non-null and the condition accepts it, and conditions after the first unmet one are not
     * matched on this call.
     */
    public Descriptor check(Player player, String command, Object... args) {
        for (Object obj : conditions) {
            TrQuestCondition cond = (TrQuestCondition) obj;
            if ((command != null) && (cond.checkCond(player, command, args))) {
                cond.count(1);
                finished = true;
            }
            if (!cond.checkOK(player)) {
                return Descriptor.of(cond.getTrackerShowMsg(player));
            }
        }
        return null;
    }

    /**
     * Each entry ends with a separator, so two conditions give "a;b;" and an empty list gives an
     * empty string.
     */
    public String encode() {
        StringBuffer sb = new StringBuffer();
        if (conditions != null) {
            for (Object cond : conditions) {
                TrQuestCondition condition = (TrQuestCondition) cond;
                sb.append(condition.encode()).append(";");
            }
        }
        return sb.toString();
    }

    public void addCondition(TrQuestCondition condition) {
        conditions.add(condition);
    }

    /**
     * Each comma-split row is offered to every condition template of the quest's complete stage,
     * and each non-null result is kept. Null or empty input returns false and leaves the list
     * unchanged.
     */
    public boolean decode(String[] codes, Quest quest) {
        if ((codes == null) || (codes.length < 1)) {
            return false;
        }
        TrQuestCondition[] conditions = quest.getCompleteStage().getConditions();
        List list = new ArrayList();
        for (int row = 0; row < codes.length; row++) {
            String[] ds = codes[row].split("\\,");
            for (TrQuestCondition condition : conditions) {
                TrQuestCondition target = condition.decode(ds);
                if (target != null) {
                    list.add(target);
                }
            }
        }
        this.conditions = list;
        return true;
    }

    public List getConditionList() {
        return this.conditions;
    }

    private boolean finished;

    public boolean consumeFinished() {
        boolean v = finished;
        finished = false;
        return v;
    }

}
