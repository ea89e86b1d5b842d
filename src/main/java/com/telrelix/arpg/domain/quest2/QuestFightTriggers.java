/*
 * Fight data for a quest read from XML: a '|'-separated condition list and a '|'-separated trigger
 * list. In the condition list, TrFightFail and TrFightSucc entries are not built as triggers;
 * their second part is stored as the fail or success trigger text. Every other entry is created
 * through the trigger manager and kept as a quest condition. The contrigger list is built the same
 * way, but into plain triggers.
 */
package com.telrelix.arpg.domain.quest2;

import com.telrelix.arpg.domain.triggers.NpcTrigger;
import com.telrelix.arpg.domain.triggers.NpcTriggerManager;
import com.telrelix.arpg.domain.triggers.quest.TrQuestCondition;
import com.telrelix.util.time.XmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

/**
 * 任务 战斗数据
 * 
 *
 */
public class QuestFightTriggers {
	private TrQuestCondition[] conditions;
    private NpcTrigger[] triggers;
    /**
     * These fields hold the text after TrFightFail or TrFightSucc, and stay null when the
     * condition list has no such entry. The setters overwrite them directly.
     */
    private String fightFailTrigger = null;
    private String fightSuccTrigger = null;

    public void setFightFail(String fightFail) {
        this.fightFailTrigger = fightFail;
    }

    public void load(Element element) throws IllegalAccessException, InstantiationException {
    	String condition = XmlUtil.getChildText(element, "condition");
        String contrigger = XmlUtil.getChildText(element, "contrigger");
    	int i;
        int i1;
        
        String[] conds = condition.split("\\|");
        String[] contriggers = contrigger.split("\\|");
        List cacheConds = new ArrayList();
        i1 = 0;
        while (i1 < conds.length) {
        	
        	String tgStr = conds[i1];
            
            
            // For example, "TrFightFail;X|C;5" stores X as the fail text and builds a C trigger
            // subloaded with [5].
            String[] trig = tgStr.split("\\;");
            
            if (trig.length == 0 || trig[0].equals("")) {
                ;
            }else{
            	
            if (trig[0].equals("TrFightFail")) {
            	
            	this.fightFailTrigger = trig[1];
            	
            }else if (trig[0].equals("TrFightSucc")) {
            	this.fightSuccTrigger = trig[1];
            	
            }else{
            	
                NpcTrigger cond = NpcTriggerManager.getInstance().createTrigger(trig[0]);
                if (trig.length > 1) {
                    String[] datas = Arrays.copyOfRange(trig, 1, trig.length);
                    cond.subload(datas);
                }
                // Every entry other than fail and success is cast to TrQuestCondition, so only
                // condition triggers may appear in this list.
                cacheConds.add((TrQuestCondition)cond);
            }
            }
            
            i = i1;
            i1 = i + 1;
        }
        
        // Sized to the entries kept, so skipped entries and fail/success entries leave no gaps.
        this.conditions = new TrQuestCondition[cacheConds.size()];
        cacheConds.toArray(this.conditions);

        cacheConds = new ArrayList();
        i1 = 0;
        while (i1 < contriggers.length) {
            String[] trig = contriggers[i1].split("\\;");
            if ((trig.length == 0) || (trig[0].equals(""))) {
                ;
            } else {
                NpcTrigger cond = NpcTriggerManager.getInstance().createTrigger(trig[0]);
                if (trig.length > 1) {
                    String[] datas = Arrays.copyOfRange(trig, 1, trig.length);
                    cond.subload(datas);
                }
                cacheConds.add(cond);
            }
            i = i1;
            i1 = i + 1;
        }
        this.triggers = new NpcTrigger[cacheConds.size()];
        cacheConds.toArray(this.triggers);
    }

    public TrQuestCondition[] getConditions() {
        return this.conditions;
    }

    public String getUnmetHint() {
        return "\u9700\u8981XXX OOO!!";
    }

    public void setFightSucc(String fightSucc) {
        this.fightSuccTrigger = fightSucc;
    }

    public NpcTrigger[] getTriggers() {
        return this.triggers;
    }

    public String getFightFail() {
        return this.fightFailTrigger;
    }

    public String getFightSucc() {
        return this.fightSuccTrigger;
    }
}
