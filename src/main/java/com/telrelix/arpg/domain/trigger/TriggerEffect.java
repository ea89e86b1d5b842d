/*
 * Base for effects fired by a TriggerType event. Subclasses implement execute, may override the
 * empty onEvent, and can read the Buff set as their context.
 */
package com.telrelix.arpg.domain.trigger;

import com.telrelix.arpg.domain.skill.Buff;
import com.telrelix.arpg.domain.status.BaseUnit;

import java.util.List;

/**
 * 触发效果
 *
 */
public abstract class TriggerEffect {

	/** 事件 */
	protected TriggerType trigger;
	/** 上下文配置对象 */
	protected Buff context;

	public TriggerEffect(TriggerType trigger) {
		this.trigger = trigger;
	}

	public TriggerType getTrigger() {
		return trigger;
	}

	public abstract List execute(Object... args);

	/**监听事件，默认不做处理*/
	public void onEvent(BaseUnit unit)
	{

	}

	/**
	 * Until this is called, context stays null.
	 */
	public void setContext(Buff context) {
		this.context = context;
	}

	public Buff getContext() {
		return context;
	}

}
