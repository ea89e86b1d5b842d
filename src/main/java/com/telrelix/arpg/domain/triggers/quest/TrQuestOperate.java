/*
 * Runs a registered protocol message for a configured quest id and merges the parts of the packet
 * it builds into the caller's packet; subload reads that quest id.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.domain.triggers.TriggerResult;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.c.a.action.ProtocolMessage;

public class TrQuestOperate extends TrBasicQuest
{
  private int questId;
  
  public TrQuestOperate() {}
  
  @Override
  public TriggerResult canSee(Player player, Object... args)
  {
    return null;
  }
  


  @Override
  public TriggerResult execute(Player player, Packet packet, Object... args)
  {
    // The message is looked up by the same id that is passed as its third argument.
    ProtocolMessage msg = (ProtocolMessage)ProtocolMessage.registry.get(Integer.valueOf(655377));
    
    Packet msgPacket = msg.createPacketWithArgs(player, new Object[] { Integer.valueOf(this.questId), null, Integer.valueOf(655377), Boolean.valueOf(true) });
    // A null packet from the message adds nothing to the caller's packet.
    if (msgPacket != null) {
      packet.addParts(msgPacket.getParts());
    }
    
    return null;
  }
  
  public int getQuestId() {
    return this.questId;
  }
  
  @Override
  public void subload(String[] subarr)
  {
    this.questId = Integer.parseInt(subarr[0]);
  }
}
