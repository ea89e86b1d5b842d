/*
 * Keeps drop packages and drop boxes in two static id-keyed maps shared through one instance. The
 * load methods fill the maps from a config element's children, and the getters return null for an
 * id not yet loaded.
 */
package com.telrelix.arpg.domain.loader;

import java.util.HashMap;

import com.telrelix.arpg.domain.drop.DropBox;
import com.telrelix.arpg.domain.drop.DropPackage;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.XmlUtil;

import org.w3c.dom.Element;

/**
 * 掉落加载相关的配置文件
 *
 */
public class DropManager {
	public static DropManager instance = new DropManager();
	public static HashMap packages = new HashMap();
	public static HashMap boxes = new HashMap();
	public static DropManager getInstance(){
		return instance;
	}
	
	public DropPackage getPackage(int id) {
		return (DropPackage) packages.get(id);
	}
	
	/**
	 * Adds one package per Package child. A later duplicate id replaces the earlier one, and
	 * entries already in the map are never removed.
	 */
	public void loadDropPackages(Element config){
		Logger2.logMessage("loadDropPackage  <<<<<<<<<<<<<<<");
		Element[] dropOrder = XmlUtil.getChildElements(config, "Package");
		for (int i = 0; i < dropOrder.length; ++i) {
			DropPackage dp = new DropPackage();
			dp.load(dropOrder[i]);
			packages.put(dp.getId(), dp);
		}
	}
	
	
	public DropBox getBox(int id) 
	{
		return (DropBox) boxes.get(id);
	}
	
	public void loadDropBoxes(Element config)
	{
		Logger2.logMessage("loadDropBox  <<<<<<<<<<<<<<<");
		Element[] dropOrder = XmlUtil.getChildElements(config, "Box");
		for (int i = 0; i < dropOrder.length; ++i) {
			DropBox g = new DropBox();
			g.loadFromXml(dropOrder[i]);
			boxes.put(g.getId(), g);
		}
	}
	
}
