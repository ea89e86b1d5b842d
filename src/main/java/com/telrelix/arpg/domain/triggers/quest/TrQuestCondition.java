/*
 * Base type for quest conditions that are loaded as NPC triggers but act as trackable goals:
 * execute and canSee return null here. Subclasses answer checkCond for incoming events, count
 * progress, test checkOK and round-trip progress through encode and decode. register puts a clone
 * into the QuestConditionList, so the loaded instance stays an unchanged template.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.domain.quest.QuestConditionList;
import com.telrelix.arpg.domain.triggers.NpcTrigger;
import com.telrelix.arpg.domain.triggers.TriggerResult;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;

public abstract class TrQuestCondition extends NpcTrigger
{
  /**
   * These tags are returned by getType of the kill and level conditions and written first by
   * encode.
   */
  public static final String KILLS = "K";
  public static final String NEEDLV = "L";
  
  public abstract boolean checkCond(Player player, String type, Object... args);
  
  public abstract boolean checkOK(Player player);
  
  @Override
  public TriggerResult execute(Player player, Packet packet, Object... args)
  {
    return null;
  }
  
  @Override
  public TriggerResult canSee(Player player, Object... args) {
    return null;
  }
  
  @Override
  public abstract TrQuestCondition clone();
  
  public abstract void count(int num);
  
  public abstract TrQuestCondition decode(String[] code);
  
  public abstract String encode();
  
  public abstract int getOwnernum();
  
  public abstract String getTrackerShowMsg(Player player);
  
  public abstract String getType();
  
  public void register(QuestConditionList list)
  {
    list.addCondition(clone());
  }
  
  public abstract void setOwnernum(int ownernum);
}
