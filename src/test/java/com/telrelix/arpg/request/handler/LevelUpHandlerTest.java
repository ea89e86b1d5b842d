/*
 * Drives the paid level-up request against a live server. With charge on the role, option 1 buys
 * one level and option 2 jumps to level 50. Without charge the request instead returns a confirm
 * offer, which the answer opcode settles exactly once.
 */
package com.telrelix.arpg.request.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrelix.arpg.ServerClient;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.player.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Over TCP: the paid level-up (657169: 1 = one level for 10 charge, 2 = to level 50 for 300) and
 * the confirm dialog offered without charge, which 655652 answers (yes: the charge code of
 * chargeVip.xml, 122 for one level; no: nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class LevelUpHandlerTest {
	private static final int LEVEL_UP = 657169, ANSWER = 655652;

	private static ServerClient.Reply levelUp(ServerClient c, int option) throws Exception {
		return c.call(LEVEL_UP, ServerClient.body().putByte((byte) option)); // a level gained pushes the skill menu notice first
	}

	private static ServerClient.Reply answer(ServerClient c, int ok) throws Exception {
		return c.request(ANSWER, ServerClient.body().putByte((byte) ok));
	}

	@Test
	public void chargeBuysOneLevelOrAllUpToFifty() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player player = c.newRole();
			// 310 covers exactly 10 for one level (1 to 2) plus 300 for the jump to 50, which is
			// why the charge ends at 0.
			player.addCharge(310, ActivityType.CHARGE);
			assertTrue(levelUp(c, 1).isReplyTo(LEVEL_UP));
			assertEquals(2, player.getWeight());
			assertTrue(levelUp(c, 2).isReplyTo(LEVEL_UP));
			assertEquals(50, player.getWeight());
			assertEquals(0, player.getVipCharge().getChargeAmount());
			// At level 50 even the one-level purchase is refused.
			assertTrue(levelUp(c, 1).contains("角色已达最高等级。"));
			c.leave();
		}
	}

	@Test
	public void withoutChargeTheOfferIsAConfirmThatYesAnswersWithTheChargeCodeAndNoDeclines() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player player = c.newRole();
			ServerClient.Reply offer = levelUp(c, 1);
			assertTrue(offer.isReplyTo(LEVEL_UP) && offer.contains("充值10元购买升一级？"));
			ServerClient.Reply yes = answer(c, 1);
			assertTrue(yes.isReplyTo(ANSWER));
			// The whole reply body is these three bytes, ending in the charge code 122 for one
			// level.
			assertArrayEquals(new byte[] { 0, 79, 122 }, yes.parts);
			// The first answer used up the pending offer, so a repeat gets an empty reply.
			assertEquals(0, answer(c, 1).partCount); // answered: nothing pending

			assertTrue(levelUp(c, 2).contains("充值300元购买升到50级？"));
			ServerClient.Reply no = answer(c, 0);
			assertTrue(no.isReplyTo(ANSWER));
			assertEquals(0, no.partCount);
			assertEquals(0, answer(c, 1).partCount);
			// Declining neither charges nor levels: the role is still at level 1.
			assertEquals(1, player.getWeight());
			c.leave();
		}
	}
}
