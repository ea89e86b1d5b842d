/*
 * Builds an NPC interaction message under subcode 11 whose body is a text string, a type byte and
 * a type-specific block. The type comes from whichever of setState, setTriggers or setName was
 * called last, setting 0, 1 or 2; with none called it stays 0. Type 0 writes a quest view with the
 * NPC, a dialog line and rewards, type 1 lists the NPC's triggers, and type 2 writes the key and
 * name.
 */
package com.telrelix.arpg.packet.quest;

import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.loader.GameDataManager;
import com.telrelix.arpg.domain.quest.QuestState;
import com.telrelix.arpg.domain.quest2.Quest;
import com.telrelix.arpg.domain.triggers.NpcRefreshConfig;
import com.telrelix.arpg.domain.triggers.NpcTrigger;
import com.telrelix.arpg.domain.actor.Npc;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;
import com.telrelix.util.time.TextStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 任务触发相关的信息。
 */
public class QuestTriggerPacket extends BaseMessage {

	/**
	 * The type byte selects the block after it: 0 writes state, 1 writes triggers, 2 writes key
	 * and name.
	 */
	public static final byte	TYPE_STATE		= 0;
	public static final byte	TYPE_TRIGGERS	= 1;
	public static final byte	TYPE_NAME		= 2;
	public static final byte	TYPE_SIMPLE		= 3;

	public static final byte	FLAG_OFF		= 0;
	public static final byte	FLAG_ON			= 1;

	private byte				type;
	private QuestState			state;
	private List				triggers		= new ArrayList();
	private String				name;
	private byte				flag;
	/**
	 * Defaults to empty and is written first for every type.
	 */
	private String				text			= "";

	private Player				player;

	private String				key;

	public QuestTriggerPacket(String key, Player player) {
		this.key = key;
		this.player = player;
	}

	public void setState(QuestState state, byte flag) {
		this.type = TYPE_STATE;
		this.state = state;
	}

	public void setTriggerEvent(NpcRefreshConfig config) {

	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTriggers(List triggers) {
		this.type = TYPE_TRIGGERS;
		this.triggers = triggers;
	}

	public void setFlag(boolean b) {
		if (b) {
			this.flag = FLAG_ON;
		} else {
			this.flag = FLAG_OFF;
		}
	}

	@Override
	public short getSubCode() {
		return 11;
	}

	@Override
	public void writeBody(ByteBuf buf) {
		buf.putString(this.text);
		buf.putByte(type);
		// Type 2 falls into default, which only breaks, so nothing follows its key and name.
		switch (type) {
		case TYPE_STATE:
			writeState(buf);
			break;
		case TYPE_TRIGGERS:
			writeTriggers(buf);
			break;
		case TYPE_NAME:
			writeKeyName(buf);
		default:
			break;
		}
	}

	private void writeKeyName(ByteBuf buf) {
		buf.putString(this.key);
		// The name takes a short length prefix, unlike the key.
		buf.putString(this.name, ByteBuf.LEN_SHORT);
	}

	public void setName(String name) {
		this.type = TYPE_NAME;
		this.name = name;
	}

	private void writeTriggers(ByteBuf buf) {
		buf.putString(this.key);
		// key must name an NPC in GameDataManager; its description and a styled long text follow,
		// the latter with a short length prefix.
		buf.putString(GameDataManager.getInstance().getNpc(key).getDescription());
		buf.putString(TextStyle.style(GameDataManager.getInstance().getNpcDesc(key), "18"), ByteBuf.LEN_SHORT);
		// Trigger count is narrowed to a byte.
		buf.putByte((byte) triggers.size());
		for (Iterator iter = triggers.iterator(); iter.hasNext();) {
			NpcTrigger ot = (NpcTrigger) iter.next();
			buf.putString(TextStyle.style(ot.getShowName(), "18", "1,2"));
			// Each trigger's id goes out as decimal text with a short length prefix.
			buf.putString(ot.getId() + "", ByteBuf.LEN_SHORT);
		}
	}

	private void writeState(ByteBuf buf) {
		// With no state set, type 0 writes nothing after the type byte.
		if (state != null) {
			Quest quest = state.getQuest();
			// The flag written here is the one set by setFlag.
			buf.putByte(flag);
			buf.putInt(quest.getId());
			// A state of 1 or more picks dialog index 1, otherwise index 0; the next byte is 1
			// only for state 0, e.g. state 2 sends dialog 1 and byte 2, state -1 sends dialog 0
			// and byte 2.
			boolean isStart = state.getState() >= 1;
			buf.putString(quest.getName());
			buf.putString(quest.getDialogues().getNpcDialogs()[isStart ? 1 : 0], ByteBuf.LEN_SHORT);
			if (state.getState() == 0) {
				buf.putByte((byte) 1);
			} else {
				buf.putByte((byte) 2);
			}
			Npc npc = GameDataManager.getInstance().getNpc(key);
			buf.putString(npc.getEnName());
			buf.putString(npc.getDescription());

			// Rewards of the quest's submit stage for this player are copied into a new list; the
			// count is narrowed to a byte and each entry writes itself.
			List<AwardEntry> rewards = new ArrayList<AwardEntry>();
			rewards.addAll(quest.getSubmitStage().getRewards(player));
			buf.putByte((byte) rewards.size());
			for (int i = 0; i < rewards.size(); i++) {
				AwardEntry reward = rewards.get(i);
				reward.write(buf);
			}
		}
	}

}
