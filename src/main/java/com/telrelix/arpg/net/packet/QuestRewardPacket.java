/*
 * Sends a quest's reward summary under sub-code 34. It writes the quest id, the tag and the first
 * node's text, then the rewards the submit stage computes for this player, each of which writes
 * its own encoding after a count byte.
 */
package com.telrelix.arpg.net.packet;

import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.quest.QuestState;
import com.telrelix.arpg.domain.quest2.Quest;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

import java.util.List;

public class QuestRewardPacket extends BaseMessage {
	private Player player = null;
	QuestState state=null;

	public QuestRewardPacket(Player player, QuestState state) {
		this.player = player;
		this.state = state;
	}

	@Override
	public short getSubCode() {
		return 34;
	}

	@Override
	public void writeBody(ByteBuf outBuf) {
		Quest quest = state.getQuest();
		outBuf.putInt(quest.getId());
		outBuf.putString(quest.getTag(),(byte)2);
		outBuf.putString(state.getQuest().getNode1().getText(),(byte)2);
		// Rewards are computed for this player at write time, so they can differ between players.
		List rewards = state.getQuest().getSubmitStage().getRewards(player);
		outBuf.putByte((byte) rewards.size());
		for (Object obj : rewards) {
			AwardEntry reward = (AwardEntry) obj;
			reward.write(outBuf);
		}
	}
}
