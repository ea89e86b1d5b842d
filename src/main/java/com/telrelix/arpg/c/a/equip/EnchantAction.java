/*
 * Enchants one equipment piece taken from the bag, the player's equipped slots or a mercenary's
 * slots. It first resolves the piece and checks it against the cap of 100 on lv. Gold mode adds as
 * many levels as the player's gold covers, bounded by player weight. Stone mode consumes items for
 * one upgrade. The upgraded piece then replaces the old one, score flags are marked, and some
 * weapon upgrades are broadcast. The reply carries state packets and a table of attribute gains,
 * and each enchant is written to the log.
 */
package com.telrelix.arpg.c.a.equip;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.arpg.domain.item.equip.EquipType;
import com.telrelix.arpg.domain.item.equip.Equipment2;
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
import com.telrelix.arpg.net.message.misc.ClassTypePacket;
import com.telrelix.arpg.net.message.misc.DialogPacket;
import com.telrelix.arpg.net.message.misc.ViewportPacket;
import com.telrelix.arpg.net.message.ItemSlotListPacket;
import com.telrelix.arpg.net.message.SkillTreePacket;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.TextStyle;

import java.util.ArrayList;
import java.util.List;

public class EnchantAction extends ProtocolMessage {
	/**
	 * Returns null for a null array or any out-of-range index, negative bytes included, so callers
	 * need only one null check.
	 */
	private static Equipment2 equipAt(Equipment2[] all, byte index) {
		return all != null && index >= 0 && index < all.length ? all[index] : null;
	}

	@Override
	public Packet createPacket(SessionHolder session, Player player) {
		// Reads mode byte, owner int and slot index byte in that order.
		return player == null ? null : enchantEquip(player, session
				.getSession().getByte(), session.getSession().getInt(), session
				.getSession().getByte(), messageId);
	}

	/**
	 * mlo selects the owner: -2 is the bag, -1 is the player's group, any other value a mercenary
	 * slot. A nonzero mode pays gold for several levels at once, zero spends the level's stones
	 * for a single enchant.
	 */
	public Packet enchantEquip(Player player, byte mode, int mlo, byte index,
			int messageId) {
		Equipment2 equip = null;
		Mercenary mercenary = null;
		if (mlo == -2) {
			Item i = player.getBag().getItem(index);
			if (i == null)
				return createStringPacket(GameHints.getHint("NOT_EQUIP"));
			// Only items of type 0 are cast to Equipment2; any other type is rejected first.
			if (i.getType() != 0)
				return createStringPacket(GameHints.getHint("NOT_EQUIP"));
			equip = (Equipment2) i;
		} else if (mlo == -1) {
			equip = equipAt(player.getGroup().getSlots(), index);
		} else {
			mercenary = player.getMercenaries().getMercenaryById(mlo);
			if (mercenary == null)
				return createStringPacket(GameHints
						.getHint("THE_MERCENARY_NOT_EXIST"));
			equip = equipAt(mercenary.getGroup().getSlots(), index);
		}
		if (equip == null)
			return createStringPacket(GameHints.getHint("NOT_EQUIP"));
		int lv = equip.getIcon();
		// lv comes from getIcon; pieces at 100 or above skip everything and get EQUIP_MAX_LEVEL.
		if (lv < 100) {
			int enhanceExp;
			int oldGold=player.getGold();
			short oldlv=equip.getIcon();
			byte star=equip.getEnhanceLevel();
			Equipment2 newEquip = null;
			Packet pack = new Packet(this.messageId);
			// Holds the old attribute values for the delta table, one entry per attribute.
			int[] ar = new int[equip.getAttrs().size()];
			// Old values are kept by position; the delta table later reads the new list at the
			// same positions, so the new piece needs at least this many attributes in the same
			// order.
			for (int i = 0; i < equip.getAttrs().size(); i++)
				ar[i] = ((Attribute) equip.getAttrs().get(i)).getIntValue();
			if (mode != 0) {
				int enhanceGold = 0;
				int nextEnhanceGold = 0;
				enhanceExp = lv;
				// 按金币能支付的最高等级强化
				for (int i = 0; i < player.getWeight() - lv; i++) {
					// Example: lv 10, weight 13, costs 100, 200, 400, gold 350; i=0 total 100, exp
					// 11; i=1 total 300, exp 12; i=2 total 700 > 350, so exp stays 12 and total
					// drops back to 300.
					nextEnhanceGold = EQUIP_TABLE.getEnhanceMoney(lv + i);
					enhanceGold = enhanceGold + nextEnhanceGold;
					enhanceExp = lv + i + 1;
					if (enhanceGold > player.getGold()) {
						enhanceExp = lv + i;
						enhanceGold = enhanceGold - nextEnhanceGold;
						break;
					}
				}
				// Also reached when weight does not exceed lv, since the loop then runs zero
				// times.
				if (enhanceExp == lv)
					return createStringPacket(
							GameHints.getHint("MONEY_NOT_ENOUGH"))
							.addPart(ClassTypePacket.fromCode((byte)1));
				// The summed total is charged once, before the piece is replaced.
				player.costGold(enhanceGold, ActivityType.ENCHANT);
				if (mlo == -2) {
					newEquip = ItemFactory.enhanceEquip(equip, enhanceExp,star);
					// The old bag entry is removed at index and the new piece added to the bag,
					// after which the slot is marked dirty.
					player.getBag().removeSlot(index, ActivityType.ENCHANT);
					player.getBag().addItemAndNotify(newEquip, 1, ActivityType.ENCHANT);
					player.getBag().markSlotDirty(index);
					pack.addPart(new SkillTreePacket(player, false));
				} else if (mlo == -1) {
					newEquip = ItemFactory.enhanceEquip(equip, enhanceExp,star);
					// An equipped piece is replaced by unequipping the slot and then equipping the
					// new piece.
					player.getGroup().unequip(index);
					player.getGroup().equip(newEquip);
					player.markChanged(CurrencyType.TEAM_SCORE);
					player.markChanged(CurrencyType.SINGLE_FIGHT);
					pack.addPart(new SkillTreePacket(player, false));
				} else {
					newEquip =  ItemFactory.enhanceEquip(equip, enhanceExp,star);
					mercenary.getGroup().unequip(index);
					mercenary.getGroup().equip(newEquip);
					player.markChanged(CurrencyType.TEAM_SCORE);
					pack.addPart(new EntityStateMessage(mercenary));
					pack.addPart(new SkillTreePacket(mercenary, false));
				}
				pack.addPart(DialogPacket.createPlain(String.format(GameHints
						.getHint("ENCHANT_SUCCESS"), (enhanceExp))));
			} else {
				// In stone mode the same table value that is a gold cost per level serves as the
				// required count of items with id 205.
				int enhance = EQUIP_TABLE.getEnhanceMoney(lv);
				if (player.getBag().countById(205) < enhance)
					return createStringPacket(GameHints
							.getHint("您的强化石不足！")).addPart( ClassTypePacket.fromCode((byte)1));
				// The stone count is checked and consumed in the bag.
				player.getBag().removeById(205, enhance, ActivityType.ENCHANT);
				if (mlo == -2) {
					newEquip = player.getGroup().promoteSlot(equip, index);
					pack.addPart(new SkillTreePacket(player, false));
				} else if (mlo == -1) {
					newEquip = player.getGroup().upgradeEquip(equip, index);
					player.markChanged(CurrencyType.TEAM_SCORE);
					player.markChanged(CurrencyType.SINGLE_FIGHT);
					pack.addPart(new EntityStateMessage(player));
					pack.addPart(new SkillTreePacket(player, false));
				} else {
					newEquip = mercenary.getGroup().upgradeEquip(equip, index);
					mercenary.addFightMode(FightMode.SINGLE_FIGHT);
					player.markChanged(CurrencyType.TEAM_SCORE);
					pack.addPart(new EntityStateMessage(mercenary));
					pack.addPart(new SkillTreePacket(mercenary, false));
				}
			}
			// For the player's own slots only, sync key "L" gets 1 to 6 for weapon through RING1;
			// other slot types leave it unchanged.
			if (mlo == -1)
				switch (newEquip.getSlotType()) {
				case WEAPON:
					player.getSyncData().put("L", Byte.valueOf((byte) 1));
					break;
				case HELMET:
					player.getSyncData().put("L", Byte.valueOf((byte) 2));
					break;
				case CLOTHES:
					player.getSyncData().put("L", Byte.valueOf((byte) 3));
					break;
				case BOOTS:
					player.getSyncData().put("L", Byte.valueOf((byte) 4));
					break;
				case NECKLACE:
					player.getSyncData().put("L", Byte.valueOf((byte) 5));
					break;
				case RING1:
					player.getSyncData().put("L", Byte.valueOf((byte) 6));
					break;
				}
			// i is the rise in base level; a stone upgrade or multi-level enchant can cross into a
			// new base.
			int i = newEquip.getBase().getLevel()
			- equip.getBase().getLevel();
			String text;

			// Only weapon upgrades that move to a higher base level and require level 40 or higher
			// are broadcast.
			if ((i > 0) && (newEquip.getBase().getLevelRequirement() >= 40)
					&& (equip.getSlotType() == EquipType.WEAPON)) {
				text = NOTICE_BUILDER.buildEnchantNotice(player, newEquip);
				PLAYER_MANAGER.broadcastToPlayers(false, text, (short) 0, (byte) -1);
			}
			List<Attribute> newAttr = newEquip.getAttrs();
			pack.addPart(new EntityStateMessage(player));
			pack.addPart(new ItemSlotListPacket(player, false));
			// One single-cell row per attribute, e.g. old 120, new 150 gives the label followed by
			// "+30".
			List<TableBuilder> data = new ArrayList<>();
			for (int j = 0; j < ar.length; j++) {
				TableBuilder b = new TableBuilder();
				Attribute a = newAttr.get(j);
				b.addCell(a.getType().getLabel() + "+"
						+ (a.getIntValue() - ar[j]), "cs", TextStyle.DEFAULT,
						35);
				data.add(b);
			}
			// Logs owner, slot index, lv before and after, and gold before and after.
			Logger2.logRecord(player, LogEvent.ENCHANT, new Object[]{
					mlo,index,(int) oldlv,newEquip.getIcon(),oldGold,player.getGold()
			});
			pack.addPart(new ViewportPacket(915, 400, data, (byte)0));
			return pack;
		}
		return createStringPacket(GameHints.getHint("EQUIP_MAX_LEVEL"));
	}
}
