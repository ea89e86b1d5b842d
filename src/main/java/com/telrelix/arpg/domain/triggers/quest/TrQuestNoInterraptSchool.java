/*
 * Shows a timed text script to the players of one faction, or to all: subload reads the faction
 * and the script name. execute appends the TimedTextPacket to the caller's packet, or sends it at
 * once on a new packet when no packet is given. Players of other factions get nothing.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.domain.triggers.TriggerResult;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.packet.TimedTextPacket;

public class TrQuestNoInterraptSchool extends TrBasicQuest
{
  private byte faction;
  private String scriptName;
  
  public TrQuestNoInterraptSchool() {}
  
  @Override
  public TriggerResult canSee(Player player, Object... args)
  {
    return null;
  }
  


  @Override
  public TriggerResult execute(Player player, Packet packet, Object... args)
  {
    // -1 comes from a configured 0 and means every faction.
    if (this.faction == -1) {
      if (packet == null) {
        packet = new Packet();
        packet.addPart(new TimedTextPacket(this.scriptName, player));
        MessageSender.sendTo(packet, player);
      } else {
        packet.addPart(new TimedTextPacket(this.scriptName, player));
      }
    } else if (this.faction == player.getFaction()) {
      if (packet == null) {
        packet = new Packet();
        packet.addPart(new TimedTextPacket(this.scriptName, player));
        MessageSender.sendTo(packet, player);
      } else {
        packet.addPart(new TimedTextPacket(this.scriptName, player));
      }
    }
    return null;
  }
  

  @Override
  public void subload(String[] subarr)
  {
    // This is the configured faction minus one, so "0" stores -1 and "2" stores 1.
    this.faction = ((byte)(Byte.parseByte(subarr[0]) - 1));
    this.scriptName = subarr[1];
  }
}
