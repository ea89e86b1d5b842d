/*
 * Serves pet info requests. It reads an operation byte and, when the player's scene passes
 * SCENE_LOADER.isZcScene and the battle check allows it, replies with pet manager info for -1 or
 * pet storage info for -2. Any other operation gets no reply.
 */
package com.telrelix.arpg.net.handler.pet;

import com.telrelix.arpg.domain.runtime.GameConfig;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.util.time.GameHints;

public class PetOperate extends ProtocolMessage
{
  private Packet operatePet(final Player player, final byte operation, final int msgId)
  {
    Packet packet;
    if (!SCENE_LOADER.isZcScene(player.getSource().getScene().getFileName()))
    {
      packet = this.createStringPacket(GameHints.getHint("SCENE_CANNOT_OPERATE_PET"));
    }
    else if (GameConfig.debugEnabled && player.getBattlefield() != null)
    {
      packet = this.createStringPacket(GameHints.getHint("IN_BATTLE_MUST_EXIT"));
    }
    else
    {
      // The labeled break lets the default case skip setMsgId, which would fail on a null packet;
      // the info packets are re-tagged with this request's message id.
      assignMsgId: {
        switch (operation)
        {
          case -1:
          {
            packet = player.getPetManager().getInfoPacket();
            break;
          }
          case -2:
          {
            packet = player.getPetStorage().getInfoPacket();
            break;
          }
          default:
          {
            packet = null;
            break assignMsgId;
          }
        }
        packet.setMsgId(msgId);
      }
    }
    return packet;
  }

  @Override
  public Packet createPacket(final SessionHolder sh, final Player player)
  {
    return player == null ? null : this.operatePet(player, sh.getSession().getByte(), this.messageId);
  }
}
