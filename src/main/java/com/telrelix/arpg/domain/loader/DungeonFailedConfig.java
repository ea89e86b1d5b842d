/*
 * Holds dungeon, chapter and failure-screen UI configuration read from three XML files under
 * res/dungeon, through one instance that registers itself with RefreshRegistry on construction.
 * clear() must run before reset(): it builds the id-indexed dungeon array and the empty id-to-list
 * map that reset() then fills with each chapter's dungeons. loadConfig() separately reads the UI
 * entries that getMatching() filters by level. Each loader logs any exception and returns the
 * status string from GameHints rather than throwing.
 */
package com.telrelix.arpg.domain.loader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.dungeon.ChapterConfig;
import com.telrelix.arpg.domain.dungeon.DungeonConfig;
import com.telrelix.arpg.domain.loader.config.MenuEntry;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.XmlUtil;

/**
 * 副本失败界面配置
 *
 */
public class DungeonFailedConfig implements GameServices, Refreshable{

	public static final DungeonFailedConfig instance = new DungeonFailedConfig();
	
	public DungeonConfig[] entries =null;

	public HashMap groups = new HashMap();
	
	private HashMap entriesByName = new HashMap();
	
	/**
	 * Maps a chapter id to that chapter's dungeon list. It is null until clear() creates it empty,
	 * and reset() then fills it in place.
	 */
	private HashMap listsById;
	
	private List uiConfigs;
	private DungeonFailedConfig(){
		RefreshRegistry.register(this);
		
	}
	
	public static DungeonFailedConfig getInstance(){
		return instance;
	}

	public DungeonConfig getEntry(int index) {
		// Indexes the array directly, so clear() must have run and index must lie between 0 and
		// entries.length - 1.
		return entries[index];
	}

	public DungeonConfig getEntryByName(String name) {
		return (DungeonConfig) entriesByName.get(name);
	}

	public List getListById(Integer id) {
		return(List) listsById.get(id);
	}
	/**
	 * Walks the UI entries in load order and keeps those whose level range covers qj, giving an
	 * empty list when none match. loadConfig() must have run first.
	 */
	public List getMatching(short qj) {
		List result = new ArrayList(3);
		for (Iterator i = uiConfigs.iterator(); i.hasNext();) {
			 MenuEntry cz = (MenuEntry) i.next();
			if (cz.isLevelInRange(qj)) {
				result.add(cz);
			}
		}
		return result;
	}

	/**
	 * Loads the chapters after clear() has loaded the dungeons: each chapter gets the dungeons
	 * that its ids name, kept by chapter name in groups and by chapter id in listsById (656977).
	 */
	public String reset() {
		File file = new File("res/dungeon/Chapter.xml");
		try {
			Element[] eles = XmlUtil.getChildElements(XmlUtil.parseDocument(file).getDocumentElement(), "Chapter");
			HashMap newGroups = new HashMap();
			for (Element ele : eles) {
				ChapterConfig chapter = new ChapterConfig();
				chapter.loadFromXml(ele);
				// Each dungeon id is used as an index into entries, so it must name a dungeon
				// loaded by clear().
				for (short id : chapter.getDungeonIds()) {
					chapter.addDungeon(entries[id]);
				}
				newGroups.put(chapter.getName(), chapter);
				// Unlike groups, listsById is written in place rather than swapped, so chapters
				// already added stay in it even if a later one fails.
				listsById.put(Integer.valueOf(chapter.getId()), chapter.getDungeons());
			}
			groups = newGroups;
		} catch (Exception ex) {
			Logger2.logFatal(ex);
			return GameHints.logFileStatus(file, false);
		}
		return GameHints.logFileStatus(file, true);
	}
	
	public void unload(){
		
	}

	public String loadConfig() {
		String dungeonerrorpath = "res/dungeon/DungeonFailedUI.xml";
		File file = new File(dungeonerrorpath);
		try {
			Document doc = XmlUtil.parseDocument(file);
			Element[] eles = XmlUtil.getChildElements(doc.getDocumentElement(), "ui");
			List l_uiConfigs = new ArrayList();
			for (Element ele : eles) {
				MenuEntry uicf = new MenuEntry();
				uicf.loadFromXml(ele);
				l_uiConfigs.add(uicf);
			}
			// Assigned only after every entry has parsed, so a failed load keeps the previous
			// list.
			uiConfigs = l_uiConfigs;
			
		} catch (Exception ex) {
			Logger2.logFatal(ex);
			return GameHints.logFileStatus(file, false);
		}
		return GameHints.logFileStatus(file, true);
	}
	
	 public List getGroupList(String name) {
	        // Throws a NullPointerException for an unknown chapter name, where getGroup returns
	        // null instead.
	        return ((ChapterConfig) groups.get(name)).getDungeons();
	    }
	public ChapterConfig getGroup(String name) {
		return (ChapterConfig) groups.get(name);
	}
	/**
	 * Loads the dungeons: each row is kept at the index of its id (ids run 0..n-1, as the
	 * player's dungeon flags are indexed) and by its scene name. New containers are built first
	 * and then swapped in, so readers see either the old or the new set, never a half-built one.
	 */
	public String clear() {
		File file = new File("res/dungeon/Dungeon.xml");
		try {
			Element[] eles = XmlUtil.getChildElements(XmlUtil.parseDocument(file).getDocumentElement(), "Dungeon");
			DungeonConfig[] newEntries = new DungeonConfig[eles.length];
			HashMap newEntriesByName = new HashMap();
			HashMap newListsById = new HashMap();
			for (Element ele : eles) {
				DungeonConfig config = new DungeonConfig();
				config.loadFromXml(ele);
				// An id at or beyond the number of Dungeon elements throws here. The load then
				// fails before the swap, so the old containers stay in use.
				newEntries[config.getId()] = config;
				newEntriesByName.put(config.getScene(), config);
			}
			entries = newEntries;
			listsById = newListsById;
			entriesByName = newEntriesByName;
		} catch (Exception ex) {
			Logger2.logFatal(ex);
			return GameHints.logFileStatus(file, false);
		}
		return GameHints.logFileStatus(file, true);
	}
	public void release() {	}

	public DungeonConfig[] getEntries() {
		return entries;
	}

	public String getDescription() {
		return "";
	}

	@Override
	public void refresh() {	}
}
