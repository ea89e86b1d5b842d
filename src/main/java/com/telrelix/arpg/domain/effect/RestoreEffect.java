/*
 * Effect whose apply and remove do nothing. Its name always reads RESTORE.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.skill.Buff;

public class RestoreEffect extends BaseEffect {
	public RestoreEffect(String name, int value) {
		super(value);
	}

	@Override
	public String getName() {
		return "RESTORE";
	}

	@Override
	public void apply(Buff buff) {
	}

	@Override
	public void remove(Buff buff) {

	}
}
