package com.telrelix.arpg.request.handler;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.feature.FeatureType;
import com.telrelix.arpg.domain.skill.SkillEntry;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.LogAction;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.net.message.misc.OpenUiPacket;
import com.telrelix.arpg.net.message.player.FeatureNoticePacket;
import com.telrelix.arpg.net.message.player.SkillLevelPacket;
import com.telrelix.util.time.GameHints;

import java.util.Iterator;
import java.util.List;

public class SkillUpHandler extends ProtocolMessage {

	@Override
	public Packet createPacket(SessionHolder sender, Player currentPlayer) {
		if (currentPlayer == null) return null;
		byte targetType = sender.getSession().readByte();
		byte upgradeAll = sender.getSession().readByte();
		int skillId = sender.getSession().readInt();
		// the employee index is only sent when the target is not the player
		int employeeIndex = targetType != 1 ? sender.getSession().readInt() : -1;
		return upgradeSkill(sender, currentPlayer, skillId, targetType, employeeIndex, upgradeAll);
	}

	public Packet upgradeSkill(SessionHolder sender, Player currentPlayer, int skillId, byte targetType, int employeeIndex, byte upgradeAll) {
		BaseUnit unit = null;
		if (targetType != 1) {
			unit = currentPlayer.getUnitManager().getUnit(employeeIndex);
		} else {
			unit = currentPlayer;
		}
		if (unit == null) {
			return createStringPacket(GameHints.getHint("DATA_ERROR"));
		}
		SkillEntry entry = null;
		Iterator iterator = unit.getSkills().getEntries().iterator();
		while (iterator.hasNext()) {
			SkillEntry candidate = (SkillEntry) iterator.next();
			if (candidate.getId() == skillId) {
				entry = candidate;
				break;
			}
		}
		if (entry == null) {
			return createStringPacket(GameHints.getHint("UP_SKL_UNLOCK"));
		}
		int maxLevel = entry.getTemplate().getMaxLevel();
		if (entry.getLevel() >= maxLevel) {
			return createStringPacket(GameHints.getHint("UP_SKL_LEVEL_MAX"));
		}
		if (entry.getRequiredLevel() > currentPlayer.getLevel()) {
			return createStringPacket(GameHints.getHint("UP_SKL_LEVEL_LOW"));
		}
		int cost = entry.getTemplate().getUpgradeCost(entry.getLevel() + 1);
		if (currentPlayer.getMoney() < cost) {
			return createStringPacket(GameHints.getHint("UP_SKL_MONEY_LOW")).addPart(OpenUiPacket.of((byte) 6));
		}
		int oldLevel = entry.getLevel();
		short unitLevel = unit.getLevel();
		int newLevel;
		if (upgradeAll == 1) {
			// raise as many levels as the money and the unit's level allow
			cost = 0;
			int reachable = entry.getTemplate().getMaxLevelFor(unitLevel);
			newLevel = oldLevel;
			while (newLevel < reachable) {
				newLevel++;
				int levelCost = entry.getTemplate().getUpgradeCost(newLevel);
				if (currentPlayer.getMoney() < cost + levelCost) {
					newLevel--;
					break;
				}
				cost += levelCost;
			}
			if (currentPlayer.getMoney() < cost) {
				return createStringPacket(GameHints.getHint("UP_SKL_MONEY_LOW")).addPart(OpenUiPacket.of((byte) 6));
			}
		} else {
			newLevel = oldLevel + 1;
		}
		unit.getSkills().setLevel(skillId, newLevel);
		currentPlayer.consumeMoney((long) cost, ActivityType.UP_SKILL);
		Logger2.logAction(currentPlayer, LogAction.UP_LEVEL_SKILL,
				new Object[]{Boolean.valueOf(unit == currentPlayer), Integer.valueOf(unit.getId()),
				Integer.valueOf(unit.isPlayer() ? 0 : ((Mercenary) unit).getTemplate().getId()),
				Integer.valueOf(skillId), Integer.valueOf(oldLevel), Integer.valueOf(newLevel), Integer.valueOf(cost),
				Integer.valueOf(currentPlayer.getMoney())});
		Packet packet = new Packet(messageId);
		if (!currentPlayer.getSkills().isTutorialDone()) {
			packet.addPart(FeatureNoticePacket.of(FeatureType.SKILL));
		}
		packet.addPart(new SkillLevelPacket(unit, entry));
		packet.addPart(new EntityStateMessage(unit));
		if (currentPlayer != unit) {
			packet.addPart(new EntityStateMessage(currentPlayer));
		}
		for (BaseUnit other : (List<BaseUnit>) currentPlayer.getUnitManager().getUnits()) {
			if (other != unit) {
				packet.addPart(new EntityStateMessage(other));
			}
		}
		return packet;
	}

}
