/*
 * Collects follow-up parts for the player. These are the animation triggers of type-0 quests whose
 * completion check did not succeed, the battle state when the player is in a battle, and a
 * one-time guide text. The guide flags are cleared once handled, and a packet with no parts is
 * replaced by null so nothing is sent.
 */
package com.telrelix.arpg.handler;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.battle.Battle;
import com.telrelix.arpg.domain.quest.QuestState;
import com.telrelix.arpg.domain.runtime.StatusMessage;
import com.telrelix.arpg.domain.triggers.NpcTrigger;
import com.telrelix.arpg.domain.triggers.quest.TrQuestCondition;
import com.telrelix.arpg.domain.triggers.quest.TrQuestPlayAnimation;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.BattleStateMessage;
import com.telrelix.arpg.c.b.message.FlagMessage;
import com.telrelix.arpg.net.packet.TimedTextPacket;

import java.util.List;

public class QuestGuideHandler extends ProtocolMessage {
	@Override
	public Packet createPacket(SessionHolder s, Player player) {
		Packet packet;
		if (player == null) {
			packet = null;
		} else {
			packet = new Packet(messageId);
			List<QuestState> questStates = player.getQuests().getQuestsOfType((byte) 0);
			if (questStates.size() > 0) {
				for (QuestState state : questStates) {
					// Only a non-null status that is not a success runs the animations; null
					// statuses and successes are skipped.
					StatusMessage stat = player.getQuests().checkCompletion(state);
					if (stat != null) {
						if (!stat.isSuccessFlag()) {
							TrQuestCondition[] list = state.getQuest().getCompleteStage().getConditions();
							for (NpcTrigger e : list) {
								// This is an exact class match, so subclasses of
								// TrQuestPlayAnimation are not executed.
								if (e.getClass() == TrQuestPlayAnimation.class) {
									e.execute(player, packet);
								}
							}
						}
					}
				}
			}
			Battle ba = player.getBattlefield();
			if (ba != null) {
				packet.addPart(new BattleStateMessage(ba, player));
				// The flag is true when the battle does not contain the player.
				packet.addPart(new FlagMessage(!ba.contains(player)));
			}
			// SceneChangeHandler sets needsGuide when the player enters zc_alc from gq_hgs1 or
			// gq_hgs3; clearing it here shows the text only once.
			if (player.needsGuide()) {
				player.setNeedsGuide(false);
				packet.addPart(new TimedTextPacket("gs_guide1", player));
			}
			if (player.isGuideShown()) {
				player.setGuideShown(false);
			}
			packet = packet.getParts().size() > 0 ? packet : null;
		}
		return packet;
	}
}
