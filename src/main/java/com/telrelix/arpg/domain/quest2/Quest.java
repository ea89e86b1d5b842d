/*
 * A quest definition read from an XML element. Besides its id, name, type and the ids of the
 * previous and next quest, load builds three nodes, the dialogue, the accept condition, the
 * complete-stage fight triggers and the submit reward, and each of these loads its own child
 * element. Quests sort by ascending id. The static collectRewards gathers reward items from a
 * player's basic-quest triggers.
 */
package com.telrelix.arpg.domain.quest2;

import com.telrelix.arpg.domain.runtime.PlayerProgress;
import com.telrelix.arpg.domain.triggers.NpcTrigger;
import com.telrelix.arpg.domain.triggers.quest.TrBasicQuest;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.XmlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

public class Quest implements Comparable {
	/**
	 * 任务id
	 */
	private int id;
	/**
	 * 任务名
	 */
	private String name;
	/**
	 * 上一个任务
	 */
	private int preId;
	/**
	 * 下目标任务
	 */
	private int nextId;
	/**
	 * 任务类型
	 */
	private byte type;
	/**
	 * 节点1
	 */
	private QuestNode node1;
	/**
	 * 节点2
	 */
	private QuestNode node2;
	/**
	 * 节点3
	 */
	private QuestNode node3;
	/**
	 * 任务对话
	 */
	private QuestDialog dialogues;
	/**
	 * 接受任务所处阶段
	 */
	private QuestAcceptCondition acceptStage;
	/**
	 * 完成任务所处阶段
	 */
	private QuestFightTriggers completeStage;
	/**
	 * 提交任务奖励
	 */
	private QuestReward submitStage;
	/**
	 * 任务的组
	 */
	private Set groups;

	private String tag;
	
	public int getId() {
		return id;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	
	
	/**
	 * Returns the id difference; for example, ids 5 and 12 give -7, so compareTo orders quests by
	 * ascending id.
	 */
	public int compareId(Quest an) {
		return this.id - an.getId();
	}
	
	public void setGroups(Set groups) {
		this.groups = groups;
	}
	
	/**
	 * Blank next or pre text becomes 0. A type that fails to parse becomes 0 and is logged with
	 * the quest id instead of aborting the load. id is set before the parts load, since the nodes
	 * and the accept stage receive it and the submit stage receives this quest.
	 */
	public void load(Element ele) throws Exception {
		id = Integer.parseInt(XmlUtil.getChildText(ele, "id"));
		name = XmlUtil.getChildText(ele, "name");
		String nextIdS = XmlUtil.getChildText(ele, "next").trim();
		nextId = nextIdS.isEmpty() ? 0 : Integer.parseInt(nextIdS);
		String preIdS = XmlUtil.getChildText(ele, "pre").trim();
		preId = preIdS.isEmpty() ? 0 : Integer.parseInt(preIdS);
		try {
			type = Byte.parseByte(XmlUtil.getChildText(ele, "type"));
		} catch (java.lang.Exception e) {
			type = 0;
			Logger2.logMessage("questTypeError of "+id);
		}
		node1 = new QuestNode();
		node2 = new QuestNode();
		node3 = new QuestNode();
		dialogues = new QuestDialog();
		acceptStage = new QuestAcceptCondition();
		completeStage = new QuestFightTriggers();
		submitStage = new QuestReward();
		// 节点的信息
		Element nodeE = XmlUtil.getChildElement(ele, "Nodes");
		node1.load(XmlUtil.getChildElement(nodeE, "Node1"), id);
		node2.load(XmlUtil.getChildElement(nodeE, "Node2"), id);
		node3.load(XmlUtil.getChildElement(nodeE, "Node3"), id);
		// 对话
		dialogues.load(XmlUtil.getChildElement(ele, "Dialogues"));
		// 接受任务的阶段
		acceptStage.load(XmlUtil.getChildElement(ele, "Accept"), id);
		// 完成任务的阶段
		completeStage.load(XmlUtil.getChildElement(ele, "Complete"));
		// 提交任务的阶段
		submitStage.load(XmlUtil.getChildElement(ele, "Submit"), this);
	}

	/**
	 * True when the given id equals this quest's previous-quest id; with no pre element that id is
	 * 0.
	 */
	public boolean isPreOf(int questId) {
		return preId == questId;
	}

	/**
	 * Only TrBasicQuest triggers count. A trigger whose reward is null, or whose reward has no
	 * item list, is skipped, and the remaining item lists are appended in trigger order.
	 */
	public static List collectRewards(NpcTrigger[] ts, Player p) {
		List list = new ArrayList();
		for (NpcTrigger t : ts) {
			if (t instanceof TrBasicQuest) {
				PlayerProgress tmp = ((TrBasicQuest)t).getQuestReward(p);
				if (tmp == null) {
					continue;
				}
				if (tmp.getItems() == null) {
					continue;
				}
				list.addAll(tmp.getItems());
			}
		}
		return list;
	}
	
	public QuestNode getNode1() {
		return node1;
	}

	/**
	 * Compares against the same nextId that getNextId and getNextQuestId return.
	 */
	public boolean isNextOf(int questId) {
		return nextId == questId;
	}

	public QuestNode getNode3() {
		return node3;
	}

	@Override
	public int compareTo(Object o) {
		return compareId((Quest) o);
	}

	public QuestDialog getDialogues() {
		return dialogues;
	}

	public QuestAcceptCondition getAcceptStage() {
		return acceptStage;
	}

	public QuestFightTriggers getCompleteStage() {
		return completeStage;
	}

	public QuestReward getSubmitStage() {
		return submitStage;
	}

	public String getName() {
		return name;
	}

	public int getNextId() {
		return nextId;
	}

	public byte getType() {
		return type;
	}

	public int getPreId() {
		return preId;
	}

	public QuestNode getNode2() {
		return node2;
	}

	public int getNextQuestId() {
		return nextId;
	}
	
	public Set getGroups() {
		return groups;
	}
	
	public String getTag() {
		return tag;
	}

	@Override
	public String toString() {
		return "quest"+id+","+name;
	}
	
}
