/*
 * Builds a packet that lists the player's quests of type 0, falling back to the current quest when
 * there are none. It also carries reward details for the first quest in the list.
 * QuestCancelAction reuses buildRewardAction to send the refreshed list after an abandon.
 */
package com.telrelix.arpg.quest;

import com.telrelix.arpg.domain.quest.QuestState;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.net.packet.BagItemListPacket;
import com.telrelix.arpg.net.packet.QuestRewardPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 新行嚢-持有东西/进行中的任务
 */
public class ItemDropAction extends ProtocolMessage {
	public static Packet buildRewardAction(Player player, byte mode,
			int messageId) {
		Packet packet = null;
		if (player == null)
			packet = null;
		else {
			packet = new Packet(messageId);
			BagItemListPacket pk = new BagItemListPacket(player);
			List<QuestState> rs = new ArrayList<QuestState>();
			List<QuestState> drop = player.getQuests().getQuestsOfType(
					(byte) 0);
			rs.addAll(drop);
			// Fallback: with no type 0 quests, only the current quest is listed; if that is also
			// null, the list stays empty.
			if (rs.size() == 0) {
				QuestState qs = player.getQuests().getCurrentQuest();
				if (qs != null)
					rs.add(qs);
			}
			pk.addItems(rs);
			// The reward part is added only for a non-empty list and goes before the item list
			// part. Index 0 picks the quest whose rewards show, so with two type 0 quests only the
			// first one's rewards are sent.
			if (rs.size() > 0) {
				QuestRewardPacket questInfo = new QuestRewardPacket(player,
						rs.get(0));
				packet.addPart(questInfo);
			}
			packet.addPart(pk);
		}
		return packet;
	}

	@Override
	public Packet createPacket(SessionHolder sessionHolder, Player player) {
		return buildRewardAction(player, sessionHolder.getSession().getByte(),
				this.messageId);
	}
}
