/*
 * Handles a request to sort the player's bag. While the bag's cooldown is still running it answers
 * with a hint giving the seconds left; otherwise it sorts and compacts the bag and replies under
 * this handler's message id with the refreshed slot list.
 */
package com.telrelix.arpg.request.handler;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.net.message.ItemSlotListPacket;
import com.telrelix.util.time.GameHints;

public class BagArrangeHandler extends ProtocolMessage {

	
	public Packet arrangeBag(SessionHolder sender, Player currentPlayer) {
		long cd = currentPlayer.getBag().getRemainingCooldown();
		Packet packet;
		// Only a remaining cooldown above 1000 blocks sorting. The hint shows it divided by 1000
		// with integer division, so 2500 shows as 2.
		if (cd>1000) {
			packet = createStringPacket(GameHints.getFormattedHint("BAG_ARR_LEFT", cd/1000));
		} 
		else {
			// The lock flag is false only while the bag is sorted and is left true afterwards.
			currentPlayer.setLocked(false);
			currentPlayer.getBag().sortAndCompact();
			currentPlayer.setLocked(true);
			packet = new Packet(this.messageId);
			packet.addPart(new ItemSlotListPacket(currentPlayer, false));
		}
		return packet;
	}
	


	@Override
	public Packet createPacket(SessionHolder sender, Player currentPlayer) {
		if (currentPlayer == null) return null;
		return arrangeBag(sender, currentPlayer);
	}

}
