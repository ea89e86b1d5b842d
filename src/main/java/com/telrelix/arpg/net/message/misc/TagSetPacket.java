/*
 * Sends the player's current scene position in ZC_SCENE_NAMES, the given mode and the world-map
 * tag set. Both come from the player at construction time, and every element of the set must be a
 * Byte.
 */
package com.telrelix.arpg.net.message.misc;

import com.telrelix.arpg.domain.loader.SceneLoader;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

import java.util.Iterator;
import java.util.Set;

public class TagSetPacket extends BaseMessage{
	private byte mode;
	private byte index;
	
	
	private Set tags;
	
	public TagSetPacket(Player player,byte mode){
		this.mode=mode;
		// A scene name missing from the list gives indexOf -1, which is sent as byte -1.
		index=(byte)SceneLoader.ZC_SCENE_NAMES.indexOf((player.getSource().getSceneName() ));
		tags=player.getSource().getWorldMap();
	}

	@Override
	public short getSubCode() {
		return 7;
	}

	@Override
	public void writeBody(ByteBuf byteBuf) {
		byteBuf.putByte(index);
		byteBuf.putByte(mode);
		// The size goes out as one byte, so only its low 8 bits survive.
		byteBuf.putByte((byte)tags.size());
		for (Iterator iterator = tags.iterator(); iterator.hasNext();) {
			byte tag = ((Byte) iterator.next()).byteValue();
			byteBuf.putByte(tag);
		}
	}

}
