/*
 * Sends a tier byte and five size settings from GameConfig under opcode 0x4d. The tier is chosen
 * by comparing the given width with the configured view width.
 */
package com.telrelix.arpg.net.packet;

import com.telrelix.arpg.domain.runtime.GameConfig;
import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

public class TierStatusPacket implements Message2 {
	byte tier = 0;
	
	public TierStatusPacket(int width) {
		// A width below viewWidth takes minRetryCount; equal or wider takes maxRetryCount, so for
		// example width 480 against viewWidth 480 gives the max.
		if (width < GameConfig.viewWidth) {
			tier = GameConfig.minRetryCount;
		} else {
			tier = GameConfig.maxRetryCount;
		}
	}
	
	@Override
	public short getOpcode() {
		return 0x4d;
	}

	@Override
	public void write(ByteBuf outBuf) {
		outBuf.putShort(getOpcode());
		outBuf.putByte(tier);
		// Each size is cast to a byte, so only its low eight bits are sent.
		outBuf.putByte((byte) GameConfig.gridCellSize);
		outBuf.putByte((byte) GameConfig.iconSize);
		outBuf.putByte((byte) GameConfig.tileSize);
		outBuf.putByte((byte) GameConfig.itemIconSize);
		outBuf.putByte((byte) GameConfig.portraitSize);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(this.getClass().getSimpleName());
		return sb.toString();
	}
}
