/*
 * Grants a mercenary as a quest reward, with `subload` reading the template id and a one-based
 * start seat from the trigger's config. If the player has no mercenary of that template, `execute`
 * creates one, logs it, adds it to the roster, picks a seat and appends state, change-list and
 * skill-tree parts to the outgoing packet. If the template is already owned, it grants souls for
 * that template instead.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.mercenary.MercenaryPrototype;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.domain.activity2.ActivityLogger;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.triggers.TriggerResult;
import com.telrelix.arpg.net.message.AttributeListPacket;
import com.telrelix.arpg.net.message.ChangeListPacket;
import com.telrelix.arpg.net.message.SkillTreePacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrQuestRewardMercenary extends TrBasicQuest {
	int mercenaryId;
	/**
	 * Zero-based seat from the config, so a configured 0 becomes -1.
	 */
	private byte initSeat;

	@Override
	public TriggerResult execute(Player pr, Packet p, Object... params) {
		TriggerResult tr = canSee(pr, params);
		if (tr != null && !tr.isSuccessFlag()) {
			return TriggerResult.createFalse();
		} else {
			// A template the player already has goes to the souls branch below.
			if (!pr.getMercenaries().hasTemplate(mercenaryId)) {
				Mercenary m = MERCENARY_MANAGER.createMercenary(mercenaryId, pr);
				MercenaryPrototype prototype = MERCENARY_MANAGER.getPrototype(mercenaryId);
				// The first element is the amount logged here and also granted as souls in the
				// duplicate branch.
				int[] at = MERCENARY_MANAGER.getChip(prototype.getQuality());
				ActivityLogger.logItemActivity(prototype.getId(), at[0], pr, ActivityType.QUEST_COMPLETE, 0, null);
				ActivityLogger.logItemOutcome(prototype.getId(), at[0], pr, ActivityType.QUEST_COMPLETE, 0, null);

				// 加到正式列表中
				boolean full = pr.getMercenaries().isFull();
				pr.getMercenaries().addMercenary(m);
				// 加入时，需要初始化其站位信息，看看初始位置是否已经被占了，如果没有，直接挂到那个位置就完事了；
				// 如果被占了，那就挂到一个空的位置就是了
				if ((initSeat > -1) && !full) {
					// This collects the occupied seats: the player's own seat plus each listed
					// mercenary's seat.
					List<Byte> t = new ArrayList<>(6);
					t.add(pr.getEffects().getSeat());
					for (Mercenary a : (List<Mercenary>) pr.getMercenaries().getMercenaries()) {
						t.add(a.getEffects().getSeat());
					}
					// For example, with `initSeat` 2 and no one in seat 2, the newcomer takes seat
					// 2. Otherwise it takes the first free seat in `ORDER_TABLE`, and it keeps its
					// current seat if none is free.
					if (!t.contains(initSeat)) {
						m.getEffects().setSeat(initSeat);
					} else {
						for (byte b : GameConstants.ORDER_TABLE) {
							if (!t.contains(b)) {
								m.getEffects().setSeat(b);
								break;
							}
						}
					}
				} else if (!full) {
					m.getEffects().setSeat(initSeat);
				}

				// The player's state goes first, then the added mercenary and its skill tree, then
				// refreshed state for every other mercenary.
				p.addPart(new EntityStateMessage(pr));
				p.addPart(ChangeListPacket.ofAdded(Collections.singletonList(m)));
				SkillTreePacket stp = new SkillTreePacket(m, true);
				p.addPart(stp);
				for (Mercenary ml : (List<Mercenary>) pr.getMercenaries().getMercenaries()) {
					if (m != ml) {
						p.addPart(new EntityStateMessage(ml));
					}
				}
				// A skill-menu attribute part is only added when that menu is enabled for the
				// player.
				if(pr.getSwitches().isEnabled(MenuEntry.SKILL)) {
					p.addPart(AttributeListPacket.ofMenu(MenuEntry.SKILL));
				}
			} else {
				MercenaryPrototype prototype = MERCENARY_MANAGER.getPrototype(mercenaryId);
				int[] at = MERCENARY_MANAGER.getChip(prototype.getQuality());
				pr.getMercenaries().addSouls(mercenaryId, at[0], ActivityType.QUEST_COMPLETE);
				ActivityLogger.logItemActivity(prototype.getId(), at[0], pr, ActivityType.QUEST_COMPLETE, 0, null);
			}
			return null;
		}
	}

	@Override
	public void subload(String[] memo) {
		mercenaryId = Integer.parseInt(memo[0]);
		// Example: "3" gives seat index 2.
		initSeat = (byte) (Byte.parseByte(memo[1]) - 1);
	}

	@Override
	public TriggerResult canSee(Player pr, Object... params) {
		return null;
	}

}
