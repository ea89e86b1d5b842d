/*
 * Unlocks a world-map city for the player: subload reads the city id as a byte, and execute passes
 * it to addWorldMap on the player's source. It extends NpcTrigger directly rather than
 * TrBasicQuest, so it has no getQuestReward.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.domain.triggers.NpcTrigger;
import com.telrelix.arpg.domain.triggers.TriggerResult;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;

public class TrQuestOpenMainMap extends NpcTrigger
{
  byte cityId;
  
  public TrQuestOpenMainMap() {}
  
  @Override
  public TriggerResult canSee(Player player, Object... args)
  {
    return null;
  }
  

  @Override
  public TriggerResult execute(Player player, Packet packet, Object... args)
  {
    player.getSource().addWorldMap(this.cityId);
    return null;
  }
  

  @Override
  public void subload(String[] subarr)
  {
    this.cityId = Byte.parseByte(subarr[0]);
  }
}
