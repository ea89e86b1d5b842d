/*
 * Sends quest summaries under sub-code 10. Callers add QuestState lists through addItems, and the
 * player passed to the constructor is not used. Each quest writes its id, name and first-node raw
 * text, then a state flag and a type flag.
 */
package com.telrelix.arpg.net.packet;

import com.telrelix.arpg.domain.quest.QuestState;
import com.telrelix.arpg.domain.quest2.Quest;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

import java.util.ArrayList;
import java.util.List;

public class BagItemListPacket extends BaseMessage {
	public static final byte DEFAULT_FLAG = 0;
	/**
	 * Every element must be a QuestState, because writeBody casts each one to that type.
	 */
	List items = new ArrayList();

	public BagItemListPacket(Player player) {
	}

	public void addItems(List list) {
		// A null list is ignored, so callers may pass a missing list without checking it first.
		if (list != null)
			items.addAll(list);
	}

	@Override
	public short getSubCode() {
		return 10;
	}

	@Override
	public void writeBody(ByteBuf outBuf) {
		outBuf.putByte((byte) items.size());
		for (Object obj : items) {
			QuestState item = (QuestState) obj;
			Quest quest = item.getQuest();
			outBuf.putInt(quest.getId());
			outBuf.putString(quest.getName());
			outBuf.putString(quest.getNode1().getRawText());
			// State 2 is sent as 0 and every other state as 1; likewise, quest type 0 is sent as 0
			// and any other type as 1.
			if (item.getState() == 2) {
				outBuf.putByte((byte) 0);
			} else {
				outBuf.putByte((byte) 1);
			}
			if (quest.getType() == 0) {	
			outBuf.putByte((byte) 0);
			} else {
				outBuf.putByte((byte) 1);
			}
			
			
		}

	}
}
