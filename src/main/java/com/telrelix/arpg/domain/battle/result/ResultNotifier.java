/*
 * Base for battle-result senders: subclasses must supply sendResult, and sendResultTo gives a
 * default reply to one receiver.
 */
package com.telrelix.arpg.domain.battle.result;

import com.telrelix.arpg.domain.battle.Battle;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.protocol.detail.EntryListPacket;

/**
 * 战斗结果通知
 */
public abstract class ResultNotifier {

	/**
	 * 向所有人广播战斗结果
	 * 
	 * @param battle
	 */
	public abstract void sendResult(Battle battle);

	/**
	 * 向指定对象发送战斗结果
	 * 
	 * @param battle
	 * @param receiver
	 */
	public void sendResultTo(Battle battle, Player receiver) {
		// 接收者为胜利方时发送顺序队列
		if (battle.getWinner() == receiver) {
			// The winner gets the battle's queue order flagged true; any other receiver gets
			// battle.getQueue() flagged false, both tagged with the receiver's faction.
			Packet packet = new Packet();
			packet.addPart(new EntryListPacket(battle.getQueueOrder(), true, receiver.getFaction()));
			MessageSender.sendTo(packet, receiver);
		} else {
			Packet packet = new Packet();
			packet.addPart(new EntryListPacket(battle.getQueue(), false, receiver.getFaction()));
			MessageSender.sendTo(packet, receiver);
		}
	}

}
