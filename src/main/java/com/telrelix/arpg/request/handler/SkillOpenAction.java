/*
 * Opens the skill page. If the skill menu switch is on, it returns the slot state and the skill
 * list for the player or for a mercenary chosen by mode and id. If the switch is off, it returns a
 * hint string.
 */
package com.telrelix.arpg.request.handler;

import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.net.message.HeroSkillsPacket;
import com.telrelix.arpg.net.message.SlotStatePacket;
import com.telrelix.util.time.GameHints;

/**
* 新行囊打开技能页
*/
public class SkillOpenAction extends ProtocolMessage {

	@Override
	public Packet createPacket(SessionHolder sessionHolder, Player player) {
		// The mode byte is read before the int id.
		return (player == null) ? null : buildSkillAction(player,
				sessionHolder.getSession().getByte(),
				sessionHolder.getSession().getInt());
	}

	/**
	 * @param mode
	 *            1 the player itself, otherwise the bag unit with the given id
	 */
	public Packet buildSkillAction(Player player, byte mode, int id) {
		Packet packet = null;
		// A switch state of 0 means the skill menu has not been opened yet.
		if (player.getSwitches().getState(MenuEntry.SKILL) == 0)
			packet = createStringPacket(GameHints.getHint("BUTTON_UNOPEN"));
		else {
			packet = new Packet(this.messageId);
			// Mode 1 picks the player and ignores id; any other mode looks up a mercenary by id.
			// An unknown id returns null rather than a hint.
			BaseUnit unit = (mode == 1) ? player : player.getMercenaries().getMercenaryById(id);
			if (unit == null)
				return null;
			packet.addPart(new SlotStatePacket(player));
			packet.addPart(new HeroSkillsPacket(unit));
		}
		return packet;
	}
}
