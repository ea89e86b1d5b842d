/*
 * Reads one horse type byte from the session and removes that type from the player's
 * unlocked-horse collection. The reply is a HeroActionPacket with the type and the count of bag
 * items of type 21. A MenuEntry.HORSE attribute list is prepended only when this removal turns
 * hasUsableUnlock from true to false.
 */
package com.telrelix.arpg.horse;

import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.packet.hero.HeroActionPacket;
import com.telrelix.arpg.net.message.AttributeListPacket;

/** 从坐骑列表中移除指定坐骑。*/
public class HorseDismissHandler extends ProtocolMessage{

	@Override
	public Packet createPacket(SessionHolder holder, Player player) {
		if (player==null) {
			return null;
		}
       byte horseType = holder.getSession().getByte();
       Packet packet=new Packet(messageId);
       int itemCount=player.getBag().countByType((byte) 21);
       // Sampled before the removal so the later check can tell whether this removal is what
       // cleared it.
       boolean hasHorse=player.getHorses().hasUsableUnlock();
       if (player.getHorses().getUnlockedHorses().contains((int)horseType)) {
    	   // Boxing selects removal by value, so the element equal to the type goes, never one at
    	   // that position.
    	   player.getHorses().getUnlockedHorses().remove(new Integer(horseType));
		}
       if (hasHorse && !player.getHorses().hasUsableUnlock()) {
    	   packet.addPart(AttributeListPacket.ofMenu(MenuEntry.HORSE));
	   }
       return packet.addPart(new HeroActionPacket(horseType, itemCount));
	}

}
