/*
 * Sends the server's configured channel and platform ids. write emits opcode 6 as a short, then
 * both GameConfig strings through the two-argument putString. The packet holds no state, so the
 * one instance from getInstance is shared by every send.
 */
package com.telrelix.arpg.net.message;

import com.telrelix.arpg.domain.runtime.GameConfig;
import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

public class HeroBasicInfoPacket implements Message2{
	private static HeroBasicInfoPacket instance=new HeroBasicInfoPacket();
	private HeroBasicInfoPacket(){
		
	}
	public static HeroBasicInfoPacket getInstance(){
		return instance;
	}
	@Override
	public short getOpcode() {
		return 6;
	}

	@Override
	public void write(ByteBuf byteBuf) {
		byteBuf.putShort(getOpcode());
		byteBuf.putString(GameConfig.channelId, (byte)2);
		byteBuf.putString(GameConfig.platformId, (byte)2);
	}

}
