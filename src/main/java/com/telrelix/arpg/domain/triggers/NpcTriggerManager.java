/*
 * Loads NPC triggers and timed NPC refresh configs from XML, creating each entry by reflection
 * from its type name appended to a QUEST_PACKAGES prefix. loadTriggers groups the triggers by NPC
 * and gives each NPC its list. loadRefreshConfigs replaces the config map, cancels the futures it
 * scheduled before, schedules OpenNpcTask and CloseNpcTask from each config's show window, and
 * broadcasts each NPC's current state to its scene. Both loaders return GameHints.logFileStatus
 * for success or failure.
 */
package com.telrelix.arpg.domain.triggers;

import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.actor.Npc;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.packet.quest.QuestStatePacket;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.XmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;

public class NpcTriggerManager implements GameServices {
	private static NpcTriggerManager instance;

	public static final String NPC_TRIGGERS_FILE = "npcTriggers.xml";

	/**
	 * Creates the shared instance on the first call and returns it on later calls.
	 */
	public static NpcTriggerManager getInstance() {
		if (instance == null) {
			instance = new NpcTriggerManager();
		}
		return instance;
	}

	/**
	 * Reset to 1 at the start of each loadTriggers; incrementAndGet runs before use, so the first
	 * trigger gets id 2.
	 */
	public static AtomicInteger idCounter = new AtomicInteger(1);

	/**
	 * Maps npcId strings to NpcRefreshConfig; loadRefreshConfigs swaps in a whole new map.
	 */
	private Map refreshConfigs = new HashMap();
	/**
	 * Holds the ScheduledFuture of every task from the last refresh load, so the next load can
	 * cancel them.
	 */
	private List scheduledTasks = new LinkedList();

	/**
	 * Tries each package prefix in order, ignoring class lookup failures, and returns the first
	 * class's new instance, or null if no prefix names a class; newInstance and cast failures
	 * propagate.
	 */
	private NpcRefreshConfig createConfig(String type) throws IllegalAccessException, InstantiationException {
		NpcRefreshConfig config = null;
		for (String strquest : QUEST_PACKAGES) {
			Class questClass = null;
			try {
				questClass = Class.forName(strquest + type);
			} catch (Exception e) {

			}
			if (questClass != null) {
				config = (NpcRefreshConfig) questClass.newInstance();
				break;
			}
		}
		return config;
	}

	public String loadTriggers(String dir) {
		idCounter = new AtomicInteger(1);
		File file = new File(dir + NPC_TRIGGERS_FILE);
		List triggers = new ArrayList();
		Map npcTriggers = new HashMap();// <Npc, List<NpcTrigger>>

		try {
			Element root = XmlUtil.parse(file).getDocumentElement();

			Element[] elements = XmlUtil.getChildren(root, "trigger");

			for (Element e : elements) {
				// A type whose class cannot be found gives null and the element is skipped without
				// using an id.
				String type = XmlUtil.getString(e, "type");
				NpcTrigger trigger = createTrigger(type);
				if (trigger == null) {
					continue;
				}
				trigger.setId(idCounter.incrementAndGet());
				trigger.load(e);
				String npcId = trigger.getNpcId();
				Npc npc = GAME_DATA.getNpc(npcId);
				// A trigger whose NPC is not in GAME_DATA is logged and dropped, yet it has
				// already taken an id, so ids can have gaps.
				if (npc == null) {
					Logger2.logError("load trigger npc=" + npcId + " is null...", new Exception());
					continue;
				}

				triggers.add(trigger);

				List npcTriggerList = null;
				// Triggers are grouped by the Npc object returned from GAME_DATA, keeping the file
				// order within each NPC.
				if (npcTriggers.containsKey(npc)) {
					npcTriggerList = (List) npcTriggers.get(npc);
				}
				if (npcTriggerList == null) {
					npcTriggerList = new ArrayList();
					npcTriggers.put(npc, npcTriggerList);
				}

				// 添加触发器
				npcTriggerList.add(trigger);

			}

			// 设置npc触发器
			Set<Entry<Npc, List<NpcTrigger>>> es = npcTriggers.entrySet();
			// Lists are assigned only after the whole file parsed; NPCs with no loaded trigger are
			// not touched here.
			for (Entry<Npc, List<NpcTrigger>> e : es) {
				Npc npc = e.getKey();
				List<NpcTrigger> npcTriggerList = e.getValue();
				npc.setTriggers(npcTriggerList);
			}
			return GameHints.logFileStatus(file, true);
		} catch (Exception e) {
			// A parse, reflection or lookup failure ends the load here; if it happens inside the
			// element loop, no NPC gets a new list.
			Logger2.logError("npc trigger load error...", e);
			return GameHints.logFileStatus(file, false);
		}

	}

	public void setScheduledTasks(List scheduledTasks) {
		this.scheduledTasks = scheduledTasks;
	}

	public void setRefreshConfigs(Map refreshConfigs) {
		this.refreshConfigs = refreshConfigs;
	}

	/**
	 * Same prefix lookup as createConfig: returns the first class found, or null.
	 */
	public NpcTrigger createTrigger(String type) throws IllegalAccessException, InstantiationException {
		NpcTrigger trigger = null;
		for (String strquest : QUEST_PACKAGES) {
			Class questClass = null;
			try {
				questClass = Class.forName(strquest + type);
				if (questClass == null) {
					continue;
				}
			} catch (Exception e) {
				continue;
			}
			trigger = (NpcTrigger) questClass.newInstance();
			break;
		}
		return trigger;
	}

	public String loadRefreshConfigs() {
		// The path is fixed, not built from a directory argument as in loadTriggers.
		File file = new File("res/NpcRefreshConfigs.xml");
		Map configs = new HashMap();

		try {
			Element root = XmlUtil.parse(file).getDocumentElement();
			Element[] elements = XmlUtil.getChildren(root, "config");
			for (Element e : elements) {

				// npcRefreshConfig 按类加载
				String type = XmlUtil.getString(e, "type");
				NpcRefreshConfig config = createConfig(type);
				if (config == null) {
					continue;
				}

				config.load(e);
				String npcId = config.getNpcId();
				Npc npc = GAME_DATA.getNpc(npcId);
				if (npc == null) {
					// Unlike loadTriggers, a missing NPC aborts the whole reload before the old
					// tasks are cancelled and the old map replaced, so the previous schedule stays
					// in force.
					throw new RuntimeException("load trigger npc=" + npcId + " is null...");
				}

				// A second config for the same npcId replaces the first.
				configs.put(npcId, config);
			}

			// 取消未完成的定时任务
			for (ScheduledFuture sf : (List<ScheduledFuture>) scheduledTasks) {
				if (sf != null) {
					// cancel(false) lets a task that is already running finish.
					sf.cancel(false);
				}
			}
			scheduledTasks.clear();

			this.refreshConfigs = configs;
			long now = System.currentTimeMillis();
			Set<Entry<String, NpcRefreshConfig>> es = configs.entrySet();
			for (Entry<String, NpcRefreshConfig> se : es) {
				Npc npc = GAME_DATA.getNpc(se.getKey());
				// State 1 is the default; the branch below sets the final state.
				npc.getSource().setState((byte) 1);
				NpcRefreshConfig config = se.getValue();

				boolean isOpen = false;
				// An OpenNpcTask is scheduled only if more than 60 000 ms remain before the end
				// time, and fires at the end time; for example, with now 0 and end 100 000 it
				// fires after 100 000 ms.
				if (now < config.getShowEndTime() - 1000 * 60) {
					ScheduledFuture sf = SCHEDULER.scheduleOnce(null, new OpenNpcTask(this, npc), config.getShowEndTime() - now,
							TimeUnit.MILLISECONDS);
					scheduledTasks.add(sf);
					isOpen = true;
				}

				// A future start time schedules CloseNpcTask for the start and clears isOpen; with
				// now 0, start 10 000 and end 100 000 both tasks are scheduled and the NPC gets
				// state 1 now.
				if (now < config.getShowStartTime()) {
					ScheduledFuture sf = SCHEDULER.scheduleOnce(null, new CloseNpcTask(this, npc), config.getShowStartTime() - now,
							TimeUnit.MILLISECONDS);
					scheduledTasks.add(sf);
					isOpen = false;
				}

				// The open branch matches CloseNpcTask's effect (state 0, quest state 0), and the
				// other branch matches OpenNpcTask's (state 1, quest state 4); an end time within
				// 60 s or past takes the second branch.
				if (isOpen) {
					npc.getSource().setState((byte) 0);
					Area area = npc.getSource().getScene();
					QuestStatePacket stateInfo = new QuestStatePacket(null, false);
					stateInfo.putState(npc.getEnName(), (byte) 0);
					Packet packet = new Packet();
					packet.addPart(stateInfo);

					MessageSender.sendToAll(packet, area.getMembers());
				} else {
					Area area = npc.getSource().getScene();
					npc.getSource().setState((byte) 1);
					QuestStatePacket stateInfo = new QuestStatePacket(null, false);
					stateInfo.putState(npc.getEnName(), (byte) 4);
					Packet packet = new Packet();
					packet.addPart(stateInfo);

					MessageSender.sendToAll(packet, area.getMembers());
				}

			}

			return GameHints.logFileStatus(file, true);
		} catch (Exception e) {
			// An error after the map swap leaves the new configs in place with only part of their
			// tasks scheduled.
			Logger2.logError("npc trigger load error...", e);
			return GameHints.logFileStatus(file, false);
		}

	}

	/**
	 * Returns null when no config was loaded for npcId.
	 */
	public NpcRefreshConfig getRefreshConfig(String npcId) {
		return (NpcRefreshConfig) refreshConfigs.get(npcId);
	}

	/**
	 * Each prefix ends with '.', so the XML type is a simple class name within that package.
	 */
	public static final String[] QUEST_PACKAGES = { "com.telrelix.arpg.domain.triggers.quest." };

	public Map getRefreshConfigs() {
		return refreshConfigs;
	}

	public List getScheduledTasks() {
		return scheduledTasks;
	}

}
