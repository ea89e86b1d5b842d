/*
 * Adds a reward part for the requested quest to a given packet. It uses the player's own state
 * when one is held and a fresh QuestState built from the quest otherwise. This lets a quest that
 * has not been accepted still be shown.
 */
package com.telrelix.arpg.quest;

import com.telrelix.arpg.domain.quest.QuestState;
import com.telrelix.arpg.domain.quest2.Quest;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.net.packet.QuestRewardPacket;
import com.telrelix.arpg.net.message.misc.DialogPacket;
import com.telrelix.util.time.GameHints;

/**
 * 新行嚢消息-勾挂同时显示的任务
 *
 */
public class QuestStepAction extends ProtocolMessage {

	public static Packet applyQuestStep(Player player, int questId,Packet packet) {
		// For a null player the passed packet is dropped and null is returned; an unknown id adds
		// the QUEST_MSG_15 dialog in place of a reward part.
		if(player == null)packet = null;
		else{
			Quest quest = QUEST_CONFIG.getTask(questId);
			if(quest == null)
				packet.addPart(DialogPacket.createPlain(GameHints.getHint("QUEST_MSG_15")));
			else {
				QuestState st = player.getQuests().getInstance(quest);
				if(st==null)st = new QuestState(quest);
				QuestRewardPacket qip = new QuestRewardPacket(player,st);
				packet.addPart(qip);
			}
		}
		
		return packet;
	}
    
	@Override
	public Packet createPacket(SessionHolder sessionHolder, Player player) {
		int questId = sessionHolder.getSession().getInt();
		return applyQuestStep(player,questId,new Packet(messageId));
	}
	
}
