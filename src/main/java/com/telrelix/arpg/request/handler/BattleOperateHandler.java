/*
 * Dispatches one battle command byte, read from the session, against the battle the player is in.
 * Negative codes are controls: -1 ends the player's action, or collects the result once the battle
 * is resolved; -2 clears a forced action; -3 and -4 turn auto fight on and off; -5 collects the
 * result; -6 does nothing. Any other value is a slot position, and it requests a forced action
 * from the player, from one of their mercenaries or from the unit in that slot. A packet is
 * returned only on the entry-list paths of -1 and -5.
 */
package com.telrelix.arpg.request.handler;

import com.telrelix.arpg.domain.battle.Battle;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.protocol.detail.EntryListPacket;

import java.util.List;

public class BattleOperateHandler extends ProtocolMessage {

	public Packet operateBattle(Player currentPlayer, byte msgCode) {
		Battle battle = currentPlayer.getEffects().getBattlefield();
		// Without a battle every code is ignored and nothing is sent.
		if (battle == null) return null;
		if (msgCode == -1) {
			if (battle.isResolved()) {
				// The active flag is set before the result is sent, so a later -1 on the same
				// resolved battle takes the else branch and gets the entry list instead.
				if (!currentPlayer.getEffects().isActive()) {
					currentPlayer.getEffects().setActive(true);
					try {
						battle.getType().getStrategy().sendResultTo(battle, currentPlayer);
					} catch (Exception e) {
						Logger2.logFatal(e);
						Packet packet = new Packet();
						// isWinner is true when isParticipant accepts battle.getWinner(). It picks
						// getQueueOrder over getQueue and is passed to EntryListPacket together
						// with the player's faction.
						boolean isWinner = battle.isParticipant(battle.getWinner());
						List queue = isWinner ? battle.getQueueOrder() : battle.getQueue();
						packet.addPart(new EntryListPacket(queue, isWinner, currentPlayer.getFaction()));
						return packet;
					} 
				} else {
					Packet packet = new Packet();
					boolean isWinner = battle.isParticipant(battle.getWinner());
					List queue = isWinner ? battle.getQueueOrder() : battle.getQueue();
					packet.addPart(new EntryListPacket(queue, isWinner, currentPlayer.getFaction()));
					return packet;
				}
			} else {
				// While the battle is unresolved, -1 marks the player's action as done and lets
				// the battle advance.
				currentPlayer.getEffects().markActionDone();
				if (battle != null) battle.update();
			}
		} else if (msgCode == -2) {
			currentPlayer.getEffects().clearForce();
		} else if (msgCode == -3) {
			currentPlayer.getEffects().setAutoFight(true, false);
		} else if (msgCode == -4) {
			currentPlayer.getEffects().setAutoFight(false, false);
		} else if (msgCode == -5) {
			// -5 is ignored until the battle is resolved.
			if (!battle.isResolved()) return null;
			if (!currentPlayer.getEffects().isActive()) {
				currentPlayer.getEffects().setActive(true);
				try {
					battle.getType().getStrategy().sendResultTo(battle, currentPlayer);
				} catch (Exception e) {
					Logger2.logFatal(e);
					Packet packet = new Packet();
					boolean isWinner = battle.isParticipant(battle.getWinner());
					List queue = isWinner ? battle.getQueueOrder() : battle.getQueue();
					packet.addPart(new EntryListPacket(queue, isWinner, currentPlayer.getFaction()));
					return packet;
				} 
			} else {
				// On a repeated -5 the entry list is pushed through MessageSender instead of being
				// returned, and the method still returns null.
				Logger2.logMessage("ERROR BATTLE REQUEST END"+"\t"+currentPlayer+"\t"+battle);
				Packet packet = new Packet();
				boolean isWinner = battle.isParticipant(battle.getWinner());
				List queue = isWinner ? battle.getQueueOrder() : battle.getQueue();
				packet.addPart(new EntryListPacket(queue, isWinner, currentPlayer.getFaction()));
				MessageSender.sendTo(packet, currentPlayer);
			}
		} else if (msgCode==-6) {
			
		} else if (currentPlayer.getEffects().getPosition()==msgCode) {
			// A code equal to the player's own position forces the player's own action.
			currentPlayer.getEffects().requestForce();
		} else if (!battle.isReady()) {
			// Before the battle is ready, a slot counts only when it holds a unit with type code 5
			// whose team is this player; any other slot is ignored.
			BaseUnit unit = battle.getSlot(msgCode);
			if (unit!=null&&unit.getTypeCode()==5) {
				Mercenary hero = (Mercenary) unit;
				if (hero.getTeam()==currentPlayer) {
					hero.getEffects().requestForce();
				}
			}
		} else {
			// Once the battle is ready, any occupied slot is forced, whoever owns the unit in it.
			BaseUnit unit = battle.getSlot(msgCode);
			if (unit != null) unit.getEffects().requestForce();
		}
		return null;
	}
	

	
	@Override
	public Packet createPacket(SessionHolder sender, Player currentPlayer) {
		if (currentPlayer == null) return null;
		return operateBattle(currentPlayer, sender.getSession().getByte());
	}

}
