/*
 * Plays the dungeon flow as a client would, each test on its own server and role with player id 1.
 * enter puts the player in gq_hys. touch goes through a portal or starts a fight, and fight
 * repeats operate -1 until the Battle object is resolved. send appends the fence request and
 * returns what came before the fence's reply, so an empty list proves a request got no reply or
 * push. Outcomes are read off the Player object after each step: money, exp count, bag counts,
 * gold, scene and position.
 */
package com.telrelix.arpg.c.a.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrelix.arpg.ServerClient;
import com.telrelix.arpg.domain.battle.Battle;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.runtime.PlayerManager;
import com.telrelix.bytes.ByteBuf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Over TCP: the dungeon dg_7_1 (portal door_dg_7_1 in gq_hys), its monsters mob_7_1 (group 701,
 * weak, exp 50, money 30, drops prop 702) and mob_7_2 (group 702, too strong), its one-shot chest
 * box_7_1 (100+200 元宝) and repeatable chest box_7_2 (10, then 20); fights driven by battle
 * operate -1 as the client does, then battle end (269091088).
 */
@RunWith(RobolectricTestRunner.class)
public class NpcInteractionTest {

	/** Logs in and puts the player in gq_hys, whatever scene the last save held. */
	private static Player enter(ServerClient c) throws Exception {
		// The scene request fixes both scene and position, so 800 becomes the x that leaving the
		// dungeon later returns to.
		c.handshake();
		c.login();
		c.request(4, ServerClient.body().putString("gq_hys").putInt(800).putInt(1056));
		return PlayerManager.getInstance().getPlayerById(1);
	}

	/** Sends a request, then the fence; returns every frame that came before the fence's reply. */
	private static List<ServerClient.Reply> send(ServerClient c, int opcode, ByteBuf body) throws Exception {
		// Without the fence there would be no way to tell a missing reply from a late one.
		c.send(opcode, body);
		return c.fence();
	}

	/** Touches an object of the scene (655392): kind 3 a portal, kind 4 a monster. */
	private static ServerClient.Reply touch(ServerClient c, String name, int kind) throws Exception {
		// The body is the object's name string followed by a kind byte.
		return c.request(655392, ServerClient.body().putString(name).putByte((byte) kind));
	}

	/** Starts a fight with the monster and settles rounds (-1) until the battle is resolved. */
	private static Battle fight(ServerClient c, Player p, String mob) throws Exception {
		// Starting a fight gives exactly one frame, the reply, so no round result is sent yet.
		ServerClient.Reply start = touch(c, mob, 4);
		assertTrue(start.isReplyTo(655392) && start.partCount == 1);
		Battle battle = p.getBattlefield();
		assertNotNull(battle);
		// 22 rounds is the cap; a battle still open after it fails the assertion below instead of
		// looping forever.
		for (int i = 0; i < 22 && !battle.isResolved(); i++) {
			// Each unresolved round must produce at least one frame before the fence.
			assertFalse(send(c, 268501002, ServerClient.body().putByte((byte) -1)).isEmpty()); // the round's result
		}
		assertTrue(battle.isResolved());
		return battle;
	}

	@Test
	public void fightToVictoryGivesExpMoneyAndDropsThenTheBattleEnds() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = enter(c);
			touch(c, "door_dg_7_1", 3);
			long money = p.getMoney();
			// getCount is read as the exp total here, since it rises by the monster's 50 exp.
			int exp = p.getCount();
			int drops = p.getBag().countById(702);

			Battle battle = fight(c, p, "mob_7_1");
			assertTrue(battle.getWinner() == p);
			assertEquals(money + 30, p.getMoney());
			assertEquals(exp + 50, p.getCount());
			assertEquals(drops + 1, p.getBag().countById(702));
			// One more operate after the victory is still answered, and its frames carry the
			// awards list.
			assertTrue(ServerClient.contains(send(c, 268501002, ServerClient.body().putByte((byte) -1)), "妖丹")); // the awards list
			// Battle end after a victory sends nothing, yet it clears the player's battlefield.
			assertTrue(send(c, 269091088, ServerClient.body().putByte((byte) 1)).isEmpty());
			assertNull(p.getBattlefield());
			c.leave();
		}
	}

	@Test
	public void defeatInTheDungeonOffersTheFailedDungeonMenu() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = enter(c);
			touch(c, "door_dg_7_1", 3);
			Battle battle = fight(c, p, "mob_7_2");
			assertTrue(battle.getLoser() == p);
			// After a defeat in the dungeon, battle end does reply, with the failed-dungeon menu.
			ServerClient.Reply end = c.request(269091088, ServerClient.body().putByte((byte) 1));
			assertTrue(end.isReplyTo(269091088) && end.contains("强化装备"));
			assertNull(p.getBattlefield());
			c.leave();
		}
	}

	@Test
	public void leavingMidFightLosesTheBattleAndTheCheckTaskEndsIt() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = enter(c);
			touch(c, "door_dg_7_1", 3);
			assertTrue(touch(c, "mob_7_2", 4).isReplyTo(655392));
			Battle battle = p.getBattlefield();
			// Leaving while the fight is still open resolves it with the player as loser, and the
			// battlefield is cleared by the time leave returns.
			c.leave();
			assertTrue(battle.isResolved() && battle.getLoser() == p);
			assertNull(p.getBattlefield());
		}
	}

	@Test
	public void oneShotChestOpensOnceAndRepeatableChestGivesEachRewardInTurn() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = enter(c);
			touch(c, "door_dg_7_1", 3);
			int gold = p.getGold();
			// The one-shot chest gives 100 + 200 = 300 gold, and the reply text names the 200
			// part.
			ServerClient.Reply box = c.request(268435489, ServerClient.body().putString("box_7_1"));
			assertTrue(box.isReplyTo(268435489) && box.contains("获得200元宝。"));
			assertEquals(gold + 300, p.getGold());
			// A second open of the same chest gets no frames and leaves gold as it was.
			assertTrue(send(c, 268435489, ServerClient.body().putString("box_7_1")).isEmpty());
			assertEquals(gold + 300, p.getGold());

			// The repeatable chest gives 10 on the first open (gold + 310) and 20 on the second
			// (gold + 330); the third gives nothing.
			c.request(268435489, ServerClient.body().putString("box_7_2"));
			assertEquals(gold + 310, p.getGold());
			c.request(268435489, ServerClient.body().putString("box_7_2"));
			assertEquals(gold + 330, p.getGold());
			assertTrue(send(c, 268435489, ServerClient.body().putString("box_7_2")).isEmpty());
			assertEquals(gold + 330, p.getGold());
			c.leave();
		}
	}

	@Test
	public void portalIntoTheDungeonAndLeaveBackToTheEntry() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = enter(c);
			ServerClient.Reply in = touch(c, "door_dg_7_1", 3);
			assertTrue(in.isReplyTo(655392) && in.contains("dg_7_1"));
			assertEquals("dg_7_1", p.getSource().getSceneName());
			ServerClient.Reply chapter = c.request(656977, ServerClient.body().putShort((short) 7));
			// The expected bytes are a short 1, a short 0 and the dungeon's name string, which
			// must appear in that order inside the reply.
			assertTrue(chapter.isReplyTo(656977) && chapter.contains(ServerClient.body().putShort((short) 1).putShort((short) 0).putString("妖洞").toBytes())); // chapter 7 lists dungeon 0, dg_7_1
			// A null body sends the opcode with no payload.
			assertTrue(c.request(657168, null).isReplyTo(657168));

			// Leaving the dungeon answers first; the scene change to gq_hys follows among the
			// later frames.
			List<ServerClient.Reply> out = send(c, 655668, null);
			assertTrue(out.get(0).isReplyTo(655668));
			assertTrue(ServerClient.contains(out, "gq_hys"));
			assertEquals("gq_hys", p.getSource().getSceneName());
			// The x is the 800 that enter set, so leaving restores the entry position.
			assertEquals(800, p.getSource().getX());
			c.leave();
		}
	}

	@Test
	public void battleRequestsWithoutABattleGetNoReply() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = enter(c);
			// Without a battle, both operate and battle end are dropped silently, and no
			// battlefield gets created.
			assertTrue(send(c, 268501002, ServerClient.body().putByte((byte) -1)).isEmpty());
			assertTrue(send(c, 269091088, ServerClient.body().putByte((byte) 1)).isEmpty());
			assertNull(p.getBattlefield());
			c.leave();
		}
	}
}
