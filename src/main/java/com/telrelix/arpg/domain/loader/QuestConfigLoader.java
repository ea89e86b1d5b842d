/*
 * Loads quest data from XML under a base directory and keeps it in a lazily created singleton:
 * quests by id and by type, quest targets attached to scenes, and a recommended activity.
 * loadTasks parses every Task, works out each quest's prerequisite set, and hands each NPC its
 * sorted quest list. loadClientScripts attaches events to scenes by name, so SceneLoader's scenes
 * must already be loaded. The id and type maps are swapped in only after a full, successful parse.
 */
package com.telrelix.arpg.domain.loader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

import com.telrelix.arpg.domain.activity.ActivityCode;
import com.telrelix.arpg.domain.actor.Npc;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.quest.QuestTarget;
import com.telrelix.arpg.domain.quest2.Quest;
import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.XmlUtil;

public class QuestConfigLoader implements GameServices {

	public static final String TASKS_PATH = "quest/tasks.xml";

	public static final String CLIENT_SCRIPT_PATH = "quest/clientscript.xml";
	/**
	 * Created on the first call to getInstance, not when the class loads.
	 */
	private static QuestConfigLoader INSTANCE;

	public static String RECOMMEND_PATH = "activity/recommend.xml";

	/**
	 * Holds the last config element read by loadRecommend, or whatever setRecommend was given.
	 */
	private ActivityCode recommend;

	/**
	 * Quest id -> Quest; loadTasks replaces it as a whole and never edits it in place.
	 */
	private Map tasks = new HashMap();

	// quest type (byte) -> list of quests of that type
	private Map tasksByType = new HashMap();

	private QuestConfigLoader() {
	}

	public static QuestConfigLoader getInstance() {
		if (INSTANCE == null)
			INSTANCE = new QuestConfigLoader();
		return INSTANCE;
	}

	// follows the chain of prerequisite ids; a prerequisite that already has groups contributes those instead
	private void collectPrerequisites(Set joinedList, Quest pt, Map tasks) {
		// Example: C requires B, B requires A, and A requires nothing. If B's groups are not set
		// yet, C collects B, recurses into B to collect A, and stops at A's zero id, giving {B,
		// A}. If B already has {A}, C gets {B, A} without recursing.
		if (pt.getPreId() == 0)
			return;
		joinedList.add(pt.getPreId());
		Quest preTask = (Quest) tasks.get(Integer.valueOf(pt.getPreId()));
		// An id with no loaded quest stays in the set, but the walk ends here.
		if (preTask == null)
			return;
		if ((preTask != null) && (preTask.getGroups() != null) && (preTask.getGroups().size() > 0))
			joinedList.addAll(preTask.getGroups());
		else
			collectPrerequisites(joinedList, preTask, tasks);
	}

	public Quest getTask(int id) {
		if (this.tasks.containsKey(Integer.valueOf(id)))
			return (Quest) this.tasks.get(Integer.valueOf(id));
		return null;
	}

	/**
	 * Returns the live list built by loadTasks, or null when no quest has that type.
	 */
	public List getTasksOfType(byte type) {
		if (this.tasksByType.containsKey(Byte.valueOf(type))) {
			return (List) this.tasksByType.get(Byte.valueOf(type));
		}
		return null;
	}

	public void setRecommend(ActivityCode recommend) {
		this.recommend = recommend;
	}

	public void loadAll(String xmlPath) {
		loadTasks(xmlPath);
		loadClientScripts(xmlPath);
		loadRecommend(xmlPath);
	}

	public ActivityCode getRecommend() {
		return this.recommend;
	}

	/**
	 * Builds into local maps, so a failure (including a duplicate id) leaves the previously loaded
	 * maps in place; returns the status string from GameHints for the file.
	 */
	public String loadTasks(String basePath) {
		File file = new File(basePath + TASKS_PATH);
		Map prototypeTasks = new HashMap();
		Map tasksByType = new HashMap();
		try {
			Element doc = XmlUtil.parseFile(file).getDocumentElement();

			Element[] mapsNeedLoad = XmlUtil.getChildElements(doc, "Task");
			for (Element map : mapsNeedLoad) {
				Quest q = new Quest();
				q.load(map);
				// A repeated id throws, and the catch below abandons the whole load.
				if (prototypeTasks.containsKey(q.getId()))
					throw new RuntimeException(
							"load qeust prototype[" + q.getId() + "] is erorr because of exist....");
				prototypeTasks.put(q.getId(), q);

				List items = null;
				if (tasksByType.containsKey(q.getType()))
					items = (List) tasksByType.get(q.getType());
				if (items == null) {
					items = new ArrayList();
					tasksByType.put(q.getType(), items);
				}
				items.add(q);
			}

			// Runs after all quests are read, so every prerequisite id can be looked up; HashMap
			// iteration order decides whether a prerequisite's groups are already set when it is
			// reached.
			for (Quest pt : (Collection<Quest>) prototypeTasks.values()) {
				HashSet groups = new HashSet();
				collectPrerequisites(groups, pt, prototypeTasks);
				pt.setGroups(groups);
			}

			HashMap itemsForNpc = new HashMap();
			for (Quest pt : (Collection<Quest>) prototypeTasks.values()) {
				// Quests are grouped by the NPC named in the first node; names with no NPC and
				// hidden nodes are left out.
				String npcName = pt.getNode1().getRawText();
				Npc npc = GameDataManager.getInstance().getQuestByName(npcName);
				if ((npc != null) && (!pt.getNode1().isHidden())) {
					List items = (List) itemsForNpc.get(npc);
					if (items == null) {
						items = new ArrayList();
						itemsForNpc.put(npc, items);
					}
					items.add(pt);
				}
			}
			for (Map.Entry entry : (Set<Map.Entry>)itemsForNpc.entrySet()) {
				// Sorting relies on Quest's natural ordering; only NPCs that received quests here
				// get a new list.
				Collections.sort((List) entry.getValue());
				((Npc) entry.getKey()).setItems((List) entry.getValue());
			}

			// Published only after every step above has succeeded.
			this.tasks = prototypeTasks;
			this.tasksByType = tasksByType;

			return GameHints.logFileStatus(file, true);
		} catch (Exception e) {
			Logger2.logError("load quest is error...", e);
		}
		return GameHints.logFileStatus(file, false);
	}

	/**
	 * Targets are grouped by scene name and then attached to the matching Area from SceneLoader; a
	 * bad Animation element is logged and skipped without stopping the rest.
	 */
	public String loadClientScripts(String basePath) {
		File file = new File(basePath + "quest/clientscript.xml");
		try {
			Element root = XmlUtil.parseFile(file).getDocumentElement();
			Element[] maps = XmlUtil.getChildElements(root, "Animation");
			HashMap joined = new HashMap(maps.length);

			for (Element load : maps)
				try {
					QuestTarget obj = new QuestTarget();
					obj.load(load);
					List events = (List) joined.get(obj.getScene());
					if (events == null) {
						events = new ArrayList();
						joined.put(obj.getScene(), events);
					}
					events.add(obj);
				} catch (Exception e) {
					Logger2.logFatal(e);
				}
			for (Map.Entry scene : (Set<Map.Entry>)joined.entrySet()) {
				Area m = SceneLoader.getInstance().getSceneByName((String) scene.getKey());
				if (m == null) {
					// Events for an unknown scene are dropped after logging.
					Logger2.logMessage("ERROR~~~~~~~~~~~~~~~~~scene[" + (String) scene.getKey() + "]  == null,is error...");
				} else {
					m.setEvents((List) scene.getValue());
				}
			}
			return GameHints.logFileStatus(file, true);
		} catch (Exception e) {
			Logger2.logError("load playscript is eror...", e);
		}
		return GameHints.logFileStatus(file, false);
	}

	public Map getTasks() {
		return this.tasks;
	}

	/**
	 * Each config element overwrites the one before, so the last one wins; on failure the prior
	 * value is kept, and the method always returns null.
	 */
	public List loadRecommend(String basePath) {
		try {
			Element doc = XmlUtil.parsePath(basePath + RECOMMEND_PATH).getDocumentElement();
			Element[] eMaps = XmlUtil.getChildElements(doc, "config");
			for (Element map : eMaps) {
				ActivityCode a = new ActivityCode();
				a.load(map);
				this.recommend = a;
			}
		} catch (Exception e) {
			Logger2.logError("error load fail recommend", e);
		}
		return null;
	}

	public Map getTasksByType() {
		return this.tasksByType;
	}
}
