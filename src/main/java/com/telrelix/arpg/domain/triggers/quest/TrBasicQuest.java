/*
 * Base for quest-side NPC triggers; getQuestReward returns null here unless a reward trigger
 * overrides it.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.domain.runtime.PlayerProgress;
import com.telrelix.arpg.domain.triggers.NpcTrigger;
import com.telrelix.arpg.domain.player.Player;

public abstract class TrBasicQuest extends NpcTrigger {
  public PlayerProgress getQuestReward(Player player) { return null; }
}
