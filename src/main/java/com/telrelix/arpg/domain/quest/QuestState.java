/*
 * Wraps one quest with a state byte and a condition list, and turns them into tracker text. State
 * 0 is accepting, 1 is in progress and 2 is completed, and each picks which quest node supplies
 * the description. Values above 2 count as finished. Equality and hashing are both keyed to the
 * quest id, so two states for the same quest match in sets and maps.
 */
package com.telrelix.arpg.domain.quest;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.quest2.Quest;
import com.telrelix.arpg.domain.quest2.QuestNode;
import com.telrelix.arpg.domain.triggers.NpcTrigger;
import com.telrelix.arpg.domain.triggers.quest.TrQuestCondition;
import com.telrelix.arpg.domain.triggers.quest.TrQuestOperate;
import com.telrelix.arpg.domain.triggers.quest.TrQuestPlayAnimation;
import com.telrelix.arpg.domain.triggers.quest.TrQuestSchoolScript;
import com.telrelix.arpg.domain.triggers.quest.TrQuestUpdateClientUiButton;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.TableBuilder;

import java.util.List;

public class QuestState {

    private byte state;
    QuestConditionList conditions = new QuestConditionList();

    private Quest quest;
    /**
     * Computed once from the text ACCEPT_QUEST_ followed by the quest id, so states with equal
     * quest ids hash alike, in line with equals.
     */
    private int hash;

    public QuestState(Quest quest) {
        this.quest = quest;
         this.hash = ("ACCEPT_QUEST_"+quest.getId()).hashCode();
    }

    /**
     * Uses the third node. A positive node index returns that node's own text; otherwise each
     * condition's tracker message goes on its own line. With no third node or no condition list,
     * it falls back to the quest name.
     */
    private String describeInProgress(Player player) {
        QuestNode node = quest.getNode3();
        if (node != null) {
            if (node.getNodeIndex() > 0) {
                return new TableBuilder().append(node.getText()).toString();
            }
            List list = conditions.getConditionList();
            if (list != null) {
                TableBuilder tb = new TableBuilder(20);
                for (Object obj : list) {
                    TrQuestCondition cond = (TrQuestCondition) obj;
                    tb.appendStyled(cond.getTrackerShowMsg(player), "", new Object[0]).newLine();
                }
                return tb.build();
            }
        }
        return quest.getName();
    }

    /**
     * Builds a formatted hint from the second node's scene id and label, so the second node must
     * be present.
     */
    private String describeCompleted() {
        QuestNode node = quest.getNode2();
        TableBuilder tb = new TableBuilder(20);
        tb.appendFormatted(GameHints.getFormattedHint("QUEST_DESC_WHEN_COM", node.getSceneId(), node.getNodeLabel()), "");
        return tb.build();
    }

    /**
     * Works like describeCompleted, but uses the first node and the accept hint.
     */
    private String describeAccepting() {
        QuestNode node = quest.getNode1();
        TableBuilder tb = new TableBuilder(20);
        tb.appendFormatted(GameHints.getFormattedHint("QUEST_DESC_WHEN_ACC", node.getSceneId(), node.getNodeLabel()), "");
        return tb.build();
    }

    public String getDescription(Player player) {
        return describeState(player);
    }

    public String getSeparator() {
        return " ";
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setQuest(Quest quest) {
        this.quest = quest;
    }

    public void setConditions(QuestConditionList conditions) {
        this.conditions = conditions;
    }

    /**
     * The check is strictly greater than 2, so only states 3 and up count and state 2 (completed)
     * is not finished.
     */
    public boolean isFinished() {
        return state > 2;
    }

    public String getOperateText(Player player) {
        return quest.getNode1().getRawText();
    }

    public boolean isAccepting() {
        return this.state == 0;
    }

    public Quest getQuest() {
        return this.quest;
    }

    /**
     * Any state outside 0 to 2, including finished ones, yields an empty string.
     */
    public String describeState(Player player) {
        String str;
        switch (this.state) {
            case 0:
                str = describeAccepting();
                break;
            case 1:
                str = describeInProgress(player);
                break;
            case 2:
                str = describeCompleted();
                break;
            default:
                str = "";
        }
        return str;
    }

    public byte getState() {
        return this.state;
    }

    public QuestConditionList getConditions() {
        return this.conditions;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof QuestState)
                && ((QuestState) obj).getQuest().getId() == this.quest.getId();
    }

    public byte getQuestType() {
        return this.quest.getType();
    }

    /**
     * Looks only at the accept stage's triggers. Unlike hasSpecialTrigger, an operate trigger does
     * not count here.
     */
    public boolean hasAcceptSpecialTrigger() {
        for (NpcTrigger trigger : quest.getAcceptStage().getAcceptTriggers()) {
            if ((trigger instanceof TrQuestSchoolScript)
                    || (trigger instanceof TrQuestPlayAnimation)
                    || (trigger instanceof TrQuestUpdateClientUiButton)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSpecialTrigger() {
        // Returns true at the first script, animation, operate or UI-button trigger of the submit
        // stage.
        for (NpcTrigger trigger : quest.getSubmitStage().getSubTriggers()) {
            if ((trigger instanceof TrQuestSchoolScript)
                    || (trigger instanceof TrQuestPlayAnimation)
                    || (trigger instanceof TrQuestOperate)
                    || (trigger instanceof TrQuestUpdateClientUiButton)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
	public int hashCode() {
		
		return hash;
	}
    
    /**
     * True for states 1 and 2, and also for any negative state value.
     */
    public boolean isInProgress(){
    	return !isAccepting() && !isFinished();
    }
   
    public int getQuestId(){
    	return quest.getId();
    }

}
