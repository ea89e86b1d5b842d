/*
 * Quest-completion reward that gives equipment, either to every faction or to one: subload reads
 * the faction and the equipment-count pairs, and canSee decides from rewardType and rewardCond
 * whether the player qualifies. execute adds freshly built equipment to the bag and appends entity
 * state and item slot list parts to the caller's packet. getQuestReward builds the same item list
 * inside a PlayerProgress without granting it, or returns null when the player doesn't qualify.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.runtime.PlayerProgress;
import com.telrelix.arpg.domain.triggers.TriggerResult;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.net.message.ItemSlotListPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrQuestCompRewardEquip extends TrBasicQuest
{
  /**
   * rewardType 0 means any faction and 2 means only faction rewardCond; subload assigns only these
   * two values.
   */
  private byte rewardType;
  private byte rewardCond;
  private int[][] rewards = new int[0][2];
  

  /**
   * The caller's packet must be non-null; this returns null, which execute treats as success.
   */
  private String reward(Player player, Packet packet)
  {
    List<AwardEntry> items = getRewardItems();
    player.getBag().addEntries(items, ActivityType.QUEST_COMPLETE);
    packet.addPart(new EntityStateMessage(player));
    packet.addPart(new ItemSlotListPacket(player, false));
    return null;
  }
  



  @Override
  public TriggerResult canSee(Player player, Object... args)
  {
    TriggerResult result = null;
    // Type 1 and unknown types refuse the reward.
    switch (this.rewardType) {
    case 0: 
      result = TriggerResult.TRUE_RESULT;
      break;
    case 2: 
      if (player.getFaction() == this.rewardCond) {
        result = TriggerResult.TRUE_RESULT;
      } else
        result = TriggerResult.FALSE_RESULT;
      break;
    
    case 1: default: 
      result = TriggerResult.FALSE_RESULT;
    }
    return result;
  }
  

  @Override
  public TriggerResult execute(Player player, Packet packet, Object... args)
  {
    TriggerResult result = canSee(player, args);
    // A null result counts as allowed.
    if ((result == null) || (result.isSuccessFlag())) {
      String failres = reward(player, packet);
      if (failres == null) {
        // reward returned null, so this is a success carrying a null message.
        result = TriggerResult.createTrueWithMessage(failres);
      } else {
        result = TriggerResult.createFalseWithMessage(failres);
      }
    } else { result = TriggerResult.createFalse();
    }
    return result;
  }
  

  @Override
  public PlayerProgress getQuestReward(Player player)
  {
    PlayerProgress progress = null;
    // canSee is called with no args; a player of another faction gets null instead of a progress.
    if (canSee(player).isSuccessFlag()) {
      progress = new PlayerProgress();
      progress.setItems(getRewardItems());
    }
    return progress;
  }
  


  public byte getRewardCond()
  {
    return this.rewardCond;
  }
  
  /**
   * Each call builds new equipment through ItemFactory, so the preview from getQuestReward and the
   * items actually granted are separate objects with the same ids and counts.
   */
  public List<AwardEntry> getRewardItems() {
    List<AwardEntry> items = new ArrayList();
    for (int[] reward : this.rewards) {
      Equipment2 eq = ItemFactory.createEquip(reward[0]);
      int num = reward[1];
      AwardEntry entry = new AwardEntry(eq, num);
      items.add(entry);
    }
    return items;
  }
  
  public byte getRewardType()
  {
    return this.rewardType;
  }
  

  /**
   * Layout is the faction, then pairs of equipment id and count, for example "2,101,1,102,3" gives
   * two rewards to faction 1 alone; a leading 0 gives them to every faction, as in
   * TrQuestSchoolScript. An odd number of trailing values throws, since a pair is read half past the
   * end.
   */
  @Override
  public void subload(String[] subarr)
  {
    // Subtracting one maps a configured 0 to -1, which selects rewardType 0; for example "2" gives
    // rewardCond 1 and rewardType 2.
    this.rewardCond = (byte) (Byte.parseByte(subarr[0]) - 1);
    this.rewardType = (byte) (this.rewardCond < 0 ? 0 : 2);
    int num = 1;
    while (subarr.length > num) {
      int[] reward = { Integer.parseInt(subarr[(num++)]), Integer.parseInt(subarr[(num++)]) };
      // The array grows by one row per pair with Arrays.copyOf.
      this.rewards = (Arrays.copyOf(this.rewards, this.rewards.length + 1));
      this.rewards[(this.rewards.length - 1)] = reward;
    }
  }
}
