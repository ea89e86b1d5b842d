/*
 * Sets the state of one client menu entry and tells the client. `subload` reads the entry index
 * and a state that should be 0 or 1. For certain entries, `execute` dispatches a matching event
 * before storing the state. It sends one attribute record of (entry ordinal, state), appending it
 * to the caller's packet or sending its own packet when none is given.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.triggers.TriggerResult;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.message.AttributeListPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 激活、灰化系统功能
 * 
 *
 */
public class TrQuestUpdateClientUiButton extends TrBasicQuest{
	private byte typeIdx;
	private byte state;
	@Override
	public TriggerResult execute(Player pr, Packet p, Object... params) {
		// This remembers whether the caller supplied the packet, so only a packet made here is
		// sent directly.
		boolean flag = p!=null;
		if(p==null) {
			p = new Packet();
		}
		//触发器START
		MenuEntry me = MenuEntry.entryAt(typeIdx);
		// An index with no matching entry changes nothing and adds no part.
		if(me!=null){
			List<byte []> ary = new ArrayList<>(2);
			byte [] da = new byte[2];
			da[0] = (byte) me.ordinal();
			da[1] = state;
			byte bState = state;
			// `HORSE`, `FABAO`, `YUANSHEN` and `SUMMON_POND` each dispatch their own event. Other
			// entries only get the state change.
			switch(me){
				case HORSE: // 坐骑
					pr.dispatchEvent((byte) 35);
				break;
				case FABAO: // 法宝
					pr.dispatchEvent((byte) 36);
				break;
				case YUANSHEN: // 元神
					pr.dispatchEvent((byte) 39);
				break;
				case SUMMON_POND: // 放生池
					pr.dispatchEvent((byte) 41);
				break;
				default:
			}
			// The state is stored on the player before the record is added, so both carry the same
			// value.
			pr.getSwitches().setState(me, bState);
			ary.add(da);
			p.addPart(AttributeListPacket.ofFiltered(ary));
		}
		//触发器END
		if(!flag) {
			MessageSender.sendTo(p, pr);
			
		}
		return null;
	}

	@Override
	public TriggerResult canSee(Player pr, Object... params) {
		return null;
	}

	@Override
	public void subload(String[] memo) {
		typeIdx = Byte.parseByte(memo[0]);
		state = Byte.parseByte(memo[1]);
		// An out-of-range state is logged but still kept as loaded.
		if(state!=0&&state!=1) {
			Logger2.logError("state["+state+"] must be 0 or 1,so is error...", new Exception());
		}
	}

}
