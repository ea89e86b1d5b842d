/*
 * Writes one player's profile fields into a buffer in a fixed order; the class is not a message
 * itself, and another writer calls writePlayerInfo. Level comes from getWeight and exp from
 * getCount. The sex byte is always 0, and because confidence never changes from 0, both trailing
 * flag bytes are always 0 as well.
 */
package com.telrelix.arpg.net.message;

import com.telrelix.arpg.domain.runtime.GameConfig;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.bytes.ByteBuf;
import com.telrelix.util.time.GameHints;

public class PlayerInfoPacket {
	private Player player;

	public PlayerInfoPacket(Player player,Player you) {
		this.player = player;
	}
	
	public void writePlayerInfo(ByteBuf outBuf) {
		
		byte confidence=0;
		
		int id = player.getId();
		String name = player.getName();
		String title = player.getTitle();
		// Level is read from getWeight, the same source PlayerLevelPacket uses.
		short level = player.getWeight();
		int gold = player.getGold();
		int exp = player.getCount();
		byte job = player.getFaction();
		String AndroidId = player.getAndroidId();
		byte vip = player.getVipCharge().getVipLevel();
		String teamName = player.getTeamName();
		byte sex = 0;
		
		byte worldChannelTag = player.getChannel();
		// When sound is disabled, the channel tag is sent as 0 whatever the player's channel is.
		if (GameConfig.soundEnabled == false) {
			worldChannelTag = 0;
		}
		
		outBuf.putInt(id);
		outBuf.putString(name);
		outBuf.putString(title);
		outBuf.putString(AndroidId);
		outBuf.putString(player.getSign());
		outBuf.putShort(level);
		outBuf.putInt(gold);
		outBuf.putInt(exp);
		outBuf.putByte(job);
		outBuf.putByte(worldChannelTag);
		outBuf.putByte(vip);
		outBuf.putString("无");
		outBuf.putString("");
		outBuf.putByte(sex);
		// A null team name is replaced by the same fixed literal sent just above.
		outBuf.putString(teamName==null?"无":teamName,(byte)2);

		if (player.getId() < 0) {
		}
		if (player.getId() < 0) {
		}
		outBuf.putString(GameHints.getHint("NO"));
		
		// confidence is always 0, so both of these bytes are always written as 0.
		outBuf.putByte((byte)(confidence !=0? 1 : 0));
		outBuf.putByte((byte)(confidence !=0? 1 : 0));
	}
}
