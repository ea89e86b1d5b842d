/*
 * Switches the player to another scene chosen by a one-byte index, but only while the scene loader
 * accepts their current scene. An index of -1 just sends a tag-set part. Any other index must be
 * in the player's world map, and then either asks the client for an instance or moves the player
 * and builds the enter packets.
 */
package com.telrelix.arpg.handler;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.loader.SceneLoader;
import com.telrelix.arpg.domain.runtime.GameConfig;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.net.message.misc.TagSetPacket;
import com.telrelix.arpg.net.message.InstanceRequestPacket;
import com.telrelix.util.time.GameHints;

public class PetSceneHandler extends ProtocolMessage {
	private Packet switchPetScene(Player player, byte scene, boolean loaded) {
		Packet packet;
		// This check runs first: outside an accepted scene nothing else runs and only a hint is
		// returned.
		if (!SCENE_LOADER.isZcScene(player.getSource().getSceneName())) {
			packet = createStringPacket(GameHints.getHint("SCENE_CANNOT_OPERATE_PET"));
		} else if (GameConfig.debugEnabled && player.getBattlefield() != null) {
			packet = createStringPacket(GameHints.getHint("IN_BATTLE_MUST_EXIT"));
		} else {
			packet = new Packet(messageId);
			switch (scene) {
			case -1:
				packet.addPart(new TagSetPacket(player, (byte)-1));
				break;
			default:
				if (!player.getSource().getWorldMap().contains(scene)) {
					packet = createStringPacket(GameHints.getHint("DATA_ERROR"));
				} else {
					String sceneName = (String) SceneLoader.ZC_SCENE_NAMES.get(scene);
					// If the client has not loaded and the player is not in ac_alc, the reply is a
					// type-1 instance request instead of a move.
					if (!loaded && !player.getSource().getSceneName().equals("ac_alc")) {
						packet.setType((byte) 1);
						packet.addPart(InstanceRequestPacket.getInstance());
					} else {
						Area area = SCENE_LOADER.getSceneByName(sceneName);
						// This is a reference comparison: choosing the scene the player already
						// stands in returns a request hint rather than re-entering it.
						if (area == player.getSource().getScene()) {
							packet = createRequestPacket(GameHints.getHint("IN_HERE"));
						} else {
							// Event 0 carries the target area plus its width and height as
							// coordinates, the same event SceneChangeHandler sends with client x
							// and y.
							player.dispatchEvent((byte) 0,
									new Object[] { area, area.getWidth(), area.getHeight() });
							player.getSource().buildEnterPackets(packet, false);
						}
					}
				}
				break;
			}
		}
		return packet;
	}

	@Override
	public Packet createPacket(SessionHolder s, Player player) {
		// Up to three bytes are read, left to right: the scene index, then a flag, then a third
		// byte only if the flag is non-zero. loaded is true when the flag is 0 or the third byte
		// is 2.
		return player == null ? null
				: switchPetScene(player, s.getSession().getByte(), s.getSession().getByte() != 0 ? s.getSession().getByte() == 2 : true);
	}

}
