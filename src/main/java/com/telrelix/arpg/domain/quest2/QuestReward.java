/*
 * Quest rewards read from XML: fixed experience and money amounts plus a list of reward triggers.
 * load also formats the other text and stores it as the quest's tag. getRewards gets the trigger
 * rewards for a player from Quest.collectRewards and appends exp and money as award entries, so
 * load must run first.
 */
package com.telrelix.arpg.domain.quest2;

import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.triggers.NpcTrigger;
import com.telrelix.arpg.domain.triggers.NpcTriggerManager;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.XmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

/**
 * 任务奖励
 * 
 *
 */
public class QuestReward {
	private int exp;

    private int money;
    private NpcTrigger[] subTriggers;

    public int getExp() {
        return this.exp;
    }

    /**
     * Experience goes in as an entry on the default armor item and money on the default weapon
     * item, each only when above zero. For example, exp 100 and money 0 add one entry with amount
     * 100.
     */
    public List getRewards(Player player) {
        List rList = Quest.collectRewards(this.subTriggers, player);
        if (this.exp > 0) {
            rList.add(new AwardEntry(ItemFactory.getDefaultArmor(), this.exp));
        }
        if (this.money > 0) {
            rList.add(new AwardEntry(ItemFactory.getDefaultWeapon(), this.money));
        }
        return rList;
    }

    public void load(Element element, Quest qp) throws IllegalAccessException, InstantiationException {
    	String subtrigger = XmlUtil.getChildText(element, "subtrigger");
        String exp = XmlUtil.getChildText(element, "exp");
        // Empty exp or money text leaves that amount at 0, which getRewards then skips.
        if (!exp.isEmpty()) {
            this.exp = Integer.parseInt(exp);
        }
        String money= XmlUtil.getChildText(element, "money");
        if (!money.isEmpty()) {
            this.money = Integer.parseInt(money);
        }
        
        String sTag = XmlUtil.getChildText(element, "other");
        sTag = new TableBuilder().appendFormatted(sTag, null).toString();
        qp.setTag(sTag);
        
        // Parsed like the other trigger lists: '|' separates triggers, ';' separates the name from
        // its subload arguments, and empty entries are skipped.
        String[] subtriggers = subtrigger.split("\\|");
        List cacheConds = new ArrayList();
        int i1 = 0;
        while (i1 < subtriggers.length) {
            String[] trig = subtriggers[i1].split(";");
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
            int i = i1;
            i1 = i + 1;
        }
        this.subTriggers = new NpcTrigger[cacheConds.size()];
        cacheConds.toArray(this.subTriggers);
    }

    public int getMoney() {
        return this.money;
    }

    public NpcTrigger[] getSubTriggers() {
        return this.subTriggers;
    }
}
