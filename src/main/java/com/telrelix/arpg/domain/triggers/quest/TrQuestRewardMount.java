/*
 * Gives the player a mount type read from config. It dispatches event 35 first when the player has
 * no horse state yet, and then always dispatches event 38 with the type. The player's state is
 * appended to the caller's packet, and because `canSee` returns null the grant is never refused.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.triggers.TriggerResult;

/**
 * 获取坐骑
 * @see TrQuestUnlockFabao
 * 
 *
 */
public class TrQuestRewardMount extends TrBasicQuest{
	byte mountType;
	@Override
	public TriggerResult execute(Player pr, Packet p, Object... params) {
		TriggerResult tr = canSee(pr,params);
		if (tr != null && !tr.isSuccessFlag()) {
		    return TriggerResult.createFalse();
		}else {
			// The initialising event only fires when the horse state is still null, so it runs
			// once per player.
			if(pr.getHorses().getHorseState()==null) {
				// 坐骑初始化
				pr.dispatchEvent((byte) 35);
			}
			// 激活坐骑
			pr.dispatchEvent((byte) 38,mountType);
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
		mountType = Byte.parseByte(memo[0]);
	}

}
