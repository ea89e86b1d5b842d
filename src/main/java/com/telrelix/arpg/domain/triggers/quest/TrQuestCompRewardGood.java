/*
 * Quest-completion reward of props that every player may receive: subload reads prop-count pairs,
 * and execute adds them to the bag and appends state and item-list parts to the caller's packet.
 * getQuestReward previews the same list in a PlayerProgress without granting it. canSee always
 * allows, so getQuestReward never returns null.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.arpg.domain.runtime.PlayerProgress;
import com.telrelix.arpg.domain.triggers.TriggerResult;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.net.message.ItemSlotListPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrQuestCompRewardGood extends TrBasicQuest
{
  private int[][] rewards = new int[0][2];
  
  public TrQuestCompRewardGood() {}
  

  /**
   * Requires a non-null packet; returning null marks success for execute.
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
    return TriggerResult.TRUE_RESULT;
  }
  

  @Override
  public TriggerResult execute(Player player, Packet packet, Object... args)
  {
    TriggerResult result = canSee(player, args);
    // canSee here always returns TRUE_RESULT, so reward always runs.
    if ((result == null) || (result.isSuccessFlag())) {
      String failres = reward(player, packet);
      if (failres == null) {
        result = TriggerResult.createTrueWithMessage(failres);
      } else {
        result = TriggerResult.createFalseWithMessage(failres);
      }
    } else {
      result = TriggerResult.createFalse();
    }
    return result;
  }
  
  @Override
  public PlayerProgress getQuestReward(Player player)
  {
    PlayerProgress progress = null;
    if (canSee(player).isSuccessFlag()) {
      progress = new PlayerProgress();
      progress.setItems(getRewardItems());
    }
    return progress;
  }
  
  /**
   * Fresh PropWrapper entries come from ItemFactory.createEntry on each call, so repeated calls
   * give separate objects.
   */
  public List<AwardEntry> getRewardItems() {
    List<AwardEntry> items = new ArrayList();
    for (int[] reward : this.rewards) {
      PropWrapper prop = ItemFactory.createEntry(reward[0]);
      int num = reward[1];
      AwardEntry entry = new AwardEntry(prop, num);
      items.add(entry);
    }
    return items;
  }
  

  @Override
  public void subload(String[] subarr)
  {
    // Parsing starts at index 1, so subarr[0] is skipped, keeping the column layout of the
    // equipment reward; for example "0,501,2" gives two of prop 501. An odd number of values after
    // the first throws when the second half of a pair is read past the end.
    int num = 1;
    while (subarr.length > num) {
      int[] reward = { Integer.parseInt(subarr[(num++)]), Integer.parseInt(subarr[(num++)]) };
      this.rewards = (Arrays.copyOf(this.rewards, this.rewards.length + 1));
      this.rewards[(this.rewards.length - 1)] = reward;
    }
  }
}
