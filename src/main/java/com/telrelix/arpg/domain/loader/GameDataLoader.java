/*
 * Reads gamedata/gameData.xml under a given base path and passes its sections to the item, drop
 * and store loaders in a fixed order. Any exception is logged and stops the remaining steps, while
 * whatever loaded earlier stays in place.
 */
package com.telrelix.arpg.domain.loader;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.XmlUtil;

public class GameDataLoader {
	private static GameDataLoader instance = new GameDataLoader();
	public static final String gameDataPath = "gamedata/gameData.xml";
	private GameDataLoader(){
		
	}
	public static GameDataLoader getInstance(){
		return instance;
	}
	
	public void load(String loadpath){
		// The path is joined as plain text, so loadpath needs its own trailing separator: "data/"
		// gives data/gamedata/gameData.xml.
		String filename = loadpath + gameDataPath;
		File file = new File(filename);
		try {
			// The equipment loads that follow take no element from this document, but a parse
			// failure here skips them too.
			Document doc = XmlUtil.parseDocument(file);
			//加载装备数据
			com.telrelix.arpg.domain.item.equip.EquipTable.getInstance().loadEquips();
			//加载强化所需金币
			com.telrelix.arpg.domain.item.equip.EquipTable.getInstance().loadEnhanceMoney();
			
			//加载道具数据
			Element dzb = XmlUtil.getElement(doc.getDocumentElement(), "Goods");
			com.telrelix.arpg.domain.item.prop.PropManager.getInstance().load(dzb);
			
			com.telrelix.arpg.domain.activity2.ActivityLogger.logSimpleActivity();

			//掉落
			DropManager.getInstance().loadDropPackages(XmlUtil.getElement(doc.getDocumentElement(), "Packages"));
			DropManager.getInstance().loadDropBoxes(XmlUtil.getElement(doc.getDocumentElement(), "Boxes"));
			//加载商店信息
			ProductManager.getInstance().loadProducts(XmlUtil.getElement(doc.getDocumentElement(), "Store"));
			
		} catch (Exception e) {
			Logger2.logFatal(e);
		}	
	}
}
