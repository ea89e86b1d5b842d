package com.telrelix.arpg.request.handler;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;

public class SetPositionHandler extends ProtocolMessage {

	public Packet updatePosition(Player currentPlayer, int mapId, short x, short y,String mapName,byte direction) {
		currentPlayer.setMapId(mapId);
		currentPlayer.setLastMoveTime(System.currentTimeMillis());
		if(currentPlayer.getMap().getName().equals(mapName)){
			currentPlayer.getMap().setPosition(x,y);
			currentPlayer.getMap().setDirection(direction);
		}
		return null;
	}

	@Override
	public Packet createPacket(SessionHolder sender, Player currentPlayer) {
		if (currentPlayer == null) return null;
		int mapId = sender.getSession().readInt();
		short x = sender.getSession().readShort();
		short y = sender.getSession().readShort();
		// the direction byte precedes the map name on the wire
		byte direction = sender.getSession().readByte();
		return updatePosition(currentPlayer, mapId, x, y, sender.getSession().readString(), direction);
	}

}
