package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.net.Packet;

/**
 * A player's pets, carried (Player.getPetManager) or stored (Player.getPetStorage). The project
 * has no pet model, pet data or pet message, so a player never holds a pet and the info packet
 * carries no part.
 */
public class PetManager {
	public Packet getInfoPacket() {
		// A new empty Packet on every call.
		return new Packet();
	}
}
