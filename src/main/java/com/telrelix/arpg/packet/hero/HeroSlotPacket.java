/*
 * Writes one record for each of the first two horse types in the repository, each giving a state
 * byte, the type's fig value as an int, its condition type and its condition value, using the
 * given horse instance to decide each state byte.
 */
package com.telrelix.arpg.packet.hero;

import com.telrelix.arpg.domain.horse.HorseInstance;
import com.telrelix.arpg.domain.horse.HorseType;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

import java.util.List;

/**
 * 猛将收藏信息包
 */
public class HeroSlotPacket extends BaseMessage {

	private HorseInstance hero;

	public HeroSlotPacket(HorseInstance hero) {
		this.hero = hero;
	}

	@Override
	public short getSubCode() {
		return 716;
	}

	@Override
	public void writeBody(ByteBuf buf) {
		List<HorseType> heros = HORSE_REPOSITORY.getHorseTypes();
		int[] state = hero.getStats();
		// Only indexes 0 and 1 are written, so the repository list and the stats array must each
		// hold at least two entries or the lookups throw.
		for (int i = 0; i < 2; i++) {
			HorseType cHero = heros.get(i);

			HorseType type = hero.getType();
			// A missing type maps to -1, which matches no slot; the matching slot sends 2 instead
			// of its stats value, e.g. if the instance's type id equals the second repository
			// type's id, slot 0 sends state[0] and slot 1 sends 2.
			int cHeroId = type == null ? -1 : type.getId();
			if (heros.get(i).getId() == cHeroId) {
				buf.putByte((byte) 2);
			} else {
				buf.putByte((byte) state[i]);
			}
			buf.putInt((int) cHero.getFig());
			buf.putByte(cHero.getConditionType());
			buf.putInt(cHero.getConditionValue());
		}
	}
}
