/*
 * Accepts or submits a quest by id, depending on a mode byte read after the id, and always answers
 * with a dialog line. Unlike QuestAcceptAction, it never sets the refusal type. It confirms
 * success with its own hints after the quest manager has written its parts.
 */
package com.telrelix.arpg.quest;

import com.telrelix.arpg.domain.quest.QuestState;
import com.telrelix.arpg.domain.quest2.Quest;
import com.telrelix.arpg.domain.runtime.StatusMessage;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.bag.QuestManager;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.net.message.misc.DialogPacket;
import com.telrelix.util.time.GameHints;

/**
 * 新行囊-任务状态
 */
public class QuestStateAction extends ProtocolMessage {
	/**
	 * 接受或提交任务
	 * @param player
	 * @param questId
	 * @param mode
	 *            =0接受 otherwise提交
	 */
	private Packet handleQuestState(Player player, int questId, byte mode) {
		Packet packet = new Packet(this.messageId);
		Quest q = QUEST_CONFIG.getTask(questId);
		// An unknown id replaces the prepared packet with a plain string packet.
		if (q == null)
			packet = createStringPacket(GameHints.getHint("QUEST_MSG_15"));
		else {
			QuestManager qm = player.getQuests();
			if (mode == 0) {
				// A failed availability message is shown in place of accepting. Otherwise
				// QUEST_MSG_18 is added after acceptQuest, whatever state it returns.
				StatusMessage msg = qm.firstAvailableMessage(q);// 这里相当于执行一个守卫操作
				if(msg!=null && (!msg.isSuccessFlag())){
					packet.addPart(DialogPacket.createPlain(msg.getMessage()));
				}else{
					qm.acceptQuest(q, packet);
					packet.addPart(DialogPacket.createPlain(GameHints
							.getHint("QUEST_MSG_18")));
				}
			} else {
				// Any non-zero mode submits; if the player holds no state for the quest, the
				// QUEST_MSG_19 line is shown.
				QuestState qs = player.getQuests().getInstance(q);
				if (qs == null) {
					packet.addPart(DialogPacket.createPlain(GameHints
							.getHint("QUEST_MSG_19")));
				} else {
					// An unmet completion check shows its own message text, and only a passed
					// check completes the quest and adds QUEST_MSG_20.
					StatusMessage msg = player.getQuests().checkCompletion(qs);
					if (msg != null && (!msg.isSuccessFlag())) {
						packet.addPart(DialogPacket.createPlain(msg
								.getMessage()));
					} else {
						player.getQuests().completeQuest(qs, packet);
						packet.addPart(DialogPacket.createPlain(GameHints
								.getHint("QUEST_MSG_20")));
					}
				}
			}
		}
		return packet;
	}

	@Override
	public Packet createPacket(SessionHolder sessionHolder, Player player) {
		// Arguments are read in order: first the int quest id, then the mode byte.
		return handleQuestState(player,
				sessionHolder.getSession().getInt(), sessionHolder
						.getSession().getByte());
	}
}
