/*
 * Holds an NPC id and an x, y position, which subload reads in that order; canSee and execute
 * return null and do nothing, so the values are only read through the getters.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.domain.triggers.TriggerResult;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;

public class TrQuestNpcPosition extends TrBasicQuest
{
  private String effectNpcId;
  private int x;
  private int y;
  
  public TrQuestNpcPosition() {}
  
  @Override
  public TriggerResult canSee(Player player, Object... args)
  {
    return null;
  }
  


  @Override
  public TriggerResult execute(Player player, Packet packet, Object... args)
  {
    return null;
  }
  
  public String getEffNpcId() {
    return this.effectNpcId;
  }
  
  public int getX() {
    return this.x;
  }
  
  public int getY() {
    return this.y;
  }
  
  @Override
  public void subload(String[] subarr)
  {
    // subarr must hold at least three values, with x and y as integers.
    this.effectNpcId = subarr[0];
    this.x = Integer.parseInt(subarr[1]);
    this.y = Integer.parseInt(subarr[2]);
  }
}
