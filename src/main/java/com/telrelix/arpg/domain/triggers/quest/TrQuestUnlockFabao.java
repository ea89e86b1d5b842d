/*
 * Grants a fabao pattern read from config. Event 36 is dispatched first when the player's horse
 * state is null, then event 37 is always dispatched with the pattern. The player's state is
 * appended to the caller's packet, and `canSee` returns null, so the grant always proceeds.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.triggers.TriggerResult;

/**
 * 获取法宝
 * 
 *
 */
public class TrQuestUnlockFabao extends TrBasicQuest{
	byte fabaoPattern;
	@Override
	public TriggerResult execute(Player pr, Packet p, Object... params) {
		TriggerResult tr = canSee(pr,params);
		if (tr != null && !tr.isSuccessFlag()) {
		    return TriggerResult.createFalse();
		}else {
			// The initialising event is gated on the horse state being null, just like the mount
			// trigger.
			if(pr.getHorses().getHorseState()==null) {
				// 法宝初始化
				pr.dispatchEvent((byte) 36);
			}
			// 激活法宝
			pr.dispatchEvent((byte) 37,fabaoPattern);
			p.addPart(new EntityStateMessage(pr));
			return null;
		}
	}

	@Override
	public TriggerResult canSee(Player pr, Object... params) {
		return null;
	}

	@Override
	public void subload(String[] memo) {
		fabaoPattern = Byte.parseByte(memo[0]);
	}

}
