package com.telrelix.arpg.domain.trigger;

/**
 * 触发事件类型
 *
 */
public enum TriggerType {

	/**
	 * Constants are used by name; adding one does not change how existing effects are matched.
	 */
	CRIT_HIT,		//暴击
	DODGED,			//闪避
	MEMBER_IN,		//成员上场
}
