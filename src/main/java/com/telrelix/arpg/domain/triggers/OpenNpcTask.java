/*
 * Runnable that, when run at a refresh config's show end time, sets an NPC's source state to 1 and
 * broadcasts quest state 4 to every member of the NPC's scene.
 */
package com.telrelix.arpg.domain.triggers;

import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.actor.Npc;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.packet.quest.QuestStatePacket;

class OpenNpcTask implements Runnable {
	final NpcTriggerManager manager;
	private final Npc npc;

	OpenNpcTask(NpcTriggerManager manager, Npc npc) {
		this.manager = manager;
		this.npc = npc;
	}

	@Override
	public void run() {
		Area area = npc.getSource().getScene();
		npc.getSource().setState((byte) 1);
		QuestStatePacket stateInfo = new QuestStatePacket(null, false);
		// The state is keyed by getEnName, the same key the manager uses when it broadcasts state
		// 4 at load.
		stateInfo.putState(npc.getEnName(), (byte) 4);
		Packet packet = new Packet();
		packet.addPart(stateInfo);

		MessageSender.sendToAll(packet, area.getMembers());
	}
}
