/*
 * Raises one skill of the player or of a mercenary, either by a single level or by as many levels
 * as money and level allow. The request names the target, the mode and the skill id. The skill is
 * found by a linear scan of the unit's skills, checked against its maximum level, the player's
 * weight and the player's money, and then upgraded and paid for. Each upgrade is written to the
 * log, and the reply carries the skill description and the states of the player and every
 * mercenary.
 */
package com.telrelix.arpg.request.handler;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.domain.skill.SkillInstance;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.LogEvent;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.net.message.AttributeListPacket;
import com.telrelix.arpg.net.message.SkillDescriptionPacket;
import com.telrelix.arpg.net.message.misc.ClassTypePacket;
import com.telrelix.util.time.GameHints;

import java.util.Iterator;
import java.util.List;

public class SkillUpHandler extends ProtocolMessage {

	@Override
	public Packet createPacket(SessionHolder sender, Player currentPlayer) {
		if (currentPlayer == null) return null;
		byte targetType = sender.getSession().getByte();
		byte upgradeAll = sender.getSession().getByte();
		int skillId = sender.getSession().getInt();
		// the employee index is only sent when the target is not the player
		int employeeIndex = targetType != 1 ? sender.getSession().getInt() : -1;
		return upgradeSkill(sender, currentPlayer, skillId, targetType, employeeIndex, upgradeAll);
	}

	public Packet upgradeSkill(SessionHolder sender, Player currentPlayer, int skillId, byte targetType, int employeeIndex, byte upgradeAll) {
		BaseUnit unit = null;
		// Any target type other than 1 looks the unit up by mercenary id.
		if (targetType != 1) {
			unit = currentPlayer.getMercenaries().getMercenaryById(employeeIndex);
		} else {
			unit = currentPlayer;
		}
		if (unit == null) {
			return createStringPacket(GameHints.getHint("DATA_ERROR"));
		}
		SkillInstance entry = null;
		Iterator iterator = unit.getExtra().getSkills().iterator();
		while (iterator.hasNext()) {
			SkillInstance candidate = (SkillInstance) iterator.next();
			if (candidate.getSkillId() == skillId) {
				entry = candidate;
				break;
			}
		}
		if (entry == null) {
			return createStringPacket(GameHints.getHint("UP_SKL_UNLOCK"));
		}
		int maxLevel = entry.getSkill().getMaxLevel();
		if (entry.getLevel() >= maxLevel) {
			return createStringPacket(GameHints.getHint("UP_SKL_LEVEL_MAX"));
		}
		// The requirement for the next level comes from lookupValue(1, level + 1) and is compared
		// with the player's weight, even when the target is a mercenary.
		if (entry.getSkill().lookupValue(1, entry.getLevel() + 1) > currentPlayer.getWeight()) {
			return createStringPacket(GameHints.getHint("UP_SKL_LEVEL_LOW"));
		}
		// A single level costs getLevelValue(level + 1). This check also guards the all-levels
		// mode, which needs at least the price of the first level.
		int cost = entry.getSkill().getLevelValue(entry.getLevel() + 1);
		if (currentPlayer.getMoney() < cost) {
			return createStringPacket(GameHints.getHint("UP_SKL_MONEY_LOW")).addPart(ClassTypePacket.fromCode((byte) 6));
		}
		int oldLevel = entry.getLevel();
		short unitLevel = unit.getWeight();
		int newLevel;
		if (upgradeAll == 1) {
			// raise as many levels as the money and the unit's level allow
			cost = 0;
			// Levels are added one at a time up to getLevelIndex of the unit's weight, while the
			// running total stays within the player's money. Example: old level 2, reachable 5,
			// money 250 and each level costing 100. Level 3 totals 100 and level 4 totals 200;
			// level 5 would need 300, so it stops at 4 with a cost of 200. If reachable is not
			// above the old level, the loop does not run and cost stays 0.
			int reachable = entry.getSkill().getLevelIndex(unitLevel);
			newLevel = oldLevel;
			while (newLevel < reachable) {
				newLevel++;
				int levelCost = entry.getSkill().getLevelValue(newLevel);
				if (currentPlayer.getMoney() < cost + levelCost) {
					newLevel--;
					break;
				}
				cost += levelCost;
			}
			if (currentPlayer.getMoney() < cost) {
				return createStringPacket(GameHints.getHint("UP_SKL_MONEY_LOW")).addPart(ClassTypePacket.fromCode((byte) 6));
			}
		} else {
			newLevel = oldLevel + 1;
		}
		unit.getExtra().upgradeSkill(skillId, newLevel);
		currentPlayer.costMoney((long) cost, ActivityType.UP_SKILL);
		// The log fields are, in order: whether the target is the player, the unit id, the
		// template id (0 for persistent units), the skill id, the old level, the new level, the
		// cost and the money left after paying.
		Logger2.logRecord(currentPlayer, LogEvent.UP_LEVEL_SKILL,
				new Object[]{Boolean.valueOf(unit == currentPlayer), Integer.valueOf(unit.getId()),
				Integer.valueOf(unit.isPersistent() ? 0 : ((Mercenary) unit).getTemplate().getId()),
				Integer.valueOf(skillId), Integer.valueOf(oldLevel), Integer.valueOf(newLevel), Integer.valueOf(cost),
				Integer.valueOf(currentPlayer.getMoney())});
		Packet packet = new Packet(messageId);
		// The skill menu part is added only while the player can still learn.
		if (currentPlayer.getExtra().canLearn()) {
			packet.addPart(AttributeListPacket.ofMenu(MenuEntry.SKILL));
		}
		packet.addPart(new SkillDescriptionPacket(unit, entry));
		packet.addPart(new EntityStateMessage(unit));
		if (currentPlayer != unit) {
			packet.addPart(new EntityStateMessage(currentPlayer));
		}
		// Each mercenary other than the upgraded unit gets a state part, so every unit appears
		// once.
		for (BaseUnit other : (List<BaseUnit>) currentPlayer.getMercenaries().getMercenaries()) {
			if (other != unit) {
				packet.addPart(new EntityStateMessage(other));
			}
		}
		return packet;
	}

}
