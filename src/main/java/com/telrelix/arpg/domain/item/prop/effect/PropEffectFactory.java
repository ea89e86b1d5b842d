/*
 * Chooses the effect class from a Prop's item type and returns a new instance on every call, so
 * each record holds its own parameters. Types 5–10 map to resources, 11 to a pack, 12 to a
 * treasure box, 23 to fireworks and 25 to stamina. Any other type gets the base PropEffect.
 */
package com.telrelix.arpg.domain.item.prop.effect;

public class PropEffectFactory {

	public PropEffectFactory() {
	}

	public static PropEffect create(byte itemType) {
		PropEffect entryInstance;
		switch (itemType)

		{
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 5:
			entryInstance = new ResourceEffect();
			break;
		case 12:
			entryInstance = new TreasureBoxEffect();
			break;
		case 11:
			entryInstance = new PackOpenEffect();
			break;
		case 25:
			entryInstance = new StaminaEffect();
			break;
		case 23:
			entryInstance = new FireworksEffect();
			break;
		default:
			entryInstance = new PropEffect();
			break;
		}
		return entryInstance;
	}
}
