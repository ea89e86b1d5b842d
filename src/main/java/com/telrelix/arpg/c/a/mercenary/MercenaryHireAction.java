/*
 * Hires a mercenary. createPacket reads a short type id from the session and calls hireMercenary
 * as a normal hire; hireMercenary is public and also takes an arena flag. A hire looks up the
 * prototype and charges gold (currency 26) or money (currency 27). When the balance is short, it
 * hands off to HireGoldConfirm or HireCoinConfirm and returns null. A successful hire builds one
 * reply packet with the new unit, its skill tree and the state of the other mercenaries and the
 * player. An already-owned type gets the MERCENARY_HAVED hint, and in arena mode the price amount
 * is credited to the player.
 */
package com.telrelix.arpg.c.a.mercenary;

import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.mercenary.MercenaryPrototype;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.log.LogBuilder;
import com.telrelix.arpg.log.LogEvent;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.net.message.misc.DialogPacket;
import com.telrelix.arpg.protocol.hero.HeroListPacket;
import com.telrelix.arpg.net.message.AttributeListPacket;
import com.telrelix.arpg.net.message.ChangeListPacket;
import com.telrelix.arpg.net.message.SkillTreePacket;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.TableBuilder;

import java.util.Collections;
import java.util.List;

public class MercenaryHireAction extends ProtocolMessage {
	@Override
	public Packet createPacket(SessionHolder holder, Player player) {
		return player == null ? null : hireMercenary(player, holder.getSession().getShort(), messageId, false);
	}

	public Packet hireMercenary(Player player, short typeId, int inst, boolean arena) {
		if (arena == true) {
			// In arena mode the incoming id is mapped through findUniqueId first. The mapped id is
			// then the one looked up, checked against the roster, logged and compared with the
			// roster counter.
			typeId = MERCENARY_MANAGER.findUniqueId(typeId);
		}
		MercenaryPrototype input = MERCENARY_MANAGER.getPrototype(typeId);
		// A missing prototype, price or price item is answered with the NPC_NOT_EXIST hint before
		// anything is charged or created.
		if (input == null || input.getPrice() == null || input.getPrice().getItem() == null) {
			return createStringPacket(GameHints.getHint("NPC_NOT_EXIST"));
		}
		int currencyId = input.getPrice().getItem().getId();
		int amount = input.getPrice().getCount();
		Packet packet;

		// Only a type the roster does not already hold is hired; owned types go to the else branch
		// at the end.
		if (!player.getMercenaries().hasTemplate(typeId)) {
			if (!arena) {
				// Only ids 26 (checked against getGold) and 27 (checked against getMoney) lead to
				// a charge. Any other currency id, and every arena hire, goes on to create the
				// mercenary without a charge.
				if (currencyId == 26) {
					if (amount > player.getGold()) {
						// The charge id for category 2 and this prototype is cast to byte, so
						// values outside -128..127 wrap; for example, 200 becomes -56. The
						// purchase prompt and this byte go to HireGoldConfirm, and the method
						// returns null instead of a reply packet.
						byte jewelCost = (byte) VIP_SHOP_SERVICE.findChargeId(2, input.getId());
						TableBuilder builder = new TableBuilder().append(VIP_SHOP_SERVICE.buyItemMessage(jewelCost, true));
						new HireGoldConfirm(this, player.getBoxedId(), builder.toString(), "2", jewelCost).sendPacketFlags(inst, new boolean[] { false });
						return null;
					} else {
						// The price is deducted before the mercenary is created, so everything
						// below runs with the balance already reduced.
						player.costGold(amount, ActivityType.HIRE_MERCENARY);
					}
				} else if (currencyId == 27) {
					if (amount > player.getMoney()) {
						// Same path as the gold case, but the shop message is built with false and
						// the prompt is a HireCoinConfirm.
						byte jewelCost = (byte) VIP_SHOP_SERVICE.findChargeId(2, input.getId());
						TableBuilder builder = new TableBuilder().append(VIP_SHOP_SERVICE.buyItemMessage(jewelCost, false));
						new HireCoinConfirm(this, player.getBoxedId(), builder.toString(), "2", jewelCost).sendPacketFlags(inst, new boolean[] { false });
						return null;
					} else {
						player.costMoney(amount, ActivityType.HIRE_MERCENARY);
					}
				}
			}
			// The reply reuses the request's messageId as its instruction code.
			packet = new Packet(inst);
			final Mercenary hired = MERCENARY_MANAGER.createMercenary(typeId, player);
			player.getMercenaries().addMercenary(hired);
			// The seat is taken from the prototype's initial seat after the mercenary has joined
			// the roster.
			hired.getEffects().setSeat(input.getInitSeat());
			player.markChanged(CurrencyType.TEAM_SCORE);
			packet.addPart(ChangeListPacket.ofAdded(Collections.singletonList(hired)));
			packet.addPart(new SkillTreePacket(hired, true));
			// Each other mercenary in the roster gets an EntityStateMessage. The identity check
			// skips the new one, which already went out in ChangeListPacket and SkillTreePacket.
			for (Mercenary mercenary : (List<Mercenary>) player.getMercenaries().getMercenaries()) {
				if (hired != mercenary) {
					packet.addPart(new EntityStateMessage(mercenary));
				}
			}
			packet.addPart(new EntityStateMessage(player));
			// Quality 3 or higher also calls broadcastToPlayers with a notice built from the
			// player and the new mercenary.
			if (hired.getQuality() >= 3) {
				PLAYER_MANAGER.broadcastToPlayers(false, NOTICE_BUILDER.buildMercenaryBuyNotice(player, hired), (short) 0, (byte) -1);
			}
			// The skill menu attribute list is appended only when the player's extra state reports
			// canLearn.
			if (player.getExtra().canLearn()) {
				packet.addPart(AttributeListPacket.ofMenu(MenuEntry.SKILL));
			}
			LogBuilder lb = new LogBuilder();
			// The log record holds, in order: type id as a short, currency id, price and the new
			// mercenary's id.
			lb.appendShort(typeId).appendInt(currencyId).appendInt(amount).appendInt(hired.getId());
			Logger2.logRecord(player, LogEvent.MERCENARY_HIRE_SUCCESS, new Object[] { lb });
			if (arena == true) {
				// Takes the roster's counter (resetting it to 0) and compares it with typeId, so the
				// success dialog shows only when the counter held the hired type.
				if (player.getMercenaries().exchangeCounter(0) == typeId) {
					packet.addPart(DialogPacket.createPlain(GameHints.getHint("BUY_SHOP_SUCC")));
				} else {
					// When the counter held anything other than the hired type, the reply carries
					// a fresh hero list instead of the dialog.
					packet.addPart(new HeroListPacket(player));
				}
			}
		} else {
			// A normal hire of an owned type only returns the hint; no charge has been made on
			// this path.
			if (!arena) {
				packet = createStringPacket(GameHints.getHint("MERCENARY_HAVED"));
			} else {
				// In arena mode the price amount is credited in the matching currency under
				// ActivityType.CHARGE. The player's EntityStateMessage is then appended to the
				// hint.
				if (currencyId == 26) {
					player.addGold(amount, ActivityType.CHARGE);
				} else if (currencyId == 27) {
					player.addMoney(amount, ActivityType.CHARGE);
				}
				packet = createStringPacket(GameHints.getHint("MERCENARY_HAVED")).addPart(new EntityStateMessage(player));
			}
		}
		return packet;
	}

}
