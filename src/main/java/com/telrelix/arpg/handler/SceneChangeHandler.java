/*
 * Moves the player to a named scene at client-given coordinates and returns the packets for
 * entering it.
 */
package com.telrelix.arpg.handler;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;

public class SceneChangeHandler extends ProtocolMessage {

	private Packet switchScene(Player player, String sceneName, int x, int y) {
		Area area = SCENE_LOADER.getSceneByName(sceneName);
		// The previous scene name must be read before event 0 moves the player; otherwise the
		// guide check would see the new scene.
		String preSceneName = player.getSource().getSceneName();
		player.dispatchEvent((byte) 0, new Object[] { area, x, y });
		Packet packet = createEmptyPacket();
		player.getSource().buildEnterPackets(packet, false);
		// Going from gq_hgs1 or gq_hgs3 to zc_alc sets needsGuide, which QuestGuideHandler turns
		// into a one-time guide text.
		if (sceneName.equals("zc_alc") && (preSceneName.equals("gq_hgs1") || preSceneName.equals("gq_hgs3"))) {
			player.setNeedsGuide(true);
		}
		return packet;
	}

	@Override
	public Packet createPacket(SessionHolder s, Player player) {
		return player == null ? null
				: switchScene(player, s.getSession().readString(), s.getSession().getInt(), s.getSession().getInt());
	}

}
