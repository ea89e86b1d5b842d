/*
 * Records a client script key on the player. When the key maps to a hire offer for a mercenary
 * template the player lacks, it sends a QuestStartTask with the offer's message. The handler
 * itself always returns null.
 */
package com.telrelix.arpg.handler;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.loader.config.MercenaryHireInfo;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.util.time.TableBuilder;

public class StartQuestHandler extends ProtocolMessage {
	@Override
	public Packet createPacket(SessionHolder s, Player player) {
		return startQuest(player, s.getSession().readString());
	}

	public Packet startQuest(Player player, String key) {
		if (player != null) {
			player.getQuests().addClientScript(key);
			// After the key is added, any empty-string entry is removed.
			player.getQuests().removeClientScript("");
			MercenaryHireInfo it = GAME_DATA.getScriptInvite(key);
			// If there is no offer, or the player already owns the template, nothing is sent.
			if (it != null && !player.getMercenaries().hasTemplate(it.getMercenaryId())) {
				TableBuilder b = new TableBuilder().append(it.getMsg());
				new QuestStartTask(this, player.getId(), b.toString(), "1", it, player)
						.sendPacketFlags(messageId);
			}
		}
		return null;
	}
}
