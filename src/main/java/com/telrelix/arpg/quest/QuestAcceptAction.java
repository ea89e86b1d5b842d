/*
 * Takes a quest id and decides whether to accept or submit that quest. createPacketWithArgs looks
 * the quest up and sends active quests to submitQuest, completed ones to a plain hint string, and
 * all others to acceptQuest. Both paths build one Packet that the quest manager fills while
 * accepting or completing, and a refusal sets type 0x01 and adds a dialog part. After a submit
 * that succeeds, a route to the next quest's first node may be appended.
 */
package com.telrelix.arpg.quest;

import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.quest.QuestState;
import com.telrelix.arpg.domain.quest2.Quest;
import com.telrelix.arpg.domain.quest2.QuestNode;
import com.telrelix.arpg.domain.runtime.StatusMessage;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.bag.QuestManager;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.arpg.net.message.misc.DialogPacket;
import com.telrelix.arpg.net.message.misc.TileListPacket;
import com.telrelix.util.time.GameHints;

import java.util.List;

/**
 * 新行嚢-接受任务
 */
public class QuestAcceptAction extends ProtocolMessage {

	/**
	 * 接取任务
	 * @param player
	 * @param quest
	 * @param msgId
	 */
	private static Packet acceptQuest(Player player, Quest quest, int msgId) {
		Packet packet = new Packet(msgId);
		QuestManager qm = player.getQuests();
		// A non-null message without the success flag refuses the accept, and its text is shown in
		// place of the quest.
		StatusMessage msg = qm.firstAvailableMessage(quest);// 这里相当于执行一个守卫操作
		if (msg != null && (!msg.isSuccessFlag())) {
			packet.setType((byte) 0x01);
			packet.addPart(DialogPacket.createPlain(msg.getMessage()));
		} else {
			// The quest manager writes its own parts into packet; a null state means the accept
			// failed and is reported with the QUEST_MSG_16 hint.
			QuestState qs = qm.acceptQuest(quest, packet);
			if (qs == null) {
				packet.setType((byte) 0x01);
				packet.addPart(DialogPacket.createPlain(GameHints
						.getHint("QUEST_MSG_16")));
			} else if (!qs.hasAcceptSpecialTrigger()
					&& player.getQuests().getMainScript().isEmpty()) {
				// The empty-result parts are appended only when the quest has no accept special
				// trigger and the main script is empty.
				packet.addParts(EmptyResultAction.createResult(player,
						quest.getId(), msgId).getParts());// 追加空包的内容
			}
		}
		return packet;
	}

	/**
	 * 提交任务
	 * @param player
	 * @param quest
	 * @param msgId
	 */
	private static Packet submitQuest(Player player, Quest quest, int msgId) {
		Packet packet = new Packet(msgId);
		QuestState st = player.getQuests().getInstance(quest);
		if (st == null) {
			packet.setType((byte) 0x01);
			packet.addPart(DialogPacket.createPlain(GameHints
					.getHint("QUEST_MSG_15")));
		} else {
			StatusMessage msg = player.getQuests().checkCompletion(st);
			if (msg != null && (!msg.isSuccessFlag())) {
				packet.setType((byte) 0x01);
				// The failure reason from checkCompletion is passed as the argument of the
				// QUEST_MSG_17 hint.
				packet.addPart(DialogPacket.createPlain(GameHints
						.getHint("QUEST_MSG_17", new Object[] { msg
								.getMessage() })));

			} else {
				player.getQuests().completeQuest(st, packet); 
				// 检查包结构中是否有连载剧情
				boolean blocked = false;
				// Scans the parts that completeQuest just added, casting each one to Message2. Any
				// part with opcode 29 suppresses the route hint below.
				for (Object t : packet.getParts()) {
					if (((Message2) t).getOpcode() == 29) {
						blocked = true;
						break;
					}
				}
				if(!st.hasSpecialTrigger()){ // 如果任务计算了特殊处理触发，那么这里就直接返回
					if (!blocked && player.getQuests().getMainScript().isEmpty()) {
						QuestNode node1 = st.getQuest().getNode2();
						int nextQuestId = st.getQuest().getNextQuestId();
						// A route is added only when the finished quest has a second node and a
						// positive next quest id; for example, a next id of 0 stops here.
						if (nextQuestId > 0 && node1 != null) {
							Quest nextQuest = QUEST_CONFIG
									.getTask(nextQuestId);
							if (nextQuest != null) {
								QuestNode node2 = nextQuest.getNode1();
								if (node2 != null && (node2.getSceneName() != null)) {
									Area area = SCENE_LOADER.getSceneByName(node2
											.getSceneName());
									// The next quest's scene is recorded as current before
									// findRoute searches from the player's scene to that node's
									// NPC. A null route adds no tile part.
									player.getQuests().setCurrentScene(
											node2.getSceneName());
									List tiles = SCENE_LOADER.findRoute(
											player, player.getSource().getScene(),
											area, node2.getNpcLevel(),
											node2.getNpcId());
									if (tiles != null) {
										TileListPacket tp = new TileListPacket(
												tiles, (byte) 0);
										packet.addPart(tp);
									}
								}
							}
						}
					}
				}
			}
		}
		return packet;
	}

	@Override
	public Packet createPacket(SessionHolder sessionHolder, Player player) {
		return createPacketWithArgs(player,
				sessionHolder.getSession().getInt(), null, this.messageId,
				false);
	}

	/**
	 * @param objs
	 *            [0] 任务编号, [1] 任务脚本, [2] 消息id
	 */
	@Override
	public Packet createPacketWithArgs(Player player, Object... objs) {
		// objs must hold an Integer id, then a String script or null, then an Integer message id;
		// createPacket passes a null script.
		int id = (Integer) objs[0];
		String script = (String) objs[1];
		int msgId = (Integer) objs[2];

		Packet packet = null;
		if (player == null)
			packet = null;
		else {
			// A null script clears the player's pending events before the quest is handled.
			if (script == null){
				// 没有脚本时清空当前事件队列
				player.pendingEvents.clear();
			}
			Quest q = QUEST_CONFIG.getTask(id);
			// Active is tested before completed, so an active quest is always submitted; a quest
			// that is neither active nor completed goes to acceptQuest.
			if (player.getQuests().isActive(q)){
				packet = submitQuest(player, q, msgId);
			} else if (player.getQuests().isCompleted(q)){
				packet = createStringPacket(GameHints.getHint("QUEST_MSG_1"));
			}else{
				packet = acceptQuest(player, q, msgId);
			}
		}
		return packet;
	}
}
