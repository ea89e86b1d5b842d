/*
 * Switches the player's active horse state. createPacket reads a horse type byte and then a ride
 * state byte. setRideState checks the type against the length of the stats array, then checks a
 * condition that depends on the ride state, and then calls switchHorse. The reply carries the
 * player's entity state and the refreshed HeroSlotPacket.
 */
package com.telrelix.arpg.horse;

import com.telrelix.arpg.domain.horse.HorseInstance;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.packet.hero.HeroSlotPacket;
import com.telrelix.util.time.GameHints;

public class HorseRideHandler extends ProtocolMessage {
	private Packet setRideState(Player player,  byte horseType, byte rideState){
		// Negative bytes and indexes at or past the stats length are rejected before any array
		// access.
		if (horseType < 0 || horseType >= player.getHorses().getHorseState().getStats().length) {
			return createStringPacket(GameHints.getHint("DATA_ERROR"));
		}
		// Ride state 1 only requires that some horse type is set; any other value requires a
		// non-zero stat in the chosen slot.
		if (rideState == 1) {
			if (player.getHorses().getHorseState().getType() == null) {
				return createStringPacket("\u672a\u9a91\u4e58");
			}
		} else {
			HorseInstance horse = player.getHorses().getHorseState();
			if (horse.getStats()[horseType] == 0) {
				return createStringPacket("\u672a\u89e3\u9501");
			}
		}
		// Reached only after validation; the slot packet below reads the state after the switch.
		player.getHorses().switchHorse(horseType, rideState);
		Packet packet = new Packet(messageId);
		packet.addPart(new EntityStateMessage(player));
		packet.addPart(new HeroSlotPacket(player.getHorses().getHorseState()));
		return packet;
	}

	@Override
	public Packet createPacket(SessionHolder holder, Player player) {
		if (player==null) {
			return null;
		}
		byte horseType = holder.getSession().getByte();
    	byte rideState = holder.getSession().getByte();
    	return setRideState(player, horseType, rideState);
		 
	}

}
