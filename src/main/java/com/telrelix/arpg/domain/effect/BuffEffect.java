/*
 * Applies the attribute list from computeValues to the buff's target, and removes it again. Both
 * methods build the list anew, so remove depends on computeValues returning the same values it
 * returned at apply.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.skill.Buff;
import java.util.List;

public class BuffEffect extends AttributeEffect {

	public BuffEffect(String name, int value) {
		super(name, value);
	}

	@Override
	public void apply(Buff buff) {
		List<Attribute> attributes = computeValues(buff);
		buff.getTarget().getAttributes().applyAttributes(attributes);
	}

	@Override
	public void remove(Buff buff) {
		List<Attribute> attributes = computeValues(buff);
		buff.getTarget().getAttributes().removeAttributes(attributes);
	}
}
