/*
 * Records where the client says the player is. It reads map id, x, y, direction and scene name
 * from the session in that order and sends no reply.
 */
package com.telrelix.arpg.request.handler;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;

public class SetPositionHandler extends ProtocolMessage {

	public Packet updatePosition(Player currentPlayer, int mapId, short x, short y,String mapName,byte direction) {
		currentPlayer.setMapId(mapId);
		// The map id and the action start time are updated on every call. Position and direction
		// change only when the name sent equals the current scene name, so a report for another
		// scene leaves the coordinates as they were.
		currentPlayer.setActionStart(System.currentTimeMillis());
		if(currentPlayer.getSource().getSceneName().equals(mapName)){
			currentPlayer.getSource().setPosition(x,y);
			currentPlayer.getSource().setDirection(direction);
		}
		return null;
	}

	@Override
	public Packet createPacket(SessionHolder sender, Player currentPlayer) {
		if (currentPlayer == null) return null;
		int mapId = sender.getSession().getInt();
		short x = sender.getSession().getShort();
		short y = sender.getSession().getShort();
		// the direction byte precedes the map name on the wire
		byte direction = sender.getSession().getByte();
		return updatePosition(currentPlayer, mapId, x, y, sender.getSession().readString(), direction);
	}

}
