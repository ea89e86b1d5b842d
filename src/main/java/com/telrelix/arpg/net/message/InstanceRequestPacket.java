/*
 * A single shared instance sends opcode 0x4b followed by GameConfig.resourceZipUrl. The URL is
 * read at each write, so changes to that config value show up in later sends.
 */
package com.telrelix.arpg.net.message;

import com.telrelix.arpg.domain.runtime.GameConfig;
import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

public class InstanceRequestPacket implements Message2 {
	
	public static final InstanceRequestPacket instance = new InstanceRequestPacket();
	
	private InstanceRequestPacket() {
	}
	
	public static final InstanceRequestPacket getInstance() {
		return instance;
	}
	
	@Override
	public short getOpcode() {
		return 0x4b;
	}
	
	@Override
	public void write(ByteBuf outBuf) {
		outBuf.putShort(getOpcode());
		outBuf.putString(GameConfig.resourceZipUrl,(byte)2);
	}
}
