/*
 * Sets an NPC's quest state for one player: execute always records the state in the player's NPC
 * state map. It adds a QuestStatePacket to the caller's packet only when the player is in the
 * configured scene, so players in other scenes get no packet now.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.domain.triggers.TriggerResult;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.packet.quest.QuestStatePacket;

public class TrQuestNpcState extends TrBasicQuest
{
  private String effNpcId;
  private String sceneEn;
  private byte state;
  
  public TrQuestNpcState() {}
  
  @Override
  public TriggerResult canSee(Player player, Object... args)
  {
    return null;
  }
  

  @Override
  public TriggerResult execute(Player player, Packet packet, Object... args)
  {
    player.getNpcStates().putNpcState(this.effNpcId, this.state);
    

    // packet is used only in this branch, so it must be non-null whenever the player is in
    // sceneEn.
    if (player.getSource().getSceneName().equals(this.sceneEn)) {
      QuestStatePacket qspacket = new QuestStatePacket(player, false);
      qspacket.putState(this.effNpcId, this.state);
      packet.addPart(qspacket);
    }
    
    return null;
  }
  
  public String getEffNpcId() {
    return this.effNpcId;
  }
  
  public byte getState() {
    return this.state;
  }
  
  @Override
  public void subload(String[] subarr)
  {
    this.effNpcId = subarr[0];
    this.sceneEn = subarr[1];
    this.state = Byte.parseByte(subarr[2]);
    // The configured flag is inverted into a state: 0 becomes 4 and any other value becomes 0.
    if (this.state == 0) this.state = 4; else
      this.state = 0;
  }
}
