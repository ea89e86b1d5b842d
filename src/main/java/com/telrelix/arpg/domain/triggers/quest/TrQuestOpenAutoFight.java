/*
 * Turns on auto fight for the player when executed; it reads no configuration and canSee returns
 * null.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.domain.triggers.TriggerResult;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;

public class TrQuestOpenAutoFight extends TrBasicQuest
{
  public TrQuestOpenAutoFight() {}
  
  @Override
  public TriggerResult canSee(Player player, Object... args)
  {
    return null;
  }
  


  @Override
  public TriggerResult execute(Player player, Packet packet, Object... args)
  {
    player.getEffects().setAutoFight(true, true);
    return null;
  }
  

  @Override
  public void subload(String[] subarr) {}
}
