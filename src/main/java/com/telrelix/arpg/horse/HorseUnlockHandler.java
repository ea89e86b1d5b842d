package com.telrelix.arpg.horse;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.domain.horse.HorseInstance;
import com.telrelix.arpg.domain.horse.HorseType;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.LogEvent;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.net.TimedRequest;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.packet.hero.HeroSlotPacket;
import com.telrelix.arpg.net.message.AttributeListPacket;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.TableBuilder;

public class HorseUnlockHandler extends ProtocolMessage {

	@Override
	public Packet createPacket(SessionHolder holder, Player player) {
		if (player == null)
			return null;
		byte horseType = holder.getSession().readByte();
		return unlockHorse(player, horseType, messageId,false);
	}

	public Packet unlockHorse(Player player, byte horseType, int msgId,boolean useDimond) {
		if (horseType < 0 || horseType >= player.getHorseData().getCurrentHorse().getStats().length) {
			return createStringPacket(GameHints.getHint("DATA_ERROR"));
		}
		HorseType type=horseTable.typeOf(horseType);
		if (type == null) {
			return createStringPacket(GameHints.getHint("DATA_ERROR"));
		}
		Packet packet = new Packet(msgId);
		if (player.getHorseData().getCurrentHorse().getStats()[horseType] != 0) {
			packet = createStringPacket(GameHints.getHint("HORSE_UNLOCKED"));
			if (useDimond) {
				if (type.getConditionType()==0) {
					player.charge((long)type.getConditionValue(), ActivityType.CHARGE);
				}else{
					player.charge(type.getConditionValue(), ActivityType.CHARGE);
				}
				packet.addPart(new EntityStateMessage(player));
			}
			return packet;
		}
		if (!useDimond) {
			if (type.getConditionType()==0) {
				if (type.getConditionValue() > player.getGold()) {
					byte costType = (byte) horseRules.pickCost(3, horseType);
					TableBuilder text = new TableBuilder().add(horseRules.costText(costType, false));
					TimedRequest req = new HorseCoinPrompt(this,player.getPlayerId(),text.toString(),"2",costType);
					req.sendPacketFlags(msgId, new boolean[]{false});
					return null;
				}
			} else if (type.getConditionValue() > player.getDiamonds()) {
				byte costType = (byte) horseRules.pickCost(3, horseType);
				TableBuilder text = new TableBuilder().add(horseRules.costText(costType, true));
				TimedRequest req =new HorseLingguoPrompt(this,player.getPlayerId(),text.toString(),"2",costType);
				req.sendPacketFlags(msgId, new boolean[]{false});
				return null;
			}
		}
		player.getHorseData().selectHorse(horseType);
		player.getHorseData().setHorseState(horseType, (byte) 2);
		if (!useDimond) {
			if (type.getConditionType()==0) {
				player.spend((long)type.getConditionValue(), ActivityType.HORSE_UOLOCK_TYPE);
			}else{
				player.spend(type.getConditionValue(), ActivityType.HORSE_UOLOCK_TYPE);
			}
		}
		packet.addPart(new EntityStateMessage(player));
		packet.addPart(new HeroSlotPacket(player.getHorseData().getCurrentHorse()));
		packet.addPart(new EntityStateMessage(player));
		if (useDimond) {
			HorseInstance currentHorse = player.getHorseData().getCurrentHorse();
			if (player.getHorseData().getRideState() == 1) {
				player.getHorseData().setRideState((byte) 0);
			}
			packet.addPart(new HeroSlotPacket(currentHorse));
			if (!player.getHorseData().hasAnyHorse()) {
				packet.addPart(AttributeListPacket.writeBody(MenuEntry.HORSE));
			}
			packet.setMsgId(0xA0641);
		}
		Logger2.logRecord(player, LogEvent.HORSE_TYPE_UNLOCK, new Object[]{Byte.valueOf(horseType)});
		return packet;
	}
}
