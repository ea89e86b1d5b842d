/*
 * Moves the player onto a named object in their current scene and replies with the new position.
 * If no object matches the key read from the session, the reply is a hint text instead.
 */
package com.telrelix.arpg.handler;

import com.telrelix.arpg.domain.actor.Npc;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.PositionMessage;
import com.telrelix.util.time.GameHints;

public class MoveToTargetHandler extends ProtocolMessage {

	private Packet moveToTarget(Player player, String key) {
		Packet packet;
		Npc obj = player.getSource().getScene().findObject(key);
		// A missing key gives only a hint reply and leaves the player's position and state
		// untouched.
		if (obj == null) {
			packet = createStringPacket(GameHints.getHint("TARGET_NOT_EXIST"));
		} else {
			// The coordinates come from the target's own source, so the player is placed exactly
			// on the object's position.
			int x = obj.getSource().getX();
			int y = obj.getSource().getY();
			player.getSource().moveTo(x, y);
			player.getSource().setState((byte) 11);
			packet = new Packet(messageId).addPart(PositionMessage.of(player, x, y));
		}
		return packet;
	}

	@Override
	public Packet createPacket(SessionHolder s, Player player) {
		return player == null ? null : moveToTarget(player, s.getSession().readString());
	}
}
