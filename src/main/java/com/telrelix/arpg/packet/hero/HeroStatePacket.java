/*
 * Builds the hero panel state from the player's horse collection: the current horse instance and
 * its stage, a mounted flag, an upgrade flag, current and next attributes, and upgrade costs. In
 * mode 0 a model block comes first with the type id, names, actor, icon, upgrade flag, description
 * and a bag count. The stage byte, the attribute block and the mounted flag follow in every mode.
 * Stage 50 is handled as the top: only current attributes are sent, with no next values or costs.
 */
package com.telrelix.arpg.packet.hero;

import com.telrelix.arpg.domain.horse.HorseInstance;
import com.telrelix.arpg.domain.horse.HorseType;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

/**
 * 猛将状态信息包
 */
public class HeroStatePacket extends BaseMessage {

	private Player               hero;
	private byte                 mode;

	public HeroStatePacket(Player hero, byte mode) {
		this.hero = hero;
		this.mode = mode;
	}

	@Override
	public short getSubCode() {
		return 715;
	}

	@Override
	public void writeBody(ByteBuf buf) {
		HorseInstance cHero = hero.getHorses().getHorseState();
		byte cooled = hero.getHorses().isMounted() ? (byte) 1 : (byte) 0;
		byte evoled = hero.getHorses().canUpgrade() != 0 ? (byte) 1 : (byte) 0;

		int stage = cHero.getStage();

		// The bag count of item type 21 is sent to the client as the selected value; it is only written in mode
		// 0.
		int selected = hero.getBag().countByType((byte) 21);

		int costSoul, costGod;
		// Costs are looked up only below stage 50; from 50 upward both stay zero, and a stage
		// above 50 still writes those zeros because the attribute block only tests for exactly 50.
		if (stage < 50) {
			costSoul = hero.getHorses().getCost(stage);
			costGod = hero.getHorses().getAffordableUpgrade()[0];
		} else {
			costSoul = 0;
			costGod = 0;
		}

		int[] heroAttr = hero.getHorses().getCurrentAttrs();
		// At stage 50 nextAttr stays eight zeros and is never written; otherwise getNextAttrs
		// replaces it and must be at least as long as heroAttr, since the pair loop indexes both
		// by i.
		int[] nextAttr = new int[8];
		if (stage != 50) {
			nextAttr = hero.getHorses().getNextAttrs();
		}

		// 模式，0 为猛将界面
		buf.putByte(mode);
		// 猛将模型
		if (mode == 0) {
			HorseType cHeroType = cHero.getType();
			buf.putByte((byte) cHeroType.getId());
			buf.putString(cHero.getTypeName());
			buf.putString(cHeroType.getActor());
			buf.putShort(cHeroType.getIconId());
			buf.putByte(evoled);// bChangeState
			buf.putString(cHeroType.getDesc());
			buf.putInt(selected);
		}

		// 猛将等阶
		buf.putByte((byte) stage);

		// 猛将属性
		if (stage == 50) {
			buf.putByte((byte) 0);
			for (int i = 0; i < heroAttr.length; i++) {
				buf.putInt(heroAttr[i]);
			}
		} else {
			buf.putByte((byte) 1);
			for (int i = 0; i < heroAttr.length; i++) {
				buf.putInt(heroAttr[i]);
				buf.putInt(nextAttr[i]);
			}
			buf.putInt(costSoul);
			buf.putInt(costGod);
		}

		// 猛将状态
		buf.putByte(cooled);
	}
}
