/*
 * A timed request, sent by StartQuestHandler, that offers a scripted mercenary hire. Its ok reply
 * charges the gold cost, adds the mercenary at its prototype's initial seat, and sends the change
 * list, its skill tree, and the state of the player and each other mercenary. When gold is short,
 * it removes that mercenary template and sends a follow-up QuestResultTask with a purchase
 * message. The fail reply is nothing.
 */
package com.telrelix.arpg.handler;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.mercenary.MercenaryPrototype;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.loader.config.MercenaryHireInfo;
import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.TimedRequest;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.net.message.AttributeListPacket;
import com.telrelix.arpg.net.message.ChangeListPacket;
import com.telrelix.arpg.net.message.SkillTreePacket;
import com.telrelix.util.time.TableBuilder;

import java.util.Collections;
import java.util.List;

class QuestStartTask extends TimedRequest {
	private final Player player;
	final StartQuestHandler handler;
	private final MercenaryHireInfo quest;

	 QuestStartTask(StartQuestHandler handler, Integer sessionId, String text, String reqid,
			MercenaryHireInfo quest, Player player) {
		super(sessionId, text, reqid);
		this.handler = handler;
		this.quest = quest;
		this.player = player;
	}

	@Override
	public Packet buildOkPacket() {
		int merId = quest.getMercenaryId();
		MercenaryPrototype proto = StartQuestHandler.MERCENARY_MANAGER.getPrototype(merId);
		// heroSeat is the charge id found for type 2 and this prototype; only the short-gold
		// branch uses it.
		byte heroSeat = (byte) StartQuestHandler.VIP_SHOP_SERVICE.findChargeId(2, proto.getId());
		// Gold equal to the cost is enough: for example, 100 gold pays a cost of 100 and leaves 0.
		if (player.getGold() >= quest.getGoldNeed()) {
			player.costGold(quest.getGoldNeed(), ActivityType.NULL);
			Packet packet = new Packet(handler.messageId);
			Mercenary merc = StartQuestHandler.MERCENARY_MANAGER.createMercenary(merId, player);
			player.getMercenaries().addMercenary(merc);
			merc.getEffects().setSeat(proto.getInitSeat());
			player.markChanged(CurrencyType.TEAM_SCORE);
			packet.addPart(ChangeListPacket.ofAdded(Collections.singletonList(merc)));
			packet.addPart(new SkillTreePacket(merc, true));
			for (Mercenary other : (List<Mercenary>) player.getMercenaries().getMercenaries()) {
				// The new mercenary is already in the change list, so only the others get a state
				// part.
				if (merc != other) {
					packet.addPart(new EntityStateMessage(other));
				}
			}
			packet.addPart(new EntityStateMessage(player));
			if (player.getExtra().canLearn()) {
				packet.addPart(AttributeListPacket.ofMenu(MenuEntry.SKILL));
			}
			return packet;
		} else {
			player.getMercenaries().removeMercenary(merId);
			TableBuilder b = new TableBuilder().append(StartQuestHandler.VIP_SHOP_SERVICE.buyItemMessage(heroSeat, true));
			// The follow-up uses request id "2" (this request uses "1") and is sent under the same
			// fixed id that QuestResultTask uses for its ok packet.
			new QuestResultTask(this, player.getId(), b.toString(), "2", heroSeat)
					.sendPacketFlags(655652);
		}
		// Only the short-gold branch reaches this null; its reply goes out through the follow-up
		// request.
		return null;
	}

	@Override
	public Packet buildFailPacket() {
		return null;
	}
}
