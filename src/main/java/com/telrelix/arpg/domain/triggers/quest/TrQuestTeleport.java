/*
 * Teleports the player to a scene position resolved once when the config is loaded. The position
 * comes either from explicit coordinates or from a named target in that scene. `execute`
 * dispatches event 0 with the scene and coordinates, then builds the scene-entry parts into the
 * caller's packet.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.domain.actor.ActorBase;
import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.triggers.TriggerResult;

public class TrQuestTeleport extends TrBasicQuest{
	private Area scene;
	private int posX;
	private int posY;
	@Override
	public TriggerResult execute(Player pr, Packet p, Object... params) {
		// 传送
		pr.dispatchEvent((byte) 0, new Object[] { scene, posX, posY });
		// The entry packets are built after the move event, so they describe the new location.
		pr.getSource().buildEnterPackets(p, false);
		return null;
	}

	@Override
	public void subload(String[] memo) {
		String sname = memo[0];
		scene = SCENE_LOADER.getSceneByName(sname);
		// With three or more entries, the entries are scene, x and y. With two, the second entry
		// names a target in the scene.
		if (memo.length>2) {
			posX = Integer.parseInt(memo[1]);
			posY = Integer.parseInt(memo[2]);
		}else{
			ActorBase ar = scene.findAnyTarget(memo[1]);
			// The target's coordinates are copied when the config loads, so later movement of that
			// target is not followed.
			posX = ar.getSource().getX();
			posY = ar.getSource().getY();
		}
	}

	@Override
	public TriggerResult canSee(Player pr, Object... params) {
		return null;
	}

}
