/*
 * Plays a named timed-text script for players of a configured faction, or for everyone. When the
 * caller passes no packet, it builds and sends one straight to the player. Otherwise it appends
 * the part to the caller's packet.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.triggers.TriggerResult;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.packet.TimedTextPacket;

public class TrQuestSchoolScript extends TrBasicQuest {
	private byte faction;
	private String scriptName;

	@Override
	public TriggerResult execute(Player pr, Packet p, Object... params) {
		// -1 means no faction filter. Other players get nothing.
		if(this.faction==-1||this.faction==pr.getFaction()){
			if(p==null) {
				Packet pk = new Packet();
				pk.addPart(new TimedTextPacket(this.scriptName,pr));
				MessageSender.sendTo(pk, pr);
			}else {
				p.addPart(new TimedTextPacket(this.scriptName,pr));
			}
			
		}
		return null;
	}


	@Override
	public void subload(String[] memo) {
		// The config is one-based, so "0" becomes -1 (any faction) and "2" becomes 1.
		this.faction = (byte) (Byte.parseByte(memo[0])-1);
		this.scriptName = memo[1];
	}


	@Override
	public TriggerResult canSee(Player pr, Object... params) {
		return null;
	}

}
