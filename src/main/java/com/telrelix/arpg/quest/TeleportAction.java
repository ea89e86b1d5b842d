/*
 * Moves the player to the scene and spot of the quest node that matches the quest's progress. It
 * checks the current scene, picks a node from the quest state and resolves that node's scene. It
 * then either changes scene through an event or repositions the player inside the current scene.
 * Each failed step answers with a hint.
 */
package com.telrelix.arpg.quest;

import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.quest.QuestState;
import com.telrelix.arpg.domain.quest2.Quest;
import com.telrelix.arpg.domain.quest2.QuestNode;
import com.telrelix.arpg.domain.actor.ActorBase;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.PositionMessage;
import com.telrelix.arpg.net.packet.TimedTextPacket;
import com.telrelix.arpg.net.message.misc.DialogPacket;
import com.telrelix.util.time.GameHints;

/**
 * 勾挂或做任务跳转到相应任务节点位置
 */
public class TeleportAction extends ProtocolMessage{

	private Packet teleportToQuestTarget(Player player, int questId) {
		Packet packet = null;
		// Teleporting is allowed only while the player's current scene passes isZcScene.
		if (!SCENE_LOADER.isZcScene(player.getSource().getSceneName())) {
			packet = createStringPacket(GameHints.getHint("SCENE_CANNOT_OPERATE_PET"));
		} else {
			packet = new Packet(this.messageId);
			Quest quest = QUEST_CONFIG.getTask(questId);
			if (quest == null) {
				packet.addPart(DialogPacket.createPlain(GameHints.getHint("QUEST_MSG_15")));
			}else {
				QuestState st = player.getQuests().getInstance(quest);
				QuestNode node = null;
				// Node choice: no state gives node 1, state 1 gives node 3, and states 2 and 3
				// give node 2. Any other state leaves node null and leads to the QUEST_MSG_21
				// hint.
				if (st == null) {
					node = quest.getNode1();
				} else {
					switch (st.getState()) {
					case 1:
						node = quest.getNode3();
						break;
					case 2:
					case 3:
						node = quest.getNode2();
						break;
					}
				}
				if (node == null){
					packet.addPart(DialogPacket.createPlain(GameHints.getHint("QUEST_MSG_21")));
				} else {
					String sceneName = node.getSceneName();
					Area area = SCENE_LOADER.getSceneByName(sceneName);
					if (area == null){
						packet.addPart(DialogPacket.createPlain(GameHints.getHint("QUEST_MSG_22")));
					}else{
						// 副本中的目标不能传送
						if(area.getKind()==1){
							// The prepared packet is discarded and replaced by a plain string
							// packet.
							packet = createStringPacket(GameHints.getHint("TARGET_IN_COPY_CANNOT_TELEPORT"));
						}else{
							// The target defaults to the area's width and height; an actor found
							// by the node description overrides it with its own coordinates.
							int tx = area.getWidth();
							int ty = area.getHeight();
							ActorBase actor = area.findAnyTarget(node
									.getDescription());
							if (actor != null) {
								tx = actor.getSource().getX();
								ty = actor.getSource().getY();
							}
							String before = player.getSource().getSceneName();
							// If the area's file name differs from the current scene name, the
							// scene changes through event 0 with the area and coordinates. If they
							// are equal, the player is moved in place.
							if(!area.getFileName().equals(before)){
								player.dispatchEvent((byte) 0,
										new Object[] { area, tx, ty });
								// The scene-enter parts go into the packet before the guide part.
								player.getSource().buildEnterPackets(packet, false);
								if(sceneName.equals("zc_alc") && (before.equals("gq_hgs1") || before.equals("gq_hgs2"))){
									packet.addPart(new TimedTextPacket("gs_guide1",player)); // 新手引导消息
								}
							}else{
								// Same scene: sets state 11 and the new position on the player's
								// source, then sends a PositionMessage with tx and ty.
								player.getSource().setState((byte) 11);
								player.getSource().setPosition(tx, ty);
								PositionMessage pm = PositionMessage.of(
										player, tx, ty);
								packet.addPart(pm);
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
		return (player==null)?null:teleportToQuestTarget(player,
				sessionHolder.getSession().getInt());
	}
	
	 

}
