/*
 * Handles a request to leave the current scene. A player on a battlefield gets an IN_BATTLE hint.
 * Otherwise an empty packet is sent at once, and the player enters the stored entry scene at its
 * stored coordinates. If no entry scene is stored, the player enters the current area's parent,
 * with the area's status and level as arguments. The result is null on that path.
 */
package com.telrelix.arpg.c.a.battle;

import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.util.time.GameHints;

public class BattleStartAction extends ProtocolMessage {
	@Override
	public Packet createPacket(SessionHolder session, Player player) {
		return player==null?null:createPacketWithArgs(player, new Object[0]);
	}

	@Override
	public Packet createPacketWithArgs(Player player, Object... args) {
		Packet pack = null;
		if (player.getBattlefield() != null) {
			pack = createStringPacket(GameHints.getHint("IN_BATTLE"));
		} else {
			Area area = player.getSource().getScene();
			// Sent directly, before enterScene, because this method returns null on this path.
			MessageSender.sendTo(createEmptyPacket(), player);
			Area targetArea = player.getSource().getEnterScene();
			if (targetArea != null) {
				player.enterScene(targetArea, player.getSource().getEnterX(), player
						.getSource().getEnterY(), null);
			} else {
				player.enterScene(area.getParent(), area.getStatus(), area
						.getLevel(), null);
			}
		}
		return pack;
	}

}
