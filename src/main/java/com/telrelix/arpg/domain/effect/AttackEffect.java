/*
 * Computes and lands one hit of a skill in two stages. apply builds a pre-roll amount from caster
 * attack and target defence, each scaled by the battlefield's per-slot stats, then applies
 * penetration, low-HP bonuses, the skill's percent and flat values at the buff's level, side
 * counters and, when the battle has a stage, PvP factors, and spreads the result over the buff's
 * duration. resolveHit then rolls crit or miss and applies sealing, a 90-110% swing, rage tiers
 * and damage reduction. It writes the final amount to the target's HP, the Battle's score and
 * death record, and the buff and its owner modifiers.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.actor.MonsterGroup;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.battle.Battle;
import com.telrelix.arpg.domain.skill.Buff;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.loader.GameDataManager;
import com.telrelix.util.time.RandomUtil;

public class AttackEffect extends BaseEffect {
	/**
	 * When true, apply also multiplies the per-hit factor by a table entry picked by the buff's
	 * target count. It is false until setScaleByTargetCount is called.
	 */
	private boolean scaleByTargetCount;

	public AttackEffect(String name, int value) {
		super(value);
	}

	@Override
	public void apply(Buff buff) {

		BaseUnit unit = buff.getCaster();
		BaseUnit p = buff.getTarget();

		// Slots serve two purposes: they index per-slot battlefield stats, and they pick the side,
		// where slots 0-5 are one side and 6 and up the other.
		byte attSlot = unit.getEffects().getPosition();
		byte defSlot = p.getEffects().getPosition();

		Battle battle = p.getEffects().getBattlefield();

		// 攻击
		double attack = (double) unit.getAttributes().getAttribute(AttributeType.DAMAGE) * (battle.getStat(attSlot, AttributeType.DAMAGE) + 100) / 100.0;
		// 防御
		double defend = (double) p.getAttributes().getAttribute(AttributeType.DEFEND) * (battle.getStat(defSlot, AttributeType.DEFEND) + 100) / 100.0;
		// 穿透
		double deepPene = unit.getAttributes().getAttribute(AttributeType.DEF_POS);
		// Penetration is a percent of defence ignored. For example, defence 200 with penetration
		// 30 leaves 200*70/100 = 140. Penetration above 100 drops defence to 0. The clamp below
		// stops a negative defence from adding damage.
		double realDefend = deepPene > 100 ? 0 : (defend * (100 - deepPene)) / 100;
		if (realDefend < 0) {
			realDefend = 0;
		}
		// 普通攻击伤害
		double baseValue = attack - realDefend;
		// Damage is floored at a tenth of attack. For example, attack 500 against real defence 480
		// leaves 20, which is 4% of attack, so it becomes 50. The attack < 1 test comes first, so
		// the percent division only runs when attack is at least 1.
		if (attack < 1 || 100 * baseValue / attack < 10) {
			baseValue = attack / 10;
		}
		// 斩杀效果
		int zhanJian = buff.getEffect().lookupValue(6, buff.getSkillLevel());
		int zhanJianFinal = buff.getEffect().lookupValue(7, buff.getSkillLevel());
		double baseDamage = baseValue;
		// 计算血量低于40%的伤害增加
		if (unit.getAttributes().getHpPercent() <= 40) {
			baseDamage += unit.getAttributes().getAttribute(AttributeType.LOWHP_DMG_ADD);
		}
		if (p.getAttributes().getHpPercent() <= 40) {
			baseDamage += unit.getAttributes().getAttribute(AttributeType.TARGET_HP_LOW_DMG_ADD);
		}

		// The skill's percent scales the base and its flat value is added. For example, base 300
		// at 150% plus 20 gives 470.
		double abilityDamage = baseDamage * zhanJian / 100.0 + zhanJianFinal;
		// True when the attacker stands on the left side (slots 0-5).
		boolean under = attSlot < 6;
		// 默认加成0
		int[] addAttrAtt = new int[8];
		int[] addAttrDef = new int[8];

		// Both bonus arrays are zero-filled here, so percent starts at 1 before the side and PvP
		// factors.
		float percent = 1 + (float) addAttrAtt[AttributeType.DAMAGE.ordinal()] / 100;
		percent = percent * (1 - (float) addAttrDef[AttributeType.DEFEND.ordinal()] / 100);
		// 表示攻击者是否是左边的
		if (under) {
			percent = percent * (1 + (float) battle.getCounters()[AttributeType.DAMAGE.ordinal()] / 100);
		} else {
			// A right-side attacker loses the DEFEND counter's percent, capped at 70, so this
			// factor never drops below 0.3.
			int attCounter = battle.getCounters()[AttributeType.DEFEND.ordinal()];
			if (attCounter > 70)
				attCounter = 70;
			percent = percent * (1 - (float) attCounter / 100);
		}
		int pvpCrt = 0;
		float pvpDamage = 0;
		float selfScore = battle.getScore(under);
		float enemyScore = battle.getScore(!under);
		MonsterGroup monsterGroup = battle.getStage();
		if (monsterGroup != null) {
			// The score ratio is always taken from the left side's point of view. Entry [0] of the
			// returned row scales left attackers and [1] right ones, and [2]*100 becomes a crit
			// bonus for both.
			float calc = under ? selfScore / enemyScore : enemyScore / selfScore;
			float[] pvpPar = GameDataManager.getInstance().getPvpScore(calc, monsterGroup.getAverageLevel());
			// pvp部分
			if (under) {
				percent = percent * pvpPar[0];
				pvpCrt += pvpPar[2] * 100;
			} else {
				percent = percent * pvpPar[1];
				pvpCrt += pvpPar[2] * 100;
			}
		}
		pvpDamage = percent;
		if (scaleByTargetCount) {
			// The table index is getTargetCount() - 1, so getTargetCount() must be at least 1.
			pvpDamage = percent * GameConstants.MULTIPLIER_TABLE[buff.getTargetCount() - 1];
		}
		// 持续多回合时，伤害按回合数分摊
		int duration = buff.getDuration() == 1 ? 1 : buff.getDuration() + 1;
		// The amount is spread over the turns. A one-turn buff divides by 1, and a buff of N turns
		// (N > 1) divides by N+1. Duration 0 also gives 0+1 = 1.
		pvpDamage = pvpDamage / duration;
		// The final tick counts twice. A 3-turn buff deals 1/4, 1/4 and then 2/4, which adds up to
		// the full amount.
		if (buff.isFinalTick()) {
			pvpDamage = 2 * pvpDamage;
		}
		abilityDamage = abilityDamage * pvpDamage;
		// Negative results become 1. Zero passes through unchanged.
		abilityDamage = abilityDamage < 0 ? 1 : abilityDamage;
		resolveHit(buff, abilityDamage, pvpCrt, addAttrAtt, addAttrDef);
	}

	/**
	 * Takes the pre-roll amount from apply and reads positions and the battle again itself. The
	 * outcome shows up in the target's HP, the battle score and the buff's modifiers.
	 */
	public void resolveHit(Buff buff, double damage, int pvpCrt, int[] addAttrAtt, int[] addAttrDef) {

		BaseUnit unit = buff.getCaster();
		BaseUnit p = buff.getTarget();

		byte attSlot = unit.getEffects().getPosition();
		byte defSlot = p.getEffects().getPosition();

		Battle battle = p.getEffects().getBattlefield();

		// 是否友军
		boolean friend = attSlot / 6 == defSlot / 6;

		// 友军判定
		if (friend) {
			// A hit on a same-side unit (slot/6 equal, as with slots 2 and 5) only proceeds when
			// the attacker's getTarget() holder has CHARMED. Otherwise the method returns with
			// nothing changed.
			if (!unit.getTarget().hasControl(ControlType.CHARMED)) {
				return;
			}
		}

		boolean crit = false;

		// 判定暴击
		float crt = unit.getAttributes().getAttribute(AttributeType.CRIT);
		// 满血时增加暴击几率
		if (unit.getAttributes().getHpPercent() == 100) {
			crt = crt + unit.getAttributes().getAttribute(AttributeType.HPFULL_MAX_CRT_ADD);
		}
		// 暴击几率 = 暴击/目标系数 - 韧性/攻击者系数 + 各项加成
		float def = p.getAttributes().getAttribute(AttributeType.TENACITY);
		// Crit chance is crit divided by the target's weight, minus tenacity divided by the
		// attacker's weight, plus the bonuses. For example, crit 60 at weight 2 gives 30, and
		// tenacity 20 at weight 1 takes off 20, leaving 10.
		float ddg = crt / p.getWeight() - def / unit.getWeight() + pvpCrt + battle.getStat(attSlot, AttributeType.CRIT) - battle.getStat(defSlot, AttributeType.TENACITY)
				+ addAttrAtt[AttributeType.CRIT.ordinal()] - addAttrDef[AttributeType.TENACITY.ordinal()];
		// 暴击几率上限
		float maxLimitCri = 50;

		ddg = ddg < 0 ? 0 : ddg;
		// The chance is kept within 0 to 50. The int cast truncates it, so 37.9 rolls as 37.
		ddg = ddg > maxLimitCri ? maxLimitCri : ddg;
		// 实际判定
		if (RandomUtil.chance((int) ddg))
			crit = true;
		if (crit) {
			buff.setSilent(true);
			buff.getOwnerModifiers().setGrade((byte) 1);
			// A crit deals (150 + CRIT_DMG)% of the amount. With CRIT_DMG 20, 400 becomes 680.
			// Grade 1 marks the crit on the owner modifiers.
			damage = (150 + unit.getAttributes().getAttribute(AttributeType.CRIT_DMG)) * damage / 100;
		} else {
			// 机制：非暴击情况下，才有可能miss
			float il = 90 + (float) unit.getAttributes().getAttribute(AttributeType.ACCURACY) / (float) p.getWeight()
					- (float) p.getAttributes().getAttribute(AttributeType.EVASION) / (float) unit.getWeight()
					+ battle.getStat(attSlot, AttributeType.ACCURACY) - battle.getStat(defSlot, AttributeType.EVASION)
					+ addAttrAtt[AttributeType.ACCURACY.ordinal()]
					- addAttrDef[AttributeType.EVASION.ordinal()];
			// 默认最小命中概率(多一层判定)
			float maxLimitMiss = 50;

			// Hit chance is floored at 50 here. It has no upper clamp.
			if (il < maxLimitMiss) {
				il = maxLimitMiss;
			}

			// 命中减闪得到大的结果意味着命中好
			boolean miss = false; // 默认不miss
			// A miss is only rolled against a target that is alive and whose holder can act. Any
			// other target is always hit.
			if (p.isAlive()) {
				if (p.getTarget().canAct()) {
					if (!RandomUtil.chance((int) il)) {
						miss = true;
					}
				}
			}

			if (miss) {
				// 所有miss伤害振幅为减半
				damage = damage / 2;
				buff.setPassive(true);
				// Grade 2 marks a miss, which keeps it apart from a crit's grade 1.
				buff.getOwnerModifiers().setGrade((byte) 2);
			}
		}
		// 攻击者处于该状态时伤害降为60%
		if (unit.getTarget().isSealed()) {
			damage = damage * 0.6;
		}

		// 一次攻击，伤害在当前攻击的基础上，进行90%-110%波动
		damage = RandomUtil.randomInt(90, 110) * damage / 100.0;

		// 计算怒气
		int rageFlag = buff.getEffect().lookupValue(53, buff.getSkillLevel());
		// Rage tiers: 0 keeps the amount, 1-30 gives ×1.2, 31-60 ×1.4, 61-80 ×1.6, 81-98 ×1.8, and
		// 99 or more ×2. A negative rage lands in the ×1.2 tier.
		if (rageFlag > 0) {
			int rage = p.getEffects().getRage();
			if(rage == 0) {
				damage *= 1;
			} else if (rage <= 30) {
				damage *= 1.2;
			} else if (rage <= 60) {
				damage *= 1.4;
			} else if (rage <= 80) {
				damage *= 1.6;
			} else if (rage < 99) {
				damage *= 1.8;
			} else {
				damage *= 2;
			}
		}
		// 整体性的减伤
		int reduceDmg = p.getAttributes().getAttribute(AttributeType.REDUCE_DAMAGE);
		// Reduction is a percent capped at 100. For example, 25 leaves 0.75 of the amount, and 100
		// leaves 0, which the floor below turns into 1.
		if (reduceDmg > 100)
			reduceDmg = 100;
		double randomFactor = (100 - reduceDmg) / 100.0;
		damage = randomFactor * damage;
		damage = damage < 1 ? 1 : damage;

		buff.getOwnerModifiers().setTypeId(p.getAttributes().getHitPoints());
		// Damage is truncated to int. The boolean from changeHp decides the death handling below.
		boolean changeHp = p.getAttributes().changeHp((int) -damage);

		buff.getOwnerModifiers().setTypeId(p.getAttributes().getHitPoints());
		// The score is credited with the same truncated amount that was taken from HP.
		battle.addScore(unit, p, (int) damage);

		// On death, the target's rage is emptied, the battle counts the death, and any EX attack
		// it had armed is dropped.
		if (changeHp) {
			p.getEffects().addRage(-10000);

			battle.recordDeath(unit, p);
			p.getEffects().clearForce();
		}

		// 最终判定结果
		buff.getOwnerModifiers().setDuration((int) -damage);
		// EnergyGainEffect reads this base value when it computes steal HP.
		buff.setBaseValue((int)damage);
	}

	public void setScaleByTargetCount(boolean scaleByTargetCount) {
		this.scaleByTargetCount = scaleByTargetCount;
	}

	@Override
	public boolean isPersistent() {
		// Overrides the BaseEffect default of false.
		return true;
	}

	@Override
	public void remove(Buff buff) {
		// Do nothing.
	}
}
