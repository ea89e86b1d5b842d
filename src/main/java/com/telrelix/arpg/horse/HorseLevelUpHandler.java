/*
 * Raises the player's horse stage, paying with bag items of type 3. createPacket reads one byte. A
 * value of 0 asks for a single stage after the level-table and cost checks; any other value takes
 * the charge and stage gain from getAffordableUpgrade. On success the items are removed, the horse
 * is upgraded, every mercenary gets FightMode.SINGLE_FIGHT added, and the reply carries entity
 * states, the item list and a HeroStatePacket. A failed check returns a hint string packet
 * instead.
 */
package com.telrelix.arpg.horse;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.horse.HorseInstance;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.FightMode;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.LogEvent;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.packet.hero.HeroStatePacket;
import com.telrelix.arpg.net.message.ItemSlotListPacket;
import com.telrelix.arpg.net.message.misc.ClassTypePacket;
import com.telrelix.util.time.GameHints;

import java.util.List;

public class HorseLevelUpHandler extends ProtocolMessage {
	private Packet levelUp(Player player, byte useFree, int msgId) {
		HorseInstance horse = player.getHorses().getHorseState();
		int lingguoCount = player.getBag().countByType((byte) 3);
		short playerLevel = player.getWeight();
		int currentStage = horse.getStage();
		Packet packet;
		// Stage 50 or above is answered with MAX_LEVEL; the guard also keeps the getNeedLevels
		// index below 50.
		if (currentStage < 50) {
			int lvlStage = HORSE_REPOSITORY.getNeedLevels()[currentStage];
			int charge;
			int newStage;
			if (useFree == 0) {
				charge = player.getHorses().getCost(horse.getStage());
				// The level check runs before the cost check, so a player short on both sees
				// LEVEL_NOT_ENOUGH; at stage 4, getWeight() must be at least getNeedLevels()[4].
				if (playerLevel < lvlStage) {
					packet = createStringPacket(GameHints.getHint("LEVEL_NOT_ENOUGH"));
					return packet;
				}
				if (lingguoCount < charge) {
					packet = createStringPacket(GameHints.getHint("MORE_LINGGUO"));
					// The MORE_LINGGUO hint carries a ClassTypePacket with code 5 appended.
					packet.addPart(ClassTypePacket.fromCode((byte) 5));
					return packet;
				}
				newStage = 1;
			} else {
				// Element 0 is the item charge and element 1 the number of stages to gain.
				int[] stageInfo = player.getHorses().getAffordableUpgrade();
				charge = stageInfo[0];
				newStage = stageInfo[1];
				// A gain of 0 means no upgrade happens: too few items for one stage reports
				// MORE_LINGGUO, otherwise LEVEL_NOT_ENOUGH.
				if (newStage == 0) {
					if (lingguoCount < player.getHorses().getCost(horse.getStage())) {
						packet = createStringPacket(GameHints.getHint("MORE_LINGGUO"));
						packet.addPart(ClassTypePacket.fromCode((byte) 5));
						return packet;
					}
					packet = createStringPacket(GameHints.getHint("LEVEL_NOT_ENOUGH"));
					return packet;
				}
			}
			// Items are removed only after every check has passed, so a rejected request costs
			// nothing.
			player.getBag().removeByType((byte) 3, charge, ActivityType.HORSE_LEVEL_UP);
			player.getHorses().upgrade(newStage);
			packet = new Packet(msgId);
			player.markChanged(CurrencyType.TEAM_SCORE);
			player.markChanged(CurrencyType.SINGLE_FIGHT);
			// The raw list is cast to List<Mercenary>; each mercenary gets SINGLE_FIGHT and its
			// state is sent in the reply.
			for (Mercenary m : (List<Mercenary>) player.getMercenaries().getMercenaries()) {
				m.addFightMode(FightMode.SINGLE_FIGHT);
				packet.addPart(new EntityStateMessage(m));
			}

			packet.addPart(new EntityStateMessage(player));
			packet.addPart(new ItemSlotListPacket(player, false));
			// The log pairs the stage captured before the upgrade with the stage read after it.
			Logger2.logRecord(player, LogEvent.HORSE_LVLUP,
					new Object[] { currentStage, player.getHorses().getHorseState().getStage() });
		} else {
			packet = createStringPacket(GameHints.getHint("MAX_LEVEL"));
			return packet;
		}

		// Only the success path reaches this line; every failure returned earlier without a
		// HeroStatePacket.
		return packet.addPart(new HeroStatePacket(player, (byte) 1));
	}

	@Override
	public Packet createPacket(SessionHolder holder, Player player) {
		if (player==null) {
			return null;
		}
		byte useFree = holder.getSession().getByte();
		return levelUp(player, useFree, messageId);
	}

}
