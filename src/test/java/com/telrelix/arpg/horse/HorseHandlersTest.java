/*
 * Each test starts an in-process server, connects a client and creates a role through login(),
 * then sends horse requests whose arguments are single bytes and checks both the reply bytes and
 * the live Player and HorseManager objects on the same JVM. Replies are matched by searching for
 * fixed byte runs (hasSlots, hasStage) or refusal text. Since leave() dereferences the client
 * after every test, each test must call login() first.
 */
package com.telrelix.arpg.horse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrelix.arpg.ServerClient;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.bag.HorseManager;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.bytes.ByteBuf;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Over TCP: unlock (money or gold as HorseType.xml's condition says, else the charge offer),
 * the first horse as the reward of side quest 601, ride and dismount, level up with lingguo (prop 1100,
 * item type 3, sold in store 801), dismiss. Each test logs in a new role (no money, gold or lingguo)
 * and leaves at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class HorseHandlersTest {
	/**
	 * Set by login() and used by req(), attr() and leave(), so every test starts by calling
	 * login().
	 */
	private ServerClient c;
	private Player p;

	/**
	 * Starts a new server per test, so no horse state carries over between tests.
	 */
	private HorseManager login() throws Exception {
		c = new ServerClient(ServerClient.startServer());
		p = c.newRole();
		return p.getHorses();
	}

	@After
	public void leave() throws Exception {
		c.leave();
		c.close();
	}

	/**
	 * Each int is cast to one byte, so -1 goes as 0xFF; the reply must answer the same opcode or
	 * the test fails here.
	 */
	private ServerClient.Reply req(int opcode, int... bytes) throws Exception {
		ByteBuf b = ServerClient.body();
		for (int v : bytes) {
			b.putByte((byte) v);
		}
		ServerClient.Reply r = c.request(opcode, b);
		assertTrue(r.isReplyTo(opcode));
		return r;
	}

	/** HeroSlotPacket (716) with the two types' states (2 = the current one) and their conditions. */
	private static boolean hasSlots(ServerClient.Reply r, int state0, int state1) {
		// Only the two state bytes vary; the header and each type's condition bytes are fixed, so
		// a change to the horse configuration breaks every test that uses this helper.
		return r.contains(ByteBuf.allocate(32).putShort((short) 50).putShort((short) 716).putByte((byte) state0).putInt(100)
				.putByte((byte) 0).putInt(1000).putByte((byte) state1).putInt(200).putByte((byte) 1).putInt(100).toBytes());
	}

	/** HeroStatePacket (715) in mode 1 at that stage. */
	private static boolean hasStage(ServerClient.Reply r, int stage) {
		// Sends mode 1 and the stage as two bytes after the header, the same way as hasSlots.
		return r.contains(ByteBuf.allocate(8).putShort((short) 50).putShort((short) 715).putByte((byte) 1).putByte((byte) stage).toBytes());
	}

	/**
	 * Reads the attribute from the server's own Player object, not from a reply.
	 */
	private int attr(AttributeType t) {
		return p.getAttributes().getAttribute(t);
	}

	@Test
	public void unlockPaysTheConditionAndMountsTheType() throws Exception {
		login();
		// Baselines taken before any horse, so the checks below measure only the horse bonuses.
		int dam = attr(AttributeType.DAMAGE), speed = attr(AttributeType.MOVE_SPEED);
		assertTrue(hasSlots(req(656960), 0, 0));
		p.addMoney(1500, ActivityType.NULL);
		p.addGold(150, ActivityType.NULL);

		// Unlocking type 0 takes 1000 money (1500 to 500), makes it current (state 2), and adds 10
		// damage and 20 move speed.
		assertTrue(hasSlots(req(656965, 0), 2, 0));
		assertEquals(500, p.getMoney());
		assertEquals(dam + 10, attr(AttributeType.DAMAGE));
		assertEquals(speed + 20, attr(AttributeType.MOVE_SPEED));

		// Type 1 takes 100 gold (150 to 50) and becomes current while type 0 drops to state 1; the
		// two types together give damage +30 and speed +40.
		assertTrue(hasSlots(req(656965, 1), 1, 2));
		assertEquals(50, p.getGold());
		assertEquals(dam + 30, attr(AttributeType.DAMAGE));
		assertEquals(speed + 40, attr(AttributeType.MOVE_SPEED));
		// A second unlock of an owned type is refused and charges nothing, as the unchanged gold
		// shows.
		assertTrue(req(656965, 1).contains("该坐骑已解锁。"));
		assertEquals(50, p.getGold());
		assertTrue(hasSlots(req(656961), 1, 2));
	}

	@Test
	public void sideQuest601GivesTheFirstHorseToRideAndDismount() throws Exception {
		HorseManager h = login();
		int speed = attr(AttributeType.MOVE_SPEED), dam = attr(AttributeType.DAMAGE);
		assertTrue(hasSlots(req(656961), 0, 0)); // details before any horse
		assertEquals(0, c.call(655377, ServerClient.body().putInt(601)).result); // accepted, done at once
		assertEquals(0, c.call(655377, ServerClient.body().putInt(601)).result); // submitted: TrQuestRewardMount;0
		// Owning the horse gives its damage at once, but no type is ridden yet, so speed is still
		// the baseline.
		assertEquals(1, h.getHorseState().getStats()[0]);
		assertEquals(dam + 10, attr(AttributeType.DAMAGE));
		assertEquals(null, h.getHorseState().getType());
		// Argument 2 rides type 0: state 2 and speed +20 appear only while mounted.
		assertTrue(hasSlots(req(656997, 0, 2), 2, 0));
		assertEquals(speed + 20, attr(AttributeType.MOVE_SPEED));
		assertTrue(hasSlots(req(656961), 2, 0));

		// Argument 1 dismounts: the type stays owned (state 1) but the speed bonus is removed.
		assertTrue(hasSlots(req(656997, 0, 1), 1, 0));
		assertEquals(null, h.getHorseState().getType());
		assertEquals(speed, attr(AttributeType.MOVE_SPEED));
		assertTrue(hasSlots(req(656961), 1, 0)); // and after dismounting
	}

	@Test
	public void levelUpNeedsLevelAndLingguoTakesOneStepOrAsManyAsAffordableAndStopsAtStage50() throws Exception {
		HorseManager h = login();
		int dam = attr(AttributeType.DAMAGE), hp = attr(AttributeType.MAXHP);
		// At level 1 the cap (1+1)/2 is stage 1, so even one step is refused for level; at level 3
		// the cap is 2 and only lingguo is missing.
		assertTrue(req(656963, 0).contains("等级不足。"));
		p.setLevel((short) 3);
		assertTrue(req(656963, 0).contains("灵果不足。"));
		assertTrue(req(656963, 1).contains("灵果不足。"));
		assertEquals(1, h.getHorseState().getStage());

		p.addMoney(100, ActivityType.NULL);
		// Buys 10 lingguo from store 801 with the 100 money just added.
		assertTrue(c.call(656641, ServerClient.body().putInt(801).putByte((byte) 1).putInt(1100).putByte((byte) 10)).contains("灵果"));
		p.setLevel((short) 9);

		// Mode 0 takes one step, from stage 1 to 2, for 1 lingguo (10 to 9); each stage adds 2
		// damage.
		assertTrue(hasStage(req(656963, 0), 2));
		assertEquals(2, h.getHorseState().getStage());
		assertEquals(9, p.getBag().countByType((byte) 3));
		assertEquals(dam + 2, attr(AttributeType.DAMAGE));

		// From stage n the next step costs n lingguo, so the 9 left are spent exactly; 4 steps
		// give damage +8 and max HP +40.
		assertTrue(hasStage(req(656963, 1), 5)); // level 9 allows stage (9+1)/2 = 5: stages 2, 3, 4 cost 2+3+4 lingguo
		assertEquals(5, h.getHorseState().getStage());
		assertEquals(0, p.getBag().countByType((byte) 3));
		assertEquals(dam + 8, attr(AttributeType.DAMAGE));
		assertEquals(hp + 40, attr(AttributeType.MAXHP));

		p.getBag().addItemAndNotify(ItemFactory.createEntry(1100), 1215, ActivityType.NULL);
		p.setLevel((short) 100); // (100+1)/2 = 50, the cap: stages 6 to 50 cost 5+6+...+49 = 1215
		assertTrue(hasStage(req(656963, 1), 50));
		assertEquals(0, p.getBag().countByType((byte) 3));
		assertTrue(req(656963, 0).contains("已达最高等级。"));
		assertEquals(50, h.getHorseState().getStage());
	}

	@Test
	public void initByScoreGivesTheStageThatTheScoreReaches() throws Exception {
		// The stage is one more than the count of stage thresholds the score reaches: score 0
		// reaches none, so stage 1; a large score stops at the cap of 50.
		HorseManager h = login();
		h.initByScore((short) 0);
		assertEquals(1, h.getHorseState().getStage());
		h.initByScore((short) 9); // needLvl 1, 3, 5, 7 and 9 are reached, 11 is not
		assertEquals(6, h.getHorseState().getStage());
		h.initByScore((short) 1000);
		assertEquals(50, h.getHorseState().getStage());
	}

	@Test
	public void dismissTakesTheTypeOffTheOwnedList() throws Exception {
		HorseManager h = login();
		p.dispatchEvent((byte) 38, (byte) 1); // a quest's mount reward (TrQuestRewardMount)
		c.fence(); // past the unlock notice and state pushed to the client
		assertEquals(Arrays.asList(1), h.getUnlockedHorses());

		// Dismissing empties the owned list, while stat entry 1 stays at 1.
		ServerClient.Reply r = req(656962, 1);
		assertEquals(2, r.partCount); // the horse menu notice, HeroActionPacket
		assertTrue(h.getUnlockedHorses().isEmpty());
		assertEquals(1, h.getHorseState().getStats()[1]);
	}

	@Test
	public void typeOutOfRangeOrLockedIsRefused() throws Exception {
		HorseManager h = login();
		p.addMoney(5000, ActivityType.NULL);
		// Type 2 and 0xFF both fall outside the two types; riding type 1 fails because it is
		// locked, and dismounting type 0 fails because nothing is ridden.
		assertTrue(req(656965, 2).contains("数据错误。"));
		assertTrue(req(656965, -1).contains("数据错误。"));
		assertTrue(req(656997, 2, 2).contains("数据错误。"));
		assertTrue(req(656997, 1, 2).contains("未解锁"));
		assertTrue(req(656997, 0, 1).contains("未骑乘"));
		// The 5000 money would pay any unlock, so the unchanged amount shows that no refusal
		// charged it.
		assertEquals(5000, p.getMoney());
		assertEquals(null, h.getHorseState().getType());
	}

	@Test
	public void unlockWithoutThePriceOffersTheCharge() throws Exception {
		HorseManager h = login();
		// 999 money is one short of type 0's 1000 price, and the role has no gold for type 1.
		p.addMoney(999, ActivityType.NULL);
		c.send(656965, ServerClient.body().putByte((byte) 0));
		ServerClient.Reply prompt = c.read();
		assertTrue(prompt.isReplyTo(656965) && prompt.contains("铜钱不足，充值6元购买白龙马？"));
		c.send(656965, ServerClient.body().putByte((byte) 1));
		assertTrue(c.read().contains("元宝不足，充值12元购买筋斗云？"));
		assertEquals(999, p.getMoney());
		// Neither stat entry changed, so declining the charge offer unlocks nothing.
		assertEquals(0, h.getHorseState().getStats()[0] + h.getHorseState().getStats()[1]);
	}
}
