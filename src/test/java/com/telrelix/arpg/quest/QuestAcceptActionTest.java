package com.telrelix.arpg.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrelix.arpg.ServerClient;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.quest.QuestState;
import com.telrelix.arpg.domain.runtime.PlayerManager;
import com.telrelix.arpg.domain.triggers.NpcTriggerManager;
import com.telrelix.arpg.domain.triggers.quest.TrBasicQuest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Over TCP with the quests of res/quest/tasks.xml: main quest 1 (given by npc_601 太白金星 in gq_hys,
 * reported to npc_602 土地公, no condition, reward 100 exp, 50 money, 2 仙丹 (prop 600)), its follow-up
 * main quest 600 (given by npc_602, kill one 小妖), side quests 601 (level 1-50) and 602 (level 10-50);
 * the script invite invite_600 (res/member/ScriptEndInvite.xml) offers mercenary 2.
 * Each test starts with a new role.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestAcceptActionTest {

	private static ServerClient.Reply quest(ServerClient c, int opcode, int questId) throws Exception {
		return c.call(opcode, ServerClient.body().putInt(questId));
	}

	/** Talks to an NPC of the scene (655392, kind 2). */
	private static ServerClient.Reply talk(ServerClient c, String npc) throws Exception {
		return c.call(655392, ServerClient.body().putString(npc).putByte((byte) 2));
	}

	private static QuestState state(Player p, int questId) {
		return p.getQuests().getInstance(GameServices.QUEST_CONFIG.getTask(questId));
	}

	@Test
	public void talkAcceptSubmitPaysTheRewardOffersTheNextQuestAndItSurvivesALogin() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = c.newRole();
			assertTrue(quest(c, 655376, 0).contains("花果山有难"));
			assertTrue(quest(c, 655381, 1).contains("太白金星"));
			assertEquals(1, talk(c, "bigmap_6").partCount); // the world map

			ServerClient.Reply offer = talk(c, "npc_601");
			assertTrue(offer.contains("速去找土地公") && offer.contains("太白金星"));
			assertEquals(Byte.valueOf((byte) 0), p.getNpcStates().getNpcState("npc_602")); // the dialog's trigger

			assertEquals(0, quest(c, 655377, 1).result);
			assertEquals(2, state(p, 1).getState()); // no condition: done at once
			assertTrue(p.getSource().getWorldMap().contains((byte) 1)); // the accept trigger
			assertTrue(p.getEffects().isAutoFight()); // the completion trigger

			long money = p.getMoney();
			ServerClient.Reply submit = talk(c, "npc_602"); // the report NPC submits it
			assertTrue(submit.contains("仙丹")); // the reward in the bag
			assertTrue(submit.contains("土地公")); // the next quest, given by npc_602, is shown
			assertTrue(p.getQuests().isCompleted(GameServices.QUEST_CONFIG.getTask(1)));
			assertEquals(2, p.getWeight());
			assertEquals(money + 50, p.getMoney());
			assertEquals(2, p.getBag().countById(600));

			assertTrue(talk(c, "npc_602").contains("山后小妖作乱"));
			assertEquals(0, quest(c, 655377, 600).result);
			assertEquals(1, state(p, 600).getState());
			ServerClient.Reply early = quest(c, 655377, 600);
			assertEquals(1, early.result);
			assertTrue(early.contains("任务尚未完成") && early.contains("小妖"));

			c.leave();
			c.login();
			p = PlayerManager.getInstance().getPlayerById(1);
			assertEquals(1, state(p, 600).getState());
			assertTrue(p.getQuests().isCompleted(GameServices.QUEST_CONFIG.getTask(1)));
			assertTrue(talk(c, "npc_601").contains("任务进行中"));
			c.leave();
		}
	}

	@Test
	public void sideQuestIsCancelledButNotAMainQuestNorOneAboveTheLevel() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = c.newRole();
			ServerClient.Reply high = quest(c, 655377, 602);
			assertEquals(1, high.result);
			assertTrue(high.contains("需要等级10到50"));
			assertNull(state(p, 602));

			assertTrue(c.call(1048578, ServerClient.body().putInt(601).putByte((byte) 0)).contains("接受任务成功。"));
			assertNotNull(state(p, 601));
			assertTrue(quest(c, 655378, 601).contains("花果山有难")); // the quest list again
			assertNull(state(p, 601));

			quest(c, 655377, 1);
			assertTrue(quest(c, 655378, 1).contains("主线任务不能放弃。"));
			assertNotNull(state(p, 1));
			c.leave();
		}
	}

	@Test
	public void teleportGoesToTheQuestNpcFromAMainCityOnly() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = c.newRole();
			quest(c, 655377, 1);
			assertTrue(quest(c, 655379, 1).contains("当前场景不能操作宠物"));

			c.call(4, ServerClient.body().putString("zc_alc").putInt(100).putInt(100));
			assertTrue(quest(c, 655379, 1).contains("gq_hys"));
			assertEquals("gq_hys", p.getSource().getSceneName());
			assertEquals(1200, p.getSource().getX()); // at npc_602, where quest 1 is reported
			assertEquals(960, p.getSource().getY());
			c.leave();
		}
	}

	@Test
	public void scriptInviteOffersAHireThatTheConfirmMakesAndClientTagsAreKept() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = c.newRole();
			c.send(269156360, ServerClient.body().putString("invite_600")); // the script ended
			assertTrue(c.read().contains("紫霞仙子愿随你同行")); // the offer, pushed on 269156360
			assertTrue(c.call(655652, ServerClient.body().putByte((byte) 1)).isReplyTo(655652));
			assertTrue(p.getMercenaries().hasTemplate(2)); // mercenary 2, offered by the invite row

			assertEquals(1, p.getQuests().hasScript("invite_600"));
			c.send(269156359, ServerClient.body().putString("invite_600")); // clear the tag: no reply
			assertEquals(0, quest(c, 655380, 1).partCount);
			assertEquals(0, p.getQuests().hasScript("invite_600"));
			c.call(269484035, ServerClient.body().putString("flag_6"));
			assertEquals(1, p.getQuests().hasScript("flag_6"));

			assertTrue(c.call(657003, null).contains("NPC不存在。"));
			c.call(657027, ServerClient.body().putString("npc_601")); // move to the NPC
			assertEquals(640, p.getSource().getX());
			c.leave();
		}
	}

	@Test
	public void withEveryMainQuestDoneNoneIsCurrent() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = c.newRole();
			p.getQuests().getCompletedIds().add(1);
			p.getQuests().getCompletedIds().add(600);
			assertNull(p.getQuests().getCurrentQuest());
			c.leave();
		}
	}

	/** A submit subtrigger "TrQuestCompRewardEquip;faction;id;count" (faction 0 = every faction, n = faction n-1) as QuestReward loads it. */
	@Test
	public void anEquipmentRewardForOneFactionIsGivenToThatFactionAlone() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player p = c.newRole();
			TrBasicQuest forFaction1 = (TrBasicQuest) NpcTriggerManager.getInstance().createTrigger("TrQuestCompRewardEquip");
			forFaction1.subload(new String[] { "2", "900", "1" });
			TrBasicQuest forAll = (TrBasicQuest) NpcTriggerManager.getInstance().createTrigger("TrQuestCompRewardEquip");
			forAll.subload(new String[] { "0", "900", "1" });
			p.setFaction((byte) 0);
			assertNull(forFaction1.getQuestReward(p));
			assertNotNull(forAll.getQuestReward(p));
			p.setFaction((byte) 1);
			assertEquals("铁剑", ((AwardEntry) forFaction1.getQuestReward(p).getItems().get(0)).getItem().getName());
			c.leave();
		}
	}
}
