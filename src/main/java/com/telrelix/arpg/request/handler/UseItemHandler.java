/*
 * Uses an amount of a prop from the bag. useItem creates a packet of type 1 and applyProp fills
 * it: a dialog with a hint on failure, or type 0 with the slot list and the player's state on
 * success. applyProp is static and writes only into the packet it is given.
 */
package com.telrelix.arpg.request.handler;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.arpg.domain.item.prop.effect.PropEffect;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.net.message.misc.DialogPacket;
import com.telrelix.arpg.net.message.ItemSlotListPacket;
import com.telrelix.util.time.GameHints;

public class UseItemHandler extends ProtocolMessage {

	public static void applyProp(Packet send, Player player, byte index, short amount) {
		// The checks run in order: missing item, amount outside 1 to the slot's count, item type
		// other than 1, level requirement above the player's weight. An out-of-range amount adds
		// nothing, so the packet stays type 1 with no parts.
		Item item = player.getBag().getItem(index);
		if (item == null) {
			send.addPart(DialogPacket.createPlain(GameHints.getHint("NOT_ITEM")));
		} else if (amount < 1 ||  amount > player.getBag().getSlotAmount(index) ) {
			
		}
		else if (item.getType()!=1) {
			send.addPart(DialogPacket.createPlain(GameHints.getHint("NOT_ITEM")));
		} else {
			PropWrapper wrapper = (PropWrapper) item;
			
			if (player.getWeight()<wrapper.getProp().getLevelRequirement()) {
				send.addPart(DialogPacket.createPlain(GameHints.getHint("LEVEL_CANNOT_USE")));
			} else {
				String[] result = wrapper.getProp().getEffect().use(player, wrapper, amount);
				// The second field of the effect's result decides removal. Removal happens before
				// the result is compared with RESULT_OK, so a non-OK result whose second field is
				// "1" still consumes the amount.
				if (result[1].equals("1")) player.getBag().removeFromSlot(index, amount, ActivityType.PROP_USE);
				// RESULT_OK is compared by reference, so only that exact array counts as success.
				// For any other array, the first field is used as the hint key.
				if (result!=PropEffect.RESULT_OK) {
					send.addPart(DialogPacket.createPlain(GameHints.getHint(result[0])));
				} else {
					// Type 0 marks success, replacing the type 1 that useItem starts with.
					send.setType((byte) 0);
					send.addPart(new ItemSlotListPacket(player, false));
					send.addPart(new EntityStateMessage(player));
				}
			}
		}
	}

	public Packet useItem(SessionHolder sender, Player currentPlayer, byte index, short amount) {
		Packet packet = new Packet(messageId, (byte) 1);
		applyProp(packet, currentPlayer, index, amount);
		return packet;
	}

	@Override
	public Packet createPacket(SessionHolder sender, Player currentPlayer) {
		if (currentPlayer == null) return null;
		return useItem(sender, currentPlayer, sender.getSession().getByte(), sender.getSession().getShort());
	}

}
