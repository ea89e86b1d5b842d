/*
 * Handles the summon pond request after reading one byte from the session. If the player's
 * SUMMON_POND switch state is 0, it returns the FUNCTION_NOT_OPENED hint. Otherwise it resets the
 * roster counter to 0 and returns an empty packet carrying the player's hero list.
 */
package com.telrelix.arpg.c.a.mercenary;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.protocol.hero.HeroListPacket;
import com.telrelix.util.time.GameHints;

public class SummonPondAction extends ProtocolMessage
{

    private Packet summonFromPond(Player player,byte type,int inst)
    {
        final Packet packet;
        if(player.getSwitches().getState(MenuEntry.SUMMON_POND) == 0)
        {
            packet = createStringPacket(GameHints.getHint("FUNCTION_NOT_OPENED"));
        }
        else
        {
            packet = createEmptyPacket();
            // This is the same counter that an arena hire in MercenaryHireAction reads and resets
            // when it chooses between the success dialog and the hero list.
            player.getMercenaries().exchangeCounter(0);
            packet.addPart(new HeroListPacket(player));
        }
        return packet;
    }

    @Override
    public Packet createPacket(SessionHolder holder,Player player)
    {
        // The player is checked for null before the byte is read, so a null player leaves it in
        // the session.
        return player == null ? null : summonFromPond(player,holder.getSession().getByte(),messageId);
    }
}
