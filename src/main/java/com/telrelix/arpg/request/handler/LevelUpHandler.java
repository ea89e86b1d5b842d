/*
 * Spends the player's charge to grant experience. Option 1 grants getHeroExp for the current
 * weight, option 2 grants the sum for every weight up to 49, and option 0 only resends the
 * player's state and level. Without enough charge it opens a confirmation dialog holding a shop
 * code and returns null; at weight 50 or above it answers with a max-level hint. The byGm flag
 * skips the charge check and the deduction, and at the cap it adds the option's charge to the
 * player instead.
 */
package com.telrelix.arpg.request.handler;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.loader.GameDataManager;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.net.message.PlayerLevelPacket;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.TableBuilder;

public class LevelUpHandler extends ProtocolMessage {
	
	public Packet levelUp(Player currentPlayer, byte option, boolean byGm) {
		Packet packet = createEmptyPacket();
		// Option 0 passes at any weight and matches no case below, so it only adds the state
		// parts. Any other option needs a weight under 50, and options other than 1 and 2 also end
		// in that plain state reply.
		if (option==0||currentPlayer.getWeight()<50) {
			int cost;
			switch (option) {
			case 1:
				if (byGm||currentPlayer.getVipCharge().getChargeAmount()>=10) {
					cost = GameDataManager.getHeroExp(currentPlayer.getWeight());
					currentPlayer.addExp(cost, ActivityType.PLAYER_LEVEL_UP);
					if (!byGm) currentPlayer.getVipCharge().consumeCharge(10);
				} else {
					// The shop code for service 4 and this option goes into the dialog, so the
					// dialog's OK packet can carry it back.
					byte code = (byte) VIP_SHOP_SERVICE.findChargeId(4, option);
					String text = VIP_SHOP_SERVICE.buyItemMessage(code, true);
					TableBuilder table = new TableBuilder().append(text);
					String inner = table.toString();
					new LevelUpConfirmDialog(this, currentPlayer.getId(), inner, "2", code).sendPacketFlags(messageId, new boolean[]{false});
					return null;
				}
				break;
			case 2:
				if (byGm||currentPlayer.getVipCharge().getChargeAmount()>=300) {
					cost = 0;
					// Sums getHeroExp from the current weight up to 49. At weight 47 that is
					// getHeroExp(47) + getHeroExp(48) + getHeroExp(49).
					for (int loop = 0, max = 50-currentPlayer.getWeight(); loop<max; loop++) {
						cost += GameDataManager.getHeroExp(currentPlayer.getWeight()+loop);
					}
					currentPlayer.addExp(cost, ActivityType.PLAYER_LEVEL_UP);
					if (!byGm) currentPlayer.getVipCharge().consumeCharge(300);
				} else {
					byte code = (byte) VIP_SHOP_SERVICE.findChargeId(4, option);
					String text = VIP_SHOP_SERVICE.buyItemMessage(code, true);
					TableBuilder table = new TableBuilder().append(text);
					String inner = table.toString();
					new LevelUpBulkConfirmDialog(this, currentPlayer.getId(), inner, "2", code).sendPacketFlags(messageId, new boolean[]{false});
					return null;
				}
				break;
			}
			packet.addPart(new EntityStateMessage(currentPlayer));
			packet.addPart(new PlayerLevelPacket(currentPlayer));
		} else {
			Packet packet2 = createStringPacket(GameHints.getHint("MAX_PLAYER_LEVEL"));
			// For byGm at the cap, the charge the option would have cost (10 or 300) is added to
			// the player instead of experience.
			if (byGm) {
				switch (option) {
				case 1:
					currentPlayer.addCharge(10, ActivityType.CHARGE);
					break;
				case 2:
					currentPlayer.addCharge(300, ActivityType.CHARGE);
					break;
				}
			}
			return packet2.addPart(new EntityStateMessage(currentPlayer));
		}
		return packet;
	}
	

	
	@Override
	public Packet createPacket(SessionHolder sender, Player currentPlayer) {
		if (currentPlayer == null) return null;
		return levelUp(currentPlayer, sender.getSession().getByte(), false);
	}

}
