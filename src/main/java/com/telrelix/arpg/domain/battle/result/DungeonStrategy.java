/*
 * Turns the end of a dungeon battle into one combined packet for the player, then saves the
 * player. On a win, it marks the defeated actor, or the names the area data links to it, as
 * killed. It then rolls drops for each right-side fighter with type code 4, merges tradable items
 * by id, and adds summed experience and money. The award list is stored on the battle as its queue
 * order and put into the bag. On a loss, it moves the player, resets the battle's quest state and
 * counts the fight. sendResultTo reads the stored queue order, so the winner only sees awards
 * after sendResult has run.
 */
package com.telrelix.arpg.domain.battle.result;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.battle.Battle;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.arpg.domain.loader.GameDataManager;
import com.telrelix.arpg.domain.quest.QuestState;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.actor.ActorBase;
import com.telrelix.arpg.domain.actor.Monster;
import com.telrelix.arpg.domain.actor.MonsterTemplate;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.c.b.message.PositionMessage;
import com.telrelix.arpg.protocol.detail.EntryListPacket;
import com.telrelix.arpg.net.message.ItemSlotListPacket;
import com.telrelix.arpg.packet.quest.QuestStatePacket;
import com.telrelix.arpg.net.packet.StringListPacket;
import com.telrelix.util.time.RandomUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DungeonStrategy extends ResultNotifier {

	@Override
	public void sendResult(Battle battle) {
		Player player = battle.getPlayer();
		Area area = player.getSource().getScene();
		// Every part from either branch goes into this one packet, which is sent once near the
		// end.
		Packet packet = new Packet();

		// 战斗胜利
		if (battle.getWinner() == player) {
			// 任务状态
			QuestStatePacket statePacket = new QuestStatePacket(player, false);
			packet.addPart(statePacket);

			// 标记被击败者及其关联npc
			ActorBase loser = (ActorBase) (battle.getLoser());
			// If the lookup gives null, the loser's own name is used, so the loser is always
			// recorded; an empty non-null list records nothing.
			List<String> list = GameDataManager.getInstance().listNone(area.getFileName(), loser.getEnName());
			if (list == null) {
				list = new ArrayList<String>();
				list.add(loser.getEnName());
			}
			// Each name is recorded as a kill, gets quest state 4, and fires event 7 on the
			// matching NPC if the area has one.
			for (String name2 : list) {
				player.getDungeon().recordKill(name2);
				statePacket.putState(name2, (byte) 4);
				Monster m = area.findNpc(name2);
				if (m != null) {
					m.dispatchEvent((byte) 7, new Object[0]);
				}
			}

			int exp = 0;
			int money = 0;
			List<AwardEntry> awards = new ArrayList<AwardEntry>(2);
			// Only units with type code 4 are handled, and the Monster cast below relies on that
			// check.
			for (BaseUnit u : (List<BaseUnit>) battle.getRightFighters()) {
				// 杀怪后出物品
				if (u.getTypeCode() == 4) {
					// 触发事件
					battle.getPlayer().dispatchEvent((byte) 13, new Object[] { u, packet });
					// 分配奖品
					MonsterTemplate template = ((Monster) u).getTemplate();
					if (template != null) {
						exp += template.getExp();
						money += template.getDropMoney(0);
						List<int[]> list_ = template.getMobDrops();
						// Experience and money are already counted above, so a monster without a
						// drop table still yields them.
						if (list_ == null || list_.isEmpty()) {
							continue;
						}
						// n, picked by weight from the template's drop rates, is the number of
						// drop rolls for this monster.
						int n = RandomUtil.weightedPick(template.getDropRates(), 0, template.getDropRates().length, 1);
						while (n-- > 0) {
							// rand walks the table by subtracting each entry's weight array[3];
							// with weights 30 and 50 and rand 45, the first fails, rand becomes
							// 15, and the second entry is picked. If the weights total under 100,
							// some rolls pick nothing.
							int rand = RandomUtil.nextInt(100);
							AwardEntry award = new AwardEntry();
							for (int i = 0; i < list_.size(); i++) {
								int array[] = list_.get(i);
								if (rand < array[3]) {
									Item item_ = null;
									if (array[0] == 0) {
										item_ = ItemFactory.createEntry(array[1]);
									} else {
										item_ = ItemFactory.createEquip(array[1]);
									}
									if (item_ != null) {
										award.setItem(item_);
										award.setCount(array[2]);
									}
									// The loop stops at the chosen entry even when the factory
									// returns null, leaving that roll empty.
									break;
								}
								rand -= array[3];
							}

							// 同类物品合并数量
							if (award.getItem() != null && award.getItem().isTradable()) {
								for (AwardEntry entry : awards) {
									if (!entry.getItem().isTradable() || entry.getItem().getId() != award.getItem().getId()) {
										continue;
									}
									entry.setCount(entry.getCount() + award.getCount());
									award.setCount(0);
									break;
								}
								// A tradable award whose table count is 0 is also dropped here.
								if (award.getCount() != 0) {
									awards.add(award);
								}
							} else if (award.getItem() != null) {
								awards.add(award);
							}
						}
					}
				}
			}
			// Experience and money go last, each as a single entry, and only when positive.
			if (exp > 0) {
				awards.add(new AwardEntry(ItemFactory.createEntryByType((byte) 13), exp));
			}
			if (money > 0) {
				awards.add(new AwardEntry(ItemFactory.createEntryByType((byte) 14), money));
			}
			// sendResultTo sends this stored list to the winner.
			battle.setQueueOrder(awards);
			// 给战斗物品
			player.getBag().addEntries(awards, ActivityType.CLEAR_DUNGEON);
			packet.addPart(new EntityStateMessage(player));
			// 发包更新
			packet.addPart(new ItemSlotListPacket(player, false));
			// 检测地下城任务
			QuestState qs = player.getQuests().getCurrentQuest();
			if (qs != null) {
				// The win text is only sent; unlike the loss branch, it is not passed to onEvent.
				String qt = qs.getQuest().getCompleteStage().getFightSucc();
				if (qt != null) {
					packet.addPart(StringListPacket.ofSingle(qt));
				}
			}

		} else {
			// 战斗失败
			int px = area.getWidth();
			int py = area.getHeight();
			player.getSource().setPosition(px, py);
			packet.addPart(PositionMessage.of(player, px, py));
			// 设置任务状态
			QuestStatePacket statePacket = new QuestStatePacket(player, false);
			statePacket.putState(battle.getStats().getName(), (byte) 0);
			packet.addPart(statePacket);
			// The lost fight is counted in the dungeon progress.
			player.getDungeon().addBattleCount(1);
			// 地下城任务
			QuestState qs = player.getQuests().getCurrentQuest();
			if (qs != null) {
				String qt = qs.getQuest().getCompleteStage().getFightFail();
				if (qt != null) {
					player.getQuests().onEvent(qt);
					packet.addPart(StringListPacket.ofSingle(qt));
				}
			}
		}
		// 发包
		if (packet.getParts().size() > 0) {
			MessageSender.sendTo(packet, player);
		}

		// The player is saved after both outcomes, after the packet is sent.
		GameServices.PLAYER_MANAGER.savePlayer(player);
	}

	/**
	 * The winner gets the stored award order; anyone else gets an empty list instead of the battle
	 * queue the base class sends.
	 */
	@Override
	public void sendResultTo(Battle battle, Player receiver) {
		Packet packet = new Packet();
		if (battle.getWinner() == receiver) {
			List<BaseUnit> sequence = battle.getQueueOrder();
			packet.addPart(new EntryListPacket(sequence, true, receiver.getFaction()));
		} else {
			List<BaseUnit> list = Collections.emptyList();
			packet.addPart(new EntryListPacket(list, false, receiver.getFaction()));
		}
		if (packet.getParts().size() > 0) {
			MessageSender.sendTo(packet, receiver);
		}
	}

}
