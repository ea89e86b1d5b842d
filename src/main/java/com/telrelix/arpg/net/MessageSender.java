/*
 * Static helpers that fan a packet out to players. The broadcast and bulk methods walk a set of
 * players, give each a copy of the packet and pass it to sendTo. sendTo forwards the packet to the
 * server's send routine only when debug mode is off and the player is non-null. A send failure is
 * logged per packet and does not stop the loop.
 */
package com.telrelix.arpg.net;

import com.telrelix.arpg.ServerMain;
import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.Logger2;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class MessageSender {

	public static void broadcastToScene(Packet packet, BaseUnit unit) {
		// The unit's scene members are all targeted, including the unit itself if it is a member.
		Area unitArea = unit.getSource().getScene();
		Set<Player> sets = unitArea.getMembers();
		Iterator<Player> it = sets.iterator();
		Player player = null;
		while (it.hasNext()) {
			player = it.next();
			// Each recipient gets a copy with its own parts list, so one send does not touch the
			// shared packet.
			sendTo(packet.copy(), player);
		}
	}

	public static void sendTo(Packet packet, Player player) {
		if (!ServerMain.debugEnabled && player != null) {
			try {
				ServerMain.sendPacket(packet);
			} catch (Exception e) {
				Logger2.logError("send msg error ...", e);
			}
		}
	}

	public static void sendToAll(Packet packet, Collection collection) {

		Iterator iter = collection.iterator();

		Player player;
		while (iter.hasNext()) {
			player = (Player) iter.next();
			// Null entries in the collection are skipped.
			if (player != null) {
				sendTo(packet.copy(), player);
			}
		}

	}

	public static void broadcastToOthers(Packet packet, BaseUnit unit) {
		Area area = unit.getSource().getScene();
		if (area != null) {
			Set<Player> players = area.getMembers();
			Iterator<Player> it = players.iterator();
			Player other;
			while (it.hasNext()) {
				other = it.next();
				// Members are compared with the unit by id, so the unit's own entry is left out.
				if (other.getId() != unit.getId()) {
					sendTo(packet.copy(), other);
				}
			}
		}
	}
}
