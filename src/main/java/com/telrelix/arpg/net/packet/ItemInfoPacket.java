/*
 * Describes one quest state under opcode 0x3d. The constructor picks a node from the state and
 * caches its index, tag and flag along with the operate text for the player. write sends the quest
 * type, or -1 for a null state, followed by the cached fields only when the state is present.
 */
package com.telrelix.arpg.net.packet;

import com.telrelix.arpg.domain.quest.QuestState;
import com.telrelix.arpg.domain.quest2.QuestNode;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

public class ItemInfoPacket implements Message2 {
	private byte quality;
	private String itemName =null;
	private short level;
	private String description =null;
	private QuestState item = null;
	 
	Player player;

	public ItemInfoPacket(Player player ,QuestState item) {
		this.player = player;
		
		this.item = item;
		// With a null state the fields keep their defaults, and write sends only the -1 type byte.
		if (this.item != null) {
			QuestNode node = null;
			// State 0 uses node 1 and state 2 uses node 2; any other value, such as 1, falls
			// through to node 3.
			if (this.item.getState() == 0) {
				node = this.item.getQuest().getNode1();
			} else {
				if (this.item.getState() == 2) {
					node = this.item.getQuest().getNode2();
				} else {
					node = this.item.getQuest().getNode3();
				}
			}
			this.quality = node.getNodeIndex();
			this.itemName = node.getTag();
			this.level = node.getFlag();
			this.description = this.item.getOperateText(player);
		}

	}

	@Override
	public short getOpcode() {
		return 0x3d;
	}

	@Override
	public void write(ByteBuf outBuf) {
		outBuf.putShort(getOpcode());
		outBuf.putByte(item==null ? (byte) -1 : item.getQuest().getType());
		if (item != null) {
			outBuf.putByte(quality);
			outBuf.putString(itemName);
			outBuf.putShort(level);
			outBuf.putString(description);
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(getClass().getSimpleName()).append(";").append(quality).append(",")
				.append(itemName).append(",").append(level).append(",").append(description);
		return sb.toString();
	}
}
