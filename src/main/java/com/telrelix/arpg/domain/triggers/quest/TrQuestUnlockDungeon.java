/*
 * Moves one configured dungeon's flag from 4 to 5 when the quest trigger runs. Any other flag
 * value is left untouched, so running it again has no further effect.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.triggers.TriggerResult;

public class TrQuestUnlockDungeon extends TrBasicQuest {
	private short dungeonId;
	@Override
	public TriggerResult execute(Player pr, Packet p, Object... params) {
		if (pr.getDungeon().getDungeonFlag(dungeonId)==4) {
			pr.getDungeon().setDungeonFlag(dungeonId, (byte) 5);
		}
		return null;
	}

	@Override
	public void subload(String[] memo) {
		this.dungeonId = Short.parseShort(memo[0]);
	}

	@Override
	public TriggerResult canSee(Player pr, Object... params) {
		return null;
	}

}
