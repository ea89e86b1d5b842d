/*
 * Writes opcode 29, an int tile count, then two ints and one byte per tile, and finally the layer
 * byte. A null list becomes an empty one, so the count is then 0.
 */
package com.telrelix.arpg.net.message.misc;

import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

import java.util.Collections;
import java.util.List;

public class TileListPacket implements Message2{
	public static final byte MODE_OFF = 0;
	public static final byte MODE_ON = 1;

	private List tiles;
	byte layer;

	public TileListPacket(List tiles, byte layer) {
		this.tiles = tiles;
		if (tiles == null) {
			this.tiles = Collections.emptyList();
		}
		this.layer = layer;
	}

	@Override
	public short getOpcode() {
		return 29;
	}

	@Override
	public void write(ByteBuf byteBuf) {
		byteBuf.putShort((short)29);
		byteBuf.putInt(tiles.size());
		for (int i = 0; i < tiles.size(); i++) {
			// Each tile needs at least two ints. A third value is sent as a byte, and a missing
			// one is sent as -1, so {4, 9} gives 4, 9, -1.
			int[] tile = (int[]) tiles.get(i);
			byteBuf.putInt(tile[0]);
			byteBuf.putInt(tile[1]);
			if(tile.length>2){
				byteBuf.putByte((byte)tile[2]);
			}
			else{
				byteBuf.putByte((byte)(-1));
			}
		}
		byteBuf.putByte(layer);
	}

}
