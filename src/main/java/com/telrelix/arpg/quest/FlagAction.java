/*
 * Reads a string from the session and records it as a client script flag in the player's quest
 * manager. It then answers with a packet that carries only the message id.
 */
package com.telrelix.arpg.quest;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;

/**
 * 设置任务脚本标记
 */
public class FlagAction extends ProtocolMessage {
	/**
	 * For a null player nothing is recorded and null is returned; otherwise the flag is stored
	 * while the reply is built.
	 */
	private Packet setFlag(Player player, String flag){
		Packet packet = null;
		if (player == null)
			packet = null;
		else {
			packet = new Packet(messageId);
			player.getQuests().addClientScript(flag);
		}
		return packet;
	}
	@Override
	public Packet createPacket(SessionHolder sessionHolder, Player player) {
		return setFlag(player, sessionHolder.getSession().readString());
	}
}
