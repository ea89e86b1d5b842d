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
	
	private HashMap listsById;
	
	private List uiConfigs;
	private DungeonFailedConfig(){
		// Registration happens in the constructor, so the single static instance is registered
		// once when the class initialises.
		RefreshRegistry.register(this);
		
	}
	
	public static DungeonFailedConfig getInstance(){
		return instance;
	}

	public DungeonConfig getEntry(int index) {
		return entries[index];
	}

	public DungeonConfig getEntryByName(String name) {
		return (DungeonConfig) entriesByName.get(name);
	}

	public List getListById(Integer id) {
		return(List) listsById.get(id);
	}
	/**
	 * Returns a new list each call, empty when no entry matches; uiConfigs is null until
	 * loadConfig succeeds, so calling earlier throws.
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

	public String reset() {
		groups = new HashMap();
		return "";
	}
	
	public void unload(){
		
	}

	/**
	 * The path is relative to the working directory, not to the loadpath used by GameDataLoader.
	 */
	public String loadConfig() {
		String dungeonerrorpath = "res/dungeon/DungeonFailedUI.xml";
		File file = new File(dungeonerrorpath);
		try {
			Document doc = XmlUtil.parseDocument(file);
			Element[] eles = XmlUtil.getChildElements(doc.getDocumentElement(), "ui");
			// Entries build into a local list and are assigned only after all parse, so a failed
			// load keeps the previous uiConfigs.
			List l_uiConfigs = new ArrayList();
			for (Element ele : eles) {
				MenuEntry uicf = new MenuEntry();
				uicf.loadFromXml(ele);
				l_uiConfigs.add(uicf);
			}
			uiConfigs = l_uiConfigs;
			
		} catch (Exception ex) {
			Logger2.logFatal(ex);
			return GameHints.logFileStatus(file, false);
		}
		return GameHints.logFileStatus(file, true);
	}
	
	 /**
	  * Throws NullPointerException when no group has this name; getGroup returns null instead.
	  */
	 public List getGroupList(String name) {
	        return ((ChapterConfig) groups.get(name)).getDungeons();
	    }
	public ChapterConfig getGroup(String name) {
		return (ChapterConfig) groups.get(name);
	}
	/**
	 * New containers are built first and then swapped in, so readers see either the old or the
	 * empty set, never a half-cleared one.
	 */
	public String clear() {
		try {
			DungeonConfig[] newEntries = new DungeonConfig[0];
			HashMap newEntriesByName = new HashMap();
			HashMap newListsById = new HashMap();
			entries = newEntries;
			listsById = newListsById;
			entriesByName = newEntriesByName;
		} catch (Exception ex) {
			Logger2.logFatal(ex);
		}
		return "";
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
