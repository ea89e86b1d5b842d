/*
 * Singleton registry of Prop definitions keyed by unique id and filled by load from an XML root.
 * Three caches by item type hold the first match, the full list and the id of the first match.
 * They fill lazily on lookup and are emptied after each load.
 */
package com.telrelix.arpg.domain.item.prop;

import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.XmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class PropManager {
	private static PropManager instance = new PropManager();

	private PropManager() {
		propsById = new HashMap();
		firstByType = new HashMap();
		listsByType = new HashMap();
		uniqueIdByType = new HashMap();
	}

	public static PropManager getInstance() {
		return instance;
	}

	/**
	 * The cache is checked first. On a miss, the map is scanned in HashMap iteration order, which
	 * is unspecified, and the first match is cached. When nothing matches, null is returned and
	 * nothing is cached, so the next call scans again.
	 */
	public Prop findByType(byte type) {
		Prop result = (Prop) firstByType.get(type);
		if (result != null)
			return result;
		Iterator it = propsById.values().iterator();
		do {
			if (!it.hasNext())
				return null;
			result = (Prop) it.next();
		} while (result.getItemType() != type);
		firstByType.put(type, result);
		return result;
	}

	public Prop findById(Integer uniqueId) {
		return (Prop) propsById.get(uniqueId);
	}

	public Integer getUniqueIdByType(Byte type) {
		Integer uniqueId = (Integer) uniqueIdByType.get(type);
		if (uniqueId == null) {
			// Requires at least one Prop of this type; otherwise findByType returns null and this
			// line throws NullPointerException.
			uniqueId = Integer.valueOf(findByType(type.byteValue()).getUniqueId());
			uniqueIdByType.put(type, uniqueId);
		}
		return uniqueId;
	}

	public void load(Element root) {
		try {
			Logger2.logMessage("开始载入道具<<<<<<<<<<<<<<<<<<<");
			for (Element element : XmlUtil.getChildren(root, "Item")) {
				Prop prop = new Prop();
				prop.loadFromXml(element);
				// When the id repeats, the new record takes the slot and the old instance reloads
				// from the same element, so code still holding the old object sees the new values.
				Prop old = (Prop) propsById.put(Integer.valueOf(prop.getUniqueId()), prop);
				if (old != null)
					old.loadFromXml(element);

			}

			// The caches are emptied only after the whole loop, because they may point at records
			// that were just replaced.
			firstByType.clear();
			listsByType.clear();
			uniqueIdByType.clear();
		} catch (Exception e) {
			Logger2.logError("PropManager load error ! ", e);
		}
	}

	public String getNameById(Integer id) {
		Prop prop = (Prop) propsById.get(id);
		// An unknown id yields the INVALID_ITEM hint text instead of null.
		return prop == null ? GameHints.getHint("INVALID_ITEM") : prop.getName();
	}

	public List getAll() {
		// A fresh list, so adding to it or removing from it does not change the registry.
		return new ArrayList(propsById.values());
	}

	public List getAllByType(byte type) {
		List result = (List) listsByType.get(type);
		if (result == null) {
			result = new ArrayList();
			Prop item;
			for (Iterator iterator = propsById.values().iterator(); iterator.hasNext();) {
				item = (Prop) iterator.next();
				if (item.getItemType() == type)
					result.add(item);
			}

			// The cached list object itself is returned to every caller until the next load clears
			// it.
			listsByType.put(type, result);
		}
		return result;
	}

	private Map propsById;
	private Map firstByType;
	private Map listsByType;
	private Map uniqueIdByType;

	public Map getPropMap() {
		// Returns the live map, not a copy.
		return propsById;
	}
}
