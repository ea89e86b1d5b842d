/*
 * Builds a reply packet that holds only the message id and no parts. QuestAcceptAction copies this
 * reply's part list into its accept reply. A null player yields no reply.
 */
package com.telrelix.arpg.quest;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;

/**
* 新行囊消息 空包
*/
public class EmptyResultAction extends ProtocolMessage {
	
	public static Packet createResult(Player player, int achieveID,
			int messageId) {
		return new Packet(messageId);
	}

	public static void applyResult(Player player,int achieveID, Packet packet) {
	}

	@Override
	public Packet createPacket(SessionHolder sessionHolder, Player player) {
		return (player==null)?null:createResult(player,sessionHolder.getSession().getInt(),messageId);
	}
	 
}
