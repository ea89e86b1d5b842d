/*
 * Describes an NPC at a position for the client under opcode 1. The constructor looks up the scene
 * definition by template name through SceneLoader and copies its show name, tag and kind setting.
 * write then sends name, coordinates, template name, a one-space string, title, level, camp and
 * the friendly flag.
 */
package com.telrelix.arpg.c.b.message;

import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.loader.SceneLoader;
import com.telrelix.bytes.ByteBuf;

public class NpcInfoMessage implements Message2 {
	public NpcInfoMessage(String templateName, int x, int y, byte level, boolean isFriendly2Player) {
		this.id = templateName;
		this.level = level;
		this.x = x;
		this.y = y;

		// The template name must match a loaded scene, since the result is dereferenced right
		// away.
		npcDef = SceneLoader.getInstance().getSceneByName(this.id);
		name = npcDef.getShowName();
		title = npcDef.getTag();
		// A null tag becomes "", so write never puts a null title.
		if (title == null) {
			title = "";
		}
		camp = npcDef.getKindSetting();
		isFriend = isFriendly2Player;
	}

	private int x;
	private int y;
	private boolean isFriend;
	private byte camp;
	private String title;
	private String id;
	private String name;
	private byte level;

	private Area npcDef = null;

	@Override
	public short getOpcode() {
		return OPCODE_1;
	}

	/**
	 * write reads the level field at send time, so a level set here after construction is the one
	 * sent.
	 */
	public void setLevel(byte level) {
		this.level = level;
	}

	@Override
	public void write(ByteBuf buf) {
		buf.putShort(getOpcode());
		buf.putString(this.name);
		buf.putInt(x);
		buf.putInt(y);
		buf.putString(this.id);
		buf.putString(" ");
		buf.putString(this.title);
		buf.putByte(level);
		buf.putByte(camp);
		// The friendly flag goes out as a two-byte short holding 1 or 0.
		buf.putShort((short) (this.isFriend ? 1 : 0));
	}

}
