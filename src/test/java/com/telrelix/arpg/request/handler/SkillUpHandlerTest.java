/*
 * Drives the skill screen and skill-up requests against a live server for the player and for a
 * mercenary created in the test. Money is added directly to the role, and the costs and level
 * limits of the skill table decide how far each upgrade goes and which refusal text comes back.
 * The rejection test forces skill levels through upgradeSkill before each request.
 */
package com.telrelix.arpg.request.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrelix.arpg.ServerClient;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.skill.SkillInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Over TCP: the skill screen (655409) of the player and of a mercenary, and skill up (655410),
 * one level or as many as money and level allow. Skills 1-6 cost 200, 300, 400, 500 money for levels
 * 2-5 and need player level 1, 1, 10, 20 (skilldata.xml), as do the mercenary skills 1000 and 1001;
 * a new role has skills 1 and 4 at level 1 and no money.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillUpHandlerTest {
	private static final int SCREEN = 655409, SKILL_UP = 655410;

	private static ServerClient.Reply skillUp(ServerClient c, int all, int skillId) throws Exception {
		return c.call(SKILL_UP, ServerClient.body().putByte((byte) 1).putByte((byte) all).putInt(skillId));
	}

	private static int level(Player player, int skillId) {
		return player.getExtra().findSkill(skillId).getLevel();
	}

	@Test
	public void skillScreenShowsThePlayersAndAMercenarysSkills() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player player = c.newRole();
			ServerClient.Reply own = c.request(SCREEN, ServerClient.body().putByte((byte) 1).putInt(0));
			assertTrue(own.isReplyTo(SCREEN));
			// Both screens answer in two parts.
			assertEquals(2, own.partCount);
			Mercenary merc = GameServices.MERCENARY_MANAGER.createMercenary(1, player);
			player.getMercenaries().addMercenary(merc);
			ServerClient.Reply its = c.request(SCREEN, ServerClient.body().putByte((byte) 0).putInt(merc.getId()));
			assertTrue(its.isReplyTo(SCREEN));
			assertEquals(2, its.partCount);
			c.leave();
		}
	}

	@Test
	public void skillUpPaysOneLevelOrAsManyAsMoneyAndLevelAllow() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player player = c.newRole();
			player.addMoney(1000, ActivityType.UP_SKILL);
			assertTrue(skillUp(c, 0, 1).isReplyTo(SKILL_UP));
			assertEquals(2, level(player, 1));
			// Skill 1 from level 1 to 2 costs 200, so 1000 - 200 = 800.
			assertEquals(800, player.getMoney());
			assertTrue(skillUp(c, 1, 4).isReplyTo(SKILL_UP)); // level 1 reaches skill level 3: 200 + 300
			// The all-levels mode stops at 3 because level 4 needs player level 10, not because
			// money ran out.
			assertEquals(3, level(player, 4));
			assertEquals(300, player.getMoney());

			Mercenary merc = GameServices.MERCENARY_MANAGER.createMercenary(1, player);
			player.getMercenaries().addMercenary(merc);
			// Mercenary skill 1000 from 1 to 2 costs 200 of the player's money: 300 - 200 = 100.
			assertTrue(c.call(SKILL_UP, ServerClient.body().putByte((byte) 0).putByte((byte) 0).putInt(1000).putInt(merc.getId())).isReplyTo(SKILL_UP));
			assertEquals(2, merc.getExtra().findSkill(1000).getLevel());
			assertEquals(100, player.getMoney());
			c.leave();
		}
	}

	@Test
	public void skillAtItsMaximumAboveThePlayerLevelOrShortOfMoneyStays() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player player = c.newRole();
			player.addMoney(199, ActivityType.UP_SKILL);
			// Sets skill 1 to level 5, the last level the table prices, so a further step is
			// refused as already at its maximum.
			player.getExtra().upgradeSkill(1, 5);
			assertTrue(skillUp(c, 0, 1).contains("该技能已达最高等级。"));
			player.getExtra().upgradeSkill(4, 3);
			// The next level, 4, needs player level 10, and a new role is level 1.
			assertTrue(skillUp(c, 0, 4).contains("等级不足，无法升级该技能。"));
			player.getExtra().upgradeSkill(4, 1);
			// Back at level 1 the next step costs 200, one more than the 199 held, so even the
			// all-levels mode buys nothing.
			assertTrue(skillUp(c, 1, 4).contains("铜钱不足，无法升级技能。"));
			SkillInstance skill = player.getExtra().findSkill(4);
			assertEquals(1, skill.getLevel());
			// None of the refusals changed the level or the money.
			assertEquals(199, player.getMoney());
			c.leave();
		}
	}
}
