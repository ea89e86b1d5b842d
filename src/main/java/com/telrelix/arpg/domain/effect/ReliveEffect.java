/*
 * Attribute effect whose apply and remove do nothing. Its name always reads RELIVE.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.skill.Buff;

public class ReliveEffect extends AttributeEffect {

	public ReliveEffect(String name, int value) {
		super(name, value);
	}
	
	@Override
	public String getName() {
		return "RELIVE";
	}

	@Override
	public void apply(Buff buff) {
	}

	@Override
	public void remove(Buff buff) {

	}
}
