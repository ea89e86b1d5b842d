/*
 * Keeps one player's quest progress and turns player events into quest progress and client
 * packets. It tracks the quests currently held, grouped by quest type, the set of completed quest
 * ids and a few client script flags. Accepting a quest builds its condition list, runs its accept
 * triggers and dispatches event 19, which this manager handles itself by logging, updating a
 * dungeon flag and trying to advance the quest. Completing one removes it, records it as
 * completed, pays rewards and dispatches event 20. Monster kills (event 13) and named events from
 * onEvent are fed to every held quest's conditions, and a main quest whose conditions hold moves
 * to state 2. Output is gathered in a Packet passed along the calls, and saveData and loadData
 * store everything as delimited strings in a DataMap.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.dungeon.DungeonConfig;
import com.telrelix.arpg.domain.quest.QuestConditionList;
import com.telrelix.arpg.domain.quest.QuestState;
import com.telrelix.arpg.domain.quest2.Quest;
import com.telrelix.arpg.domain.quest2.QuestAcceptCondition;
import com.telrelix.arpg.domain.quest2.QuestReward;
import com.telrelix.arpg.domain.runtime.StatusMessage;
import com.telrelix.arpg.domain.triggers.NpcTrigger;
import com.telrelix.arpg.domain.triggers.TriggerResult;
import com.telrelix.arpg.domain.triggers.quest.TrQuestCondition;
import com.telrelix.arpg.domain.triggers.quest.TrQuestOperate;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.actor.Monster;
import com.telrelix.arpg.domain.actor.Npc;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.log.LogEvent;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.quest.EmptyResultAction;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.arpg.net.packet.ItemInfoPacket;
import com.telrelix.arpg.net.message.ByteValuePacket;
import com.telrelix.arpg.net.message.ItemSlotListPacket;
import com.telrelix.arpg.net.message.misc.DialogPacket;
import com.telrelix.arpg.packet.quest.QuestStatePacket;
import com.telrelix.util.time.GameHints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 管理某个特定角色的任务集合
 */
public class QuestManager implements EquipmentEvents {

	public static final long UPDATE_INTERVAL = 300000L;

	/** 内部序列化：已完成任务ID集合. 格式: 任务ID，用“;”隔开 */
	private HashSet completedIds = new HashSet();

	/**
	 * Registers this manager on the owning player once with no code and once for each of several
	 * event codes. handleEvent acts only on 13 (passed to handleMonsterKill), 19 (quest accepted)
	 * and 20 (quest completed); the other codes reach it without effect.
	 */
	public QuestManager(Player owner) {
		super();
		this.player = owner;
		owner.addListener(this);
		owner.addListener(this, (byte) 13);
		owner.addListener(this, (byte) 0);
		owner.addListener(this, (byte) 19);
		owner.addListener(this, (byte) 20);
		owner.addListener(this, (byte) 6);
		owner.addListener(this, (byte) 3);
		owner.addListener(this, (byte) 2);
	}

	@Override
	public void onTick(long time) {

	}
	
	/** 某类任务的哈希表：key=任务类型 value=集合 */
	private Map questsByType = new HashMap();
	/** 玩家客户端擅自的脚本集合 */
	Set scriptFlags = new HashSet();
	/** 玩家客户端主类型脚本 */
	private String mainScript = "";
	/** 当前所处场景名称 */
	private String currentScene;
	/** 所属角色 */
	private Player player;

	private long lastUpdateTime;

	/**
	 * Set only by markFirstDead and stored under "has_first_dead", so the first-death answer
	 * survives a save and reload.
	 */
	private boolean hasFirstDead = false;

	/**
	 * 赋值玩家客户端擅自的脚本集合
	 * @param scripts 用“;”隔开，第一项为主类型脚本
	 */
	private void parseClientScripts(String scripts) {
		// A blank or null string leaves mainScript and the flags unchanged. The format matches
		// serializeClientScripts: "m;a;b;" gives mainScript "m" and flags a and b, because split
		// drops trailing empty strings.
		if (scripts == null || scripts.trim().isEmpty())
			return;
		String[] ss = scripts.split("\\;");
		// A string of separators only, such as ";" saved when mainScript is empty and no flags are
		// set, splits into zero elements, so nothing changes.
		if (ss.length == 0) {
			return;
		}
		this.mainScript = ss[0];
		// Flags are added to the ones already present; nothing is cleared first.
		if (ss.length > 1) {
			for (int i = 1; i < ss.length; i++) {
				this.scriptFlags.add(ss[i]);
			}
		}
	}

	public void addClientScript(String script) {
		this.scriptFlags.add(script);
	}

	public void setMainScript(String script) {
		this.mainScript = script == null ? "" : script;
	}

	public String getMainScript() {
		return mainScript;
	}

	public void removeClientScript(String script) {
		this.scriptFlags.remove(script);
	}

	/**
	 * Reports membership as 1 or 0 rather than as a boolean.
	 */
	public int hasScript(String name) {
		boolean rlt = scriptFlags.contains(name);
		return rlt ? 1 : 0;
	}

	/**
	 * 检查能否接受该任务。注：该方法并不判断任务的走向条件是否满足。
	 * @return 不能接受时返回原因，可以接受时返回null
	 */
	public TriggerResult firstAvailableMessage(Quest quest) {
		// Checks run in a fixed order and the first failure gives the message: already completed,
		// already held in any state, prerequisite not completed (both of these give QUEST_MSG_2),
		// a second main quest, level, occupation, and then the extra accept conditions.
		byte type = quest.getType();
		if (isCompleted(quest)) {
			return TriggerResult.createFalseWithMessage(GameHints
					.getHint("QUEST_MSG_1"));
		}
		if (containsQuest(getQuestsOfType(type), quest)) {
			return TriggerResult.createFalseWithMessage(GameHints
					.getHint("QUEST_MSG_2"));
		}
		// 前置任务ID
		int preId = quest.getPreId();
		// A preId of 0 or less means there is no prerequisite.
		if (preId > 0) {
			Quest preQuest = QUEST_CONFIG.getTask(preId);
			if (!isCompleted(preQuest)) {
				return TriggerResult.createFalseWithMessage(GameHints
						.getHint("QUEST_MSG_2"));
			}
		}
		// 主线任务只能有一个，所以当主线任务列表大于0,则不接受这个主线任务
		if (type == 0 && getQuestsOfType(type).size() > 0) {
			return TriggerResult.createFalseWithMessage(GameHints
					.getHint("QUEST_MSG_3"));
		}
		QuestAcceptCondition accepter = quest.getAcceptStage();
		// The player's weight is compared against the accept level range, and the message shows
		// the range's minimum and maximum.
		if (!accepter.inLevelRange(player.getWeight())) {
			return TriggerResult.createFalseWithMessage(GameHints
					.getHint("QUEST_MSG_6", accepter.getMinLevelValue(),
							accepter.getMaxLevel()));
		}
		byte occ = accepter.getOccupation();// 职业限制
		// An occupation of 0 means no restriction. Otherwise the value is one above the required
		// faction: occupation 2 requires faction 1, while the message names PROFESSION_NAMES[2].
		if (occ != 0 && player.getFaction() != occ - 1) {
			return TriggerResult.createFalseWithMessage(GameHints
					.getHint("QUEST_MSG_7", GameConstants.PROFESSION_NAMES[occ]));
		}

		NpcTrigger[] conds = accepter.getOtherConds();
		TriggerResult rlt = null;
		// 其它接受条件
		for (NpcTrigger cond : conds) {
			// A null result from canSee counts as a pass. Only an explicit failure stops the
			// check, and it returns that condition's own message.
			rlt = cond.canSee(player);
			if (rlt != null && !rlt.isSuccessFlag()) {
				return TriggerResult.createFalseWithMessage(rlt.getMessage());
			}
		}
		return null;
	}

	/**
	 * A lighter test than firstAvailableMessage that checks only the level range and each
	 * complete-stage condition's checkOK. A completed or already held quest can therefore still
	 * return true.
	 */
	public boolean canAccept(Quest quest) {
		boolean levelOK = quest.getAcceptStage().inLevelRange(
				player.getWeight());
		if (!levelOK) {
			return false;
		}
		TrQuestCondition[] conds = quest.getCompleteStage().getConditions();
		for (TrQuestCondition cond : conds) {
			if (!cond.checkOK(player)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 接受任务，如果该任务可接受
	 * @return 成功时返回任务实例，失败时返回null
	 */
	public QuestState acceptQuest(Quest quest, Packet pkt) {
		// The new instance starts in state 1. addInstance refuses it when a quest with the same id
		// is already in that type's list or the quest counts as completed, and null is then
		// returned.
		QuestState instance = new QuestState(quest);
		instance.setState((byte) 1);
		boolean added = addInstance(instance);
		if (added) {
			// The condition list is attached before event 19 is dispatched, because handling that
			// event calls tryCompleteStep, which checks these conditions. Each completion trigger
			// registers what it tracks into the list.
			QuestConditionList conditions = new QuestConditionList();
			instance.setConditions(conditions);
			TrQuestCondition[] triggers = quest.getCompleteStage().getConditions();
			for (TrQuestCondition trigger : triggers) {
				trigger.register(conditions);
			}
			NpcTrigger[] trs = quest.getAcceptStage().getAcceptTriggers();
			// Accept triggers receive the caller's packet and the quest id, so their output
			// travels in the same reply.
			for (NpcTrigger tr : trs) {
				tr.execute(player, pkt, quest.getId());
				if (tr instanceof TrQuestOperate) {
					
				}
			}
			// The dispatch reaches this manager's handleEvent, which can move the quest to state 2
			// at once if its conditions already hold.
			player.dispatchEvent((byte) 19, new Object[]{instance, pkt});
			return instance;
		}
		return null;
	}

	/**
	 * 检查该任务是否满足完成条件。注意：该方法不会修改任务的任何状态。
	 * 
	 * @return 未满足时返回错误信息，满足时返回null
	 */
	public StatusMessage checkCompletion(QuestState instance) {
		// Only states -1 and 0 are refused outright, with QUEST_MSG_8 naming the state. State 3
		// counts as met, and any other state, such as 1 or 2, is decided by checking the condition
		// list with no event.
		TriggerResult res1 = null;
		byte state = instance.getState();
		switch (state) {
		case 3:
			break;
		case -1:
		case 0:
			res1 = TriggerResult.createFalseWithMessage(GameHints.getHint("QUEST_MSG_8", state));
			break;
		default:
			// A null or successful result means the conditions are met, so the method returns
			// null.
			Descriptor res = instance.getConditions().check(player, null);
			if (res != null && !res.isSuccessFlag()) {
				return res;
			}
			break;
		}

		return res1;
	}

	/**
	 * Called at the end of loadData, so the player's state is refreshed after the quest data is
	 * restored.
	 */
	private void refresh() {
		player.refreshState();
		System.currentTimeMillis();
	}

	/**
	 * 查找属于某个NPC的任何任务状态，不判断走向条件是都满足。 如：查找某个NPC上可以接受的任务
	 */
	public Object findNpcMessage(Npc npc) {
		// Only the first quest of the NPC that is neither completed nor held is examined. Its
		// refusal message is returned if it can't be accepted, and otherwise the Quest itself, so
		// callers get either a message or a Quest. The result is null when every quest is
		// completed or held.
		List<Quest> relatives = npc.getItems();
		for (Quest q : relatives) {
			if (!isCompleted(q) && !isActive(q)) {
				TriggerResult st = this.firstAvailableMessage(q);
				if (st != null) {
					return st.getMessage();
				}
				return q;
			}
		}
		return null;
	}

	@Override
	public void handleEvent(byte type, Object[] params) {
		// Each handled case reads the Packet that collects the reply from params[1].
		switch (type) {
		case 13:
			if (params == null || params.length == 0) return;
			BaseUnit unit = (BaseUnit)params[0];
			handleMonsterKill(unit, (Packet)params[1]);
			break;
		case 19: {
			QuestState inst = (QuestState) params[0];
			Logger2.logRecord(this.player,LogEvent.QUEST_ACCEPT,new Object[]{inst.getQuestId()});
			// The accepted quest's node3 scene name is looked up in DUNGEON_FAILED_CONFIG. If the
			// player's flag at that dungeon's id is 4, it becomes 5 and the dungeon data is marked
			// changed; any other value is left alone.
			String dungeonId = inst.getQuest().getNode3().getSceneName();
			if (dungeonId != null) {
				DungeonConfig dict = DUNGEON_FAILED_CONFIG.getEntryByName(dungeonId);
				if (dict != null) {
					byte[] bifs = this.player.getDungeon().getDungeonFlags();
					if (bifs[dict.getId()] == 4) {
						bifs[dict.getId()] = 5;
						this.player.getDungeon().setChanged(true);
					}
				}
			}
			// Tries to advance the quest right after it is accepted, then appends quest info.
			// tryCompleteStep may already have appended info to this packet, and appendQuestInfo
			// removes earlier opcode 61 parts, so the two don't pile up.
			this.tryCompleteStep(inst, (Packet) params[1], true);
			appendQuestInfo((Packet) params[1]);
		} 
			break;
		case 20: {
			QuestState inst = (QuestState) params[0];
			// Only logs and refreshes quest info; removal, rewards and bookkeeping were done by
			// completeQuest before the dispatch.
			Logger2.logRecord(this.player,LogEvent.QUEST_COMPLETE,new Object[]{inst.getQuestId()});
			appendQuestInfo((Packet) params[1]);
			break;
		}
		}
		;
	}

	/**
	 * Like containsQuest but skips instances in state 0. Matching is by quest id, not by object
	 * identity.
	 */
	private boolean hasActiveInstance(List instances, Quest quest) {
		for (Iterator iter = instances.iterator(); iter.hasNext();) {
			QuestState header = (QuestState) iter.next();
			if (header.getQuest().getId() == quest.getId() && header.getState() != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否包含任务，无论是何状态都算包含
	 * @param instances
	 * @param quest
	 * @return
	 */
	private boolean containsQuest(List instances, Quest quest) {
		// Matching is by quest id, so a separate QuestState object for the same quest still
		// counts.
		for (Iterator iter = instances.iterator(); iter.hasNext();) {
			QuestState header = (QuestState) iter.next();
			if (header.getQuest().getId() == quest.getId()) {
				return true;
			}
		}
		return false;
	}

	private void markCompleted(QuestState quest) {
		// An id that is already in the set, or that is covered by a completed quest's group list,
		// changes nothing.
		if (!completedIds.contains(quest.getQuestId())) {
			for (Iterator iter = completedIds.iterator(); iter.hasNext();) {
				Integer element = (Integer) iter.next();
				Quest qz = QUEST_CONFIG.getTask(element);
				if (qz.getGroups().contains(quest.getQuestId())) {
					return;
				}
			}
			// This quest's group ids are replaced by its own id, and isCompleted still reports
			// them completed through that group list.
			for (Integer element : (Set<Integer>) quest.getQuest().getGroups()) {
				this.completedIds.remove(element);
			}
			this.completedIds.add(quest.getQuestId());
		}
	}

	private void removeInstance(QuestState header) {
		// The list is found by the instance's quest type.
		List list = (List) questsByType.get(header.getQuestType());
		list.remove(header);
	}

	private void parseCompletedIds(String compelete) {
		if (compelete != null && !compelete.trim().isEmpty()) {
			// Reads the form that serializeCompletedIds writes, such as "3;7;12". An entry that is
			// not an integer throws NumberFormatException out of loadData.
			String[] ss = compelete.split("\\;");
			for (String s : ss) {
				int id = Integer.parseInt(s);
				completedIds.add(id);
			}
		}
	}

	private boolean addInstance(QuestState state) {
		// Duplicates are judged by quest id within that type's list, and completed quests,
		// including those covered by groups, are refused.
		List list = getQuestsOfType(state.getQuestType());
		if (!containsQuest(list, state.getQuest()) && !isCompleted(state.getQuest())) {
			list.add(state);
			return true;
		}
		return false;
	}

	/**
	 * 根据格式“任务ID;状态#条件|任务ID;状态#条件”解码已接任务
	 * @param accept
	 */
	private void parseAcceptedQuests(String accept) {
		if (accept != null && !accept.trim().isEmpty()) {
			// Records come from serializeAccepted, which ends each record with "|" and always
			// writes "#". For example, "15;1#|" yields the record "15;1#", whose "#" split gives
			// only "15;1" because the trailing empty string is dropped.
			String[] ss = accept.split("\\|");
			for (String s : ss) {
				// The format of each record is "id;state#conditions". A stored state of 0 or less
				// is loaded as 1. Records without a "#" part get an empty condition list.
				String[] ssd = s.split("\\#");
				String[] t = ssd[0].split("\\;");
				int id = Integer.parseInt(t[0]);
				byte state = Byte.parseByte(t[1]);
				if (state <= 0) {
					state = 1;
				}
				Quest quest = QUEST_CONFIG.getTask(id);
				// An unknown id is logged and the record is skipped.
				if (quest == null) {
					Logger2.logFatal(new Exception("player["+player.getId()+"] dencode quest["+s+"] is error..."));
					continue;
				}
				QuestState header = new QuestState(quest);
				header.setState(state);
				QuestConditionList conds = new QuestConditionList();
				if (ssd.length > 1) {
					String dncode = ssd[1].trim();
					// Encoded conditions are separated by ";" and decoded against the quest
					// definition.
					conds.decode(dncode.split("\\;"), quest);
				}
				header.setConditions(conds);
				List list = getQuestsOfType(header.getQuestType());
				// Loaded instances skip the completed-quest check that addInstance makes.
				if (!list.contains(header)) {
					list.add(header);
				}
			}
		}
	}

	private String serializeClientScripts() {
		// Writes mainScript and then each flag, each followed by ";". Flag order follows HashSet
		// iteration, so it can differ between saves.
		StringBuffer sb = new StringBuffer();
		sb.append(mainScript).append(';');
		String[] flags = (String[]) this.scriptFlags.toArray(new String[this.scriptFlags
				.size()]);
		for (String str : flags) {
			sb.append(str).append(';');
		}
		return sb.toString();
	}

	/**
	 * 将任务完成ID团转换成以“;”隔开的列表
	 * 
	 * @see QuestManager#completedIds
	 */
	private String serializeCompletedIds() {
		StringBuffer info = new StringBuffer();
		Integer id;
		for (Iterator item = completedIds.iterator(); item.hasNext();) {
			id = (Integer) item.next();
			info.append(id).append(";");
		}
		// The trailing ";" is removed, so an empty set gives an empty string.
		if (info.length() > 0) {
			info.deleteCharAt(info.length() - 1);
		}
		return info.toString();
	}

	private String serializeAccepted() {
		StringBuffer info = new StringBuffer();
		List values = null;
		QuestConditionList conditions;
		// Every held instance of every type is written as "id;state#conditions|". The "#" is
		// written even when the condition list is null or encodes to nothing.
		for (Iterator iter = questsByType.values().iterator(); iter.hasNext();) {
			values = (List) iter.next();
			for (Iterator it = values.iterator(); it.hasNext();) {
				QuestState instance = (QuestState) it.next();
				info.append(instance.getQuest().getId()).append(";").append(
						instance.getState());
				info.append("#");
				conditions = instance.getConditions();
				if (conditions != null) {
					info.append(conditions.encode());
				}
				info.append("|");
			}
		}
		return info.toString();
	}

	/**
	 * 返回某个种类型的任务，没有时创建新的列表
	 * 
	 * @param type
	 */
	public List getQuestsOfType(byte type) {
		// A missing or null entry is replaced by a new empty list stored in the map, so even
		// read-only callers such as isActive create entries. The returned list is the live one,
		// and adding to it changes what this manager holds.
		List list = null;
		if (questsByType.containsKey(type)) {
			list = (List) questsByType.get(type);
		}
		if (list == null) {
			list = new ArrayList();
			questsByType.put(type, list);
		}
		return list;
	}

	/**
	 * Returns the field itself, so changes by the caller affect completion checks.
	 */
	public HashSet getCompletedIds() {
		return completedIds;
	}

	@Override
	public void saveData(DataMap da) {
		// saveData and loadData use the same keys, including the spelling "compelete".
		String acceptedInfo = serializeAccepted();
		String completeInfo = serializeCompletedIds();
		da.put("id", player.getId());
		da.put("accept", acceptedInfo);
		da.put("compelete", completeInfo);
		da.put("clientScripts", this.serializeClientScripts());
		da.put("ownername", player.getName());
		da.putBoolean("has_first_dead", hasFirstDead);
	}

	@Override
	public void loadData(DataMap da) {
		// Accepted quests are restored before completed ids. Neither parser clears existing data,
		// so loading into a manager that already holds quests adds to them.
		this.hasFirstDead = da.getBoolean("has_first_dead");
		Object value = da.getObject("accept");
		if (value != null)
			parseAcceptedQuests((String) value);
		value = da.getObject("compelete");
		if (value != null)
			parseCompletedIds((String) value);
		this.parseClientScripts(da.getString("clientScripts"));
		if (this.mainScript == null) this.mainScript = "";
		refresh();
	}

	/**
	 * 完成任务。
	 * @param quest
	 * 任务实例
	 * @param pkt 返回结果的报文对象
	 * @return 总是返回true
	 */
	public boolean completeQuest(QuestState quest, Packet pkt) {
		// 更改状态为已完成该任务
		quest.setState((byte) 3);
		// The instance leaves its list and its id enters completedIds before triggers run and
		// event 20 is dispatched, so appendQuestInfo in handleEvent already sees it as completed
		// rather than held. There is no state check: any instance passed in is completed.
		this.removeInstance(quest);
		this.markCompleted(quest);
		QuestReward reward = quest.getQuest().getSubmitStage();
		// Experience and money are added only when positive, both tagged with the QUEST_COMPLETE
		// activity.
		if (reward.getExp() > 0) {
			player.addExp(reward.getExp(),ActivityType.QUEST_COMPLETE);
		}
		if (reward.getMoney() > 0)
			player.addMoney(reward.getMoney(), ActivityType.QUEST_COMPLETE);
		NpcTrigger[] tr = reward.getSubTriggers();
		// 执行完成任务后的触发器
		for (NpcTrigger element : tr) {
			element.execute(player, pkt);
		}
		// Player state, the item slot list and a byte value of 2 are appended, so the caller's
		// single packet carries the whole completion result.
		pkt.addPart(new EntityStateMessage(player));
		pkt.addPart(new ItemSlotListPacket(player, false));
		pkt.addPart(new ByteValuePacket((byte) 2));
		player.dispatchEvent((byte) 20, new Object[]{quest, pkt});
		return true;
	}

	public void tryCompleteStep(QuestState quest, Packet pkt,
			boolean onlyShowStateFlag) {
		// Only main quests (type 0) advance here; other types are left unchanged.
		byte questType = quest.getQuestType();
		switch (questType) {
		case 0:
			StatusMessage rlts = checkCompletion(quest);
			if (rlts == null) {
				// Moves a quest below state 2 whose conditions hold to state 2 just once. A quest
				// already in state 2 or 3 is skipped, so the complete-stage triggers and the NPC
				// update run only on that transition.
				if (quest.getState() < 2) {
					quest.setState((byte) 2);
					// The NPC update is sent at once in its own packet, while quest info and
					// trigger output go into pkt.
					this.sendNpcUpdate(quest);
					appendQuestInfo(pkt);
					NpcTrigger[] st = quest.getQuest().getCompleteStage().getTriggers();
					for (NpcTrigger npcTrigger : st) {
						npcTrigger.execute(player, pkt);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 将事件交给所有已接任务的条件检查，条件满足时尝试完成任务，并把结果发送给客户端
	 * 
	 * @param event
	 * @param args
	 */
	public void onEvent(String event, Object... args) {
		// All results go into one packet, which is sent only if something was added.
		Packet pkt = new Packet();
		for (Iterator iterator = questsByType.values().iterator(); iterator.hasNext();) {
			// Each type's list is copied before iterating, so changes made to the live list by
			// tryCompleteStep or its triggers don't break this loop.
			List values = new LinkedList((List) iterator.next());
			for (Iterator iter = values.iterator(); iter.hasNext();) {
				Object ob = iter.next();
				QuestState header = (QuestState) ob;
				Descriptor res = header.getConditions().check(player, event,
						args);
				// A null result means the conditions now hold; a failing result is ignored.
				if (res == null) {
					this.tryCompleteStep(header, pkt, false);
				}
			}
		}
		if (pkt.getParts().size() > 0) {
			MessageSender.sendTo(pkt, this.player);
		}
	}

	/**
	 * 放弃任务
	 * @param quest
	 * @return 总是返回null
	 */
	public TriggerResult abandonQuest(QuestState quest) {
		// Only removes the instance from its list. completedIds is untouched, so
		// firstAvailableMessage accepts the quest again later. Always returns null.
		List list = getQuestsOfType(quest.getQuest().getType());
		list.remove(quest);
		quest.getQuest().getNode3();
		return null;
	}

	/** 暂停标志 */
	private boolean paused;

	/** 锁定标志 */
	private boolean locked;

	/** Told by an NPC talk (655392) whether that NPC offers the player's next quest; nothing reads it, so it is not kept. */
	public void setNextQuestReady(boolean nextQuestReady) {
	}

	/**
	 * @return 返回旧值
	 */
	public boolean setPaused(boolean paused) {
		boolean old = this.paused;
		this.paused = paused;
		return old;
	}

	/**
	 * @param type
	 * @return NULL表示没有该类型的任务
	 */
	public QuestState getLastQuest(byte type) {
		// Unlike getQuestsOfType, this never creates a list. The last element is the most recently
		// added instance of that type.
		List x = (List) questsByType.get(type);
		return x == null || x.size() == 0 ? null : (QuestState) x
				.get(x.size() - 1);
	}
	
	public QuestState getStateByNpc(Npc npc) {
		// Returns the first held quest whose node2 description equals the NPC's English name. With
		// several matches, the result depends on HashMap iteration order over the types.
		for (Iterator iter = questsByType.values().iterator(); iter.hasNext();) {
			List element = (List) iter.next();
			for (Iterator iterator = element.iterator(); iterator.hasNext();) {
				QuestState type = (QuestState) iterator.next();
				if (npc.getEnName().equals(type.getQuest().getNode2().getDescription())) {
					return type;
				}
			}
		}
		return null;
	}

	/**
	 * 取出全部可接的，和当前正在进行的任务
	 * @return never null;
	 */
	public List getCurrentQuests() {
		// The current main quest comes first even when getCurrentQuest returns null, so the list
		// can start with a null element. The entries from getAvailableQuests follow.
		List l = new ArrayList();
		QuestState cur = this.getCurrentQuest();
		l.add(cur);
		List others = getAvailableQuests();
		l.addAll(others);
		return l;
	}

	private boolean needsSave;

	public Packet getCurrentTask() {
		QuestState quest = getCurrentQuest();
		Packet qt = null;
		// With no current main quest, a plain dialog with the ALL_MAIN_QUEST_COMPELETE! hint is
		// returned instead of the quest result.
		if (quest == null) {
			qt = new Packet().addPart(DialogPacket.createPlain(GameHints.getHint("ALL_MAIN_QUEST_COMPELETE!")));
		} else {
			qt = EmptyResultAction.createResult(player, quest.getQuestId(),
				268435456);
		}
		return qt;
	}

	/**
	 * 返回当前主线任务，主线任务全部完成后返回null。
	 */
	public QuestState getCurrentQuest() {
		// With no completed ids, a new instance of quest 1 is returned. Otherwise the latest held
		// main quest is returned, or failing that the next quest of a completed main quest.
		// Instances built here are never added to the held lists.
		QuestState returnQuest = null;
		if (completedIds.size() == 0) {
			Quest firstQuest = QUEST_CONFIG.getTask(1);
			returnQuest = firstQuest == null ? null
					: new QuestState(firstQuest);
		} else {
			// Once any id is completed, quest 1 is not offered here. If no held main quest and no
			// uncompleted next quest is found, the result is null.
			returnQuest = getLastQuest((byte) 0);
			if (returnQuest == null) {
				// Iteration order over the HashSet is unspecified. The first completed main quest
				// found with an existing next quest that is not yet completed decides the result.
				Object[] completeQuest = completedIds.toArray();
				for (Object object : completeQuest) {
					int key = (Integer) object;
					Quest tmpQuest = QUEST_CONFIG.getTask(key);
					// 找那个主线任务做完了
					if (tmpQuest != null && tmpQuest.getType() == 0) {
						// 看看做的这个的下一个任务
						tmpQuest = QUEST_CONFIG.getTask(tmpQuest
								.getNextQuestId());
						// 如果下一个有的话，就可接
						if (tmpQuest != null && !isCompleted(tmpQuest)) {
							returnQuest = new QuestState(tmpQuest);
							break;
						}
					}
				}
			}
		}
		return returnQuest;
	}

	/**
	 * 获取可接任务
	 * @return
	 */
	public List getAvailableQuests() {
		// Only type 2 quests are considered. Held ones are returned as their live instance
		// whatever their scene or level. Others become new instances only when their node1 scene
		// equals the player's current scene and the level range allows it.
		List others = QUEST_CONFIG.getTasksOfType((byte) 2);
		if (others != null) {
			List<QuestState> availableQuests = new ArrayList();
			for (Iterator iter = others.iterator(); iter.hasNext();) {
				Quest element = (Quest) iter.next();
				QuestState instance = this.getInstance(element);
				if (instance == null) {
					boolean avail = element.getNode1().getSceneName().equals(
							player.getSource().getSceneName());
					if (avail) {
						// The test reduces to an accept stage existing with the player's weight
						// outside its range, so a quest without an accept stage passes.
						if (element.getAcceptStage() != null
								&& (element.getAcceptStage() == null 
								|| !element.getAcceptStage()
										.inLevelRange(player.getWeight()))) {
							avail = false;
						}
					}
					if (avail) {
						availableQuests.add(new QuestState(element));
					}
				} else {
					availableQuests.add(instance);
				}
			}
			return availableQuests;
		}
		// Collections.emptyList() is immutable, so callers must not add to it.
		return Collections.emptyList();
	}

	public boolean isCompleted(Quest quest) {
		// A quest counts as completed if its id is in the set or appears in the group list of any
		// completed quest. Completed ids that QUEST_CONFIG doesn't know are skipped.
		if (this.completedIds.contains(quest.getId())) {
			return true;
		}
		for (Iterator iter = completedIds.iterator(); iter.hasNext();) {
			Integer element = (Integer) iter.next();
			Quest quest2 = QUEST_CONFIG.getTask(element);
			if (quest2 != null && quest2.getGroups().contains(quest.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否正在进行该任务（状态不为0）
	 * 
	 * @param quest
	 * @return
	 */
	public boolean isInProgress(Quest quest) {
		// The quest must be held and not in state 0; isActive accepts any state.
		return hasActiveInstance(getQuestsOfType(quest.getType()), quest);
	}

	public boolean isActive(Quest quest) {
		return containsQuest(getQuestsOfType(quest.getType()), quest);
	}

	private QuestState findInstance(List items, Quest quest) {
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			QuestState item = (QuestState) iterator.next();
			if (item.getQuest().getId() == quest.getId()) {
				return item;
			}
		}
		return null;
	}

	public QuestState getInstance(Quest value) {
		// Finds the held instance by quest id in that quest type's list, creating an empty list if
		// none exists yet.
		return findInstance(getQuestsOfType(value.getType()), value);
	}

	public void setCurrentScene(String scene) {
		this.currentScene = scene;
	}

	public void setNeedsSave(boolean needsSave) {
		this.needsSave = needsSave;
	}

	public String getCurrentScene() {
		// Computed only while no scene is cached, from the current main quest: node1's scene by
		// default, node3's in state 1 and node2's in state 2. The value stays cached until
		// setCurrentScene replaces it. A null result isn't cached, so the next call tries again.
		if (currentScene == null) {
			QuestState state = getCurrentQuest();
			if (state == null)
				return null;
			byte qstate = state.getState();
			Quest quest = state.getQuest();
			currentScene = quest.getNode1().getSceneName();
			if (qstate == 1) {
				currentScene = quest.getNode3().getSceneName();
			} else if (qstate == 2) {
				currentScene = quest.getNode2().getSceneName();
			}
		}
		return currentScene;
	}

	public void setLastUpdate(long update) {
		this.lastUpdateTime = update;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * @return 返回旧值
	 */
	public boolean setLocked(boolean locked) {
		boolean old = this.locked;
		this.locked = locked;
		return old;
	}

	/**
	 * 标记首次死亡。
	 * @return 第一次调用时返回true，之后返回false
	 */
	public boolean markFirstDead() {
		if (!hasFirstDead) {
			hasFirstDead = true;
			return true;
		}
		return false;
	}

	public Map getQuestsByType() {
		return questsByType;
	}

	public boolean isNeedsSave() {
		return needsSave;
	}

	public void sendNpcUpdate(QuestState quest) {
		// Collects the NPCs in the player's current scene that the quest's node1 and node2
		// descriptions name, and sends their states in a packet of its own.
		Packet pkt = new Packet();
		QuestStatePacket n = new QuestStatePacket(this.player,false);
		List<Npc> npcs = new ArrayList<Npc>();

		Quest q = quest.getQuest();
		String id1 = q.getNode1().getDescription();
		String id2 = q.getNode2().getDescription();
		Npc npc1 = this.player.getSource().getScene().findObject(id1);
		Npc npc2 = this.player.getSource().getScene().findObject(id2);
		if (npc1 != null) {
			npcs.add(npc1);
		}
		if (npc2 != null) {
			npcs.add(npc2);
		}
		if (quest.isFinished()) {
			int nxid = quest.getQuest().getNextQuestId();
			Quest nx = QUEST_CONFIG.getTask(nxid);
			if (nx != null) {
				id1 = nx.getNode1().getDescription();
				Npc npc3 = this.player.getSource().getScene().findObject(id1);
				// Once the quest is finished, the next quest's node1 NPC is added unless it is the
				// same object as either NPC already collected.
				if (npc3 != null && npc3 != npc1 && npc2 != npc3) {
					npcs.add(npc3);
				}
			}
		}
		n.loadStates(npcs);
		pkt.addPart(n);
		MessageSender.sendTo(pkt,player);
	}

	public boolean isNonMain(Quest quest) {
		// True for type 1 quests, or when the quest's node2 NPC is the NPC in the player's NPC
		// state, compared by English name.
		return quest.getType() == 1
				|| quest.getNode2().getDescription().equals(player.getNpcStates().getNpc().getEnName());
	}

	@Override
	public void reset() {

	}

	private void handleMonsterKill(BaseUnit unit, Packet pkt) {
		// Only units with type code 4 are handled, and they are treated as Monster. The monster
		// template's unique id is passed to every held quest's conditions as a "K" event.
		if (unit.getTypeCode() != 4) return;
		int num = ((Monster)unit).getTemplate().getUniqueId();
		List<QuestState> list;
		QuestConditionList conds;
		Descriptor rlt;
		boolean refreshNPC = false;
		for (Iterator itt = questsByType.values().iterator(); itt
				.hasNext();) {
			list = (List) itt.next();
			for (QuestState state : list) {
				conds = state.getConditions();
				rlt = conds.check(this.player, "K", num);
				// When the conditions are met, the quest tries to advance. Otherwise a true result
				// from consumeFinished still calls for a quest info refresh.
				if (rlt == null) {
					this.tryCompleteStep(state, pkt, false);
					refreshNPC = true;
				} else {
					if (conds.consumeFinished()) {
						refreshNPC = true;
					}
				}
			}
		}
		// Quest info is appended once per kill, after every held quest has been checked.
		if (refreshNPC) {
			appendQuestInfo(pkt);
		}
	}

	/**
	 * @param pkt 如果为NULL将会自行创建报文并发送给客户端
	 */
	public void appendQuestInfo(Packet pkt) {
		// A null packet means the caller sends nothing, so a packet is built and sent here.
		boolean needsSend = (pkt == null);
		if (needsSend) {
			pkt = new Packet();
		}
		// The quest shown is chosen in this order: the last held main quest, then getCurrentQuest,
		// then the last held type 2 quest, then the first available quest. It can still end up
		// null.
		QuestState qin = this.getLastQuest((byte) 0);// 当前任务
		if (qin == null) {
			qin = this.getCurrentQuest();
			if (qin == null) {
				qin = this.getLastQuest((byte) 2);
			}
			if (qin == null) {
				List<QuestState> avail = this.getAvailableQuests();
				if (avail.size() > 0) {
					qin = avail.get(0);
				}
			}
		}
		// Parts with opcode 61 are removed before the new ItemInfoPacket is added. The accept path
		// can reach this method twice on one packet, through tryCompleteStep and through
		// handleEvent 19.
		for(Iterator it =pkt.getParts().iterator();it.hasNext();){
			if (((Message2)it.next()).getOpcode() == 61) {
				it.remove();
			}
		}
		pkt.addPart(new ItemInfoPacket(player, qin));
		if (needsSend) {
			MessageSender.sendTo(pkt, player);
		}
	}
}
