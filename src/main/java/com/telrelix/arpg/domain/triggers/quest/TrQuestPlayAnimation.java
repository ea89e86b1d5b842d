/*
 * Plays a named animation for the player, either for one faction or for all. execute records it as
 * the quest log's main script and skips sending in a listed dungeon scene that has no NPCs.
 * Otherwise it sends the animation at once on the caller's packet, or later through the scheduler.
 * subload reads the faction, the animation name and an optional delay in seconds.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.triggers.TriggerResult;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.packet.StringListPacket;

import java.util.concurrent.TimeUnit;

public class TrQuestPlayAnimation extends TrBasicQuest
{
  private byte faction;
  String animation;
  private int delay;
  
  public TrQuestPlayAnimation() {}
  
  @Override
  public TriggerResult canSee(Player player, Object... args)
  {
    return null;
  }
  


  @Override
  public TriggerResult execute(final Player player, Packet packet, Object... args)
  {
    // faction -1, from a configured 0, lets every player through.
    if (this.faction > -1) {
      if (this.faction != player.getFaction()) {
        return null;
      }
    }
    // The animation becomes the quest log's main script before the checks below, so it is set
    // even when no message is sent.
    player.getQuests().setMainScript(this.animation);
    Area area = player.getSource().getScene();
    // Listed dungeons with no NPCs left return here without sending the animation.
    if (DUNGEON_FAILED_CONFIG.getEntryByName(area.getFileName()) != null) {
      if (area.getNpcs().size() == 0) {
        return null;
      }
    }
    if (this.delay == 0) {
      // With no delay the animation goes out on the caller's packet, which must then be non-null.
      packet.addPart(StringListPacket.ofSingle(this.animation));
    } else {
      // The delayed send builds its own packet, since it runs after execute has returned.
      SCHEDULER.scheduleOnce(null, new Runnable()
      {
        public void run() {
          MessageSender.sendTo(new Packet().addPart(StringListPacket.ofSingle(TrQuestPlayAnimation.this.animation)), player);
        }
      }, this.delay, TimeUnit.MILLISECONDS);
    }
    
    return null;
  }
  
  @Override
  public void subload(String[] subarr)
  {
    this.faction = ((byte)(Byte.parseByte(subarr[0]) - 1));
    this.animation = subarr[1];
    if (subarr.length > 2) {
      // Example: "1.5" gives a delay of 1500 ms; without a third value, delay stays 0.
      float seconds = Float.parseFloat(subarr[2]);
      this.delay = ((int)(seconds * 1000.0F));
    }
  }
}
