/*
 * Abandons a quest by id and returns the refreshed quest list. It adds state updates for the
 * quest's first and second node NPCs when they are found in the player's current scene. An unknown
 * quest, or one the player does not hold, yields null, and type 0 quests are refused with a hint.
 */
package com.telrelix.arpg.quest;

import com.telrelix.arpg.domain.quest.QuestState;
import com.telrelix.arpg.domain.quest2.Quest;
import com.telrelix.arpg.domain.actor.Npc;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.runtime.StatusMessage;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.packet.quest.QuestStatePacket;
import com.telrelix.util.time.GameHints;

import java.util.ArrayList;
import java.util.List;

/**
 * 新行囊取消任务
 */
public class QuestCancelAction extends ProtocolMessage {
	
	private Packet cancelQuest(Player player, int questID) {
		Packet packet = null;
		Quest quest = QUEST_CONFIG.getTask(questID);
		if (quest != null) {
			QuestState state = player.getQuests().getInstance(quest);
			if (state != null) {
				// Quests of type 0 cannot be abandoned; the player gets the
				// QUEST_MAIN_CANNOT_CANCEL hint and the state is left unchanged.
				if (quest.getType() == 0) {
					packet = createStringPacket(GameHints.getHint("QUEST_MAIN_CANNOT_CANCEL"));
				} else {
					StatusMessage msg = player.getQuests().abandonQuest(state);
					if (msg != null && (!msg.isSuccessFlag())) {
						packet = createStringPacket(msg.getMessage());
					} else {
						// The reply reuses ItemDropAction's list packet, built only after
						// abandonQuest has returned success.
						Packet tmp = ItemDropAction.buildRewardAction(player,(byte) 0, this.messageId);
						String npcName1 = quest.getNode1().getDescription();
						String npcName2 = quest.getNode2().getDescription();
						 
						// NPCs are looked up in the current scene by the node descriptions, and
						// only those found are passed to loadStates. If neither is found, no
						// QuestStatePacket is added.
						Npc npc1 = player.getSource().getScene().findObject(npcName1);
						Npc npc2 = player.getSource().getScene().findObject(npcName2);
						int size = 0;
						List<Npc> list = new ArrayList<Npc>(2);
						if (npc1 != null) {
							size++;
							list.add(npc1);
						}
						if (npc2 != null) {
							size++;
							list.add(npc2);
						}
						if (size > 0){
							QuestStatePacket statePacket = new QuestStatePacket(player, false);
							statePacket.loadStates(list);
							tmp.addPart(statePacket);
						}
						packet = tmp;
					}
				}
			}
		}
		return packet;
	}

	@Override
	public Packet createPacket(SessionHolder sessionHolder, Player player) {
		return cancelQuest(player, sessionHolder.getSession().getInt());
	}
}
