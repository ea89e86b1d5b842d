/*
 * Unlocks a horse type for the player. The network path reads one type byte and calls unlockHorse
 * with useDimond false. That path checks money or gold according to the type's condition type; if
 * the player is short, it sends a HorseCoinPrompt or HorseLingguoPrompt and returns null. With
 * useDimond true no price is charged. An already unlocked type then credits its condition value,
 * while a fresh unlock also clears the mounted flag and replies under a different message id.
 * Every successful unlock selects the horse with ride state 2 and logs the event.
 */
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
		byte horseType = holder.getSession().getByte();
		return unlockHorse(player, horseType, messageId,false);
	}

	public Packet unlockHorse(Player player, byte horseType, int msgId,boolean useDimond) {
		// The bounds check comes first, so the later stats[horseType] read cannot go out of range;
		// a null HorseType from the repository is also a DATA_ERROR.
		if (horseType < 0 || horseType >= player.getHorses().getHorseState().getStats().length) {
			return createStringPacket(GameHints.getHint("DATA_ERROR"));
		}
		HorseType type=HORSE_REPOSITORY.getHorseType(horseType);
		if (type == null) {
			return createStringPacket(GameHints.getHint("DATA_ERROR"));
		}
		Packet packet = new Packet(msgId);
		// A non-zero stat marks the type as already unlocked, and the reply becomes the
		// HORSE_UNLOCKED hint.
		if (player.getHorses().getHorseState().getStats()[horseType] != 0) {
			packet = createStringPacket(GameHints.getHint("HORSE_UNLOCKED"));
			if (useDimond) {
				// Condition type 0 means money, credited as a long; any other type means gold,
				// both recorded under ActivityType.CHARGE.
				if (type.getConditionType()==0) {
					player.addMoney((long)type.getConditionValue(), ActivityType.CHARGE);
				}else{
					player.addGold(type.getConditionValue(), ActivityType.CHARGE);
				}
				packet.addPart(new EntityStateMessage(player));
			}
			return packet;
		}
		if (!useDimond) {
			if (type.getConditionType()==0) {
				if (type.getConditionValue() > player.getMoney()) {
					// The charge id comes from findChargeId with first argument 3 and this type,
					// narrowed to a byte; buyItemMessage gets false here and true on the gold
					// branch.
					byte costType = (byte) VIP_SHOP_SERVICE.findChargeId(3, horseType);
					TableBuilder text = new TableBuilder().add(VIP_SHOP_SERVICE.buyItemMessage(costType, false));
					TimedRequest req = new HorseCoinPrompt(this,player.getId(),text.toString(),"2",costType);
					req.sendPacketFlags(msgId, new boolean[]{false});
					// Returning null leaves the client reply to the prompt, which was already sent
					// with flag false.
					return null;
				}
			} else if (type.getConditionValue() > player.getGold()) {
				byte costType = (byte) VIP_SHOP_SERVICE.findChargeId(3, horseType);
				TableBuilder text = new TableBuilder().add(VIP_SHOP_SERVICE.buyItemMessage(costType, true));
				TimedRequest req =new HorseLingguoPrompt(this,player.getId(),text.toString(),"2",costType);
				req.sendPacketFlags(msgId, new boolean[]{false});
				return null;
			}
		}
		// The stage is unlocked and selected before payment is taken; both run only after the
		// affordability checks above.
		player.getHorses().unlockStage(horseType);
		player.getHorses().switchHorse(horseType, (byte) 2);
		// When useDimond is true nothing is deducted here.
		if (!useDimond) {
			if (type.getConditionType()==0) {
				player.costMoney((long)type.getConditionValue(), ActivityType.HORSE_UOLOCK_TYPE);
			}else{
				player.costGold(type.getConditionValue(), ActivityType.HORSE_UOLOCK_TYPE);
			}
		}
		packet.addPart(new EntityStateMessage(player));
		packet.addPart(new HeroSlotPacket(player.getHorses().getHorseState()));
		packet.addPart(new EntityStateMessage(player));
		if (useDimond) {
			HorseInstance currentHorse = player.getHorses().getHorseState();
			if (player.getHorses().isMounted()) {
				player.getHorses().setMounted(false);
			}
			packet.addPart(new HeroSlotPacket(currentHorse));
			if (!player.getHorses().hasUsableUnlock()) {
				packet.addPart(AttributeListPacket.ofMenu(MenuEntry.HORSE));
			}
			// The id is overwritten after the parts are added, so this reply goes out as 0xA0641
			// instead of msgId.
			packet.setMsgId(0xA0641);
		}
		Logger2.logRecord(player, LogEvent.HORSE_TYPE_UNLOCK, new Object[]{Byte.valueOf(horseType)});
		return packet;
	}
}
