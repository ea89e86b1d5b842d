/*
 * Keeps the equipment catalogue and the per-level enhancement money list in one lazily created
 * instance, both read from XML game data. loadEquips fills a map from unique id to Equipment, and
 * loadEnhanceMoney fills an array indexed by enhancement level. getEquip, getAllEquips and
 * getEnhanceMoney only read what those loads left behind. The public static arrays are fixed
 * tables held alongside the loaded data.
 */
package com.telrelix.arpg.domain.item.equip;

import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.XmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EquipTable {

    public static final byte[] ENHANCE_RATES = {1, 5, 10};
    /**
     * Ten rows, like ENHANCE_PENALTIES and ENHANCE_ATTRIBUTES, with ten matching entries in
     * ENHANCE_THRESHOLDS.
     */
    public static final short[][] ENHANCE_COSTS = {{1, 5}, {1, 5}, {1, 5}, {2, 10}, {2, 10},
            {2, 15}, {3, 15}, {3, 20}, {4, 25}, {4, 30}};
    public static final int MAX_ENHANCE_VALUE = 205;
    public static final short[][] ENHANCE_PENALTIES = {{5, 1}, {5, 1}, {5, 1}, {6, 2}, {6, 2},
            {6, 3}, {7, 3}, {7, 4}, {8, 5}, {8, 6}};
    public static final int[][] ENHANCE_ATTRIBUTES = {{15, 30, 30, 10, 15, 30, 30, 15, 7, 15, 7, 30},
            {15, 30, 30, 10, 15, 30, 30, 15, 8, 15, 8, 30},
            {30, 60, 60, 20, 30, 60, 60, 30, 15, 30, 15, 60},
            {30, 60, 60, 20, 30, 60, 60, 30, 15, 30, 15, 60},
            {50, 90, 100, 30, 50, 90, 100, 50, 25, 50, 25, 90},
            {50, 90, 100, 30, 50, 90, 100, 50, 25, 50, 25, 90},
            {75, 120, 150, 40, 75, 120, 150, 75, 37, 75, 37, 120},
            {75, 120, 150, 40, 75, 120, 150, 75, 38, 75, 38, 120},
            {100, 150, 200, 50, 100, 150, 200, 100, 50, 100, 50, 150},
            {100, 150, 200, 50, 100, 150, 200, 100, 50, 100, 50, 150}};

    public static final int[] ENHANCE_THRESHOLDS = {3, 6, 9, 12, 15, 18, 21, 24, 27, 30};
    private static EquipTable instance;
    /**
     * Null until loadEnhanceMoney succeeds, so that load must come before getEnhanceMoney.
     */
    private int[] enhanceMoney;
    private Map equipsById;


    private EquipTable() {
        equipsById = new HashMap();
    }

    public static EquipTable getInstance() {
        if (instance == null) {
            instance = new EquipTable();
        }
        return instance;
    }


    /**
     * Levels past the loaded list give 0: with 12 money entries, level 12 returns 0, while a
     * negative level throws.
     */
    public int getEnhanceMoney(int enhanceLevel) {
        if (enhanceLevel >= enhanceMoney.length)
            return 0;
        return enhanceMoney[enhanceLevel];
    }

    public Equipment getEquip(int id) {
        return (Equipment) equipsById.get(id);
    }

    public void loadEnhanceMoney() {
        try {
            Document document = XmlUtil.parseResource("res/gamedata/equipmoney.xml");
            Element root = document.getDocumentElement();
            Logger2.logMessage("开始载入强化装备<<<<<<<<<<<<<<<<<<<");
            Element[] elements;
            elements = XmlUtil.getChildren(root, "equip");
            int[] enhanceMoneyList = new int[0];
            for (Element enhanceMoneyNode : elements) {
                // Grows by one per element, so the money on the first equip element sits at level
                // 0 and document order is kept.
                enhanceMoneyList = Arrays.copyOf(enhanceMoneyList, enhanceMoneyList.length + 1);
                enhanceMoneyList[enhanceMoneyList.length - 1] = Integer.parseInt(enhanceMoneyNode.getAttribute("money"));
            }
            // Assigned only after every element parses; a bad money attribute jumps to the catch
            // and leaves the previous array in place.
            enhanceMoney = enhanceMoneyList;

        } catch (Exception e) {
            Logger2.logError("error in load equipments", e);
        }

    }

    public String loadEquips() {
        File file = new File("res/gamedata/equips.xml");
        try {
            Document document = XmlUtil.parseFile(file);
            Element root = document.getDocumentElement();
            Logger2.logMessage("开始载入装备<<<<<<<<<<<<<<<<<<<");
            Element[] elements;
            elements = XmlUtil.getChildren(root, "Equip");
            for (Element equipNode : elements) {
                Equipment _new = new Equipment();
                _new.loadFromXml(equipNode);
                // A repeated id replaces the map entry with the new object, and the displaced
                // object is reloaded from the same node so references already held to it see the
                // new data.
                Equipment old = (Equipment) equipsById.put(_new.getUniqueId(), _new);
                if (old != null)
                    old.loadFromXml(equipNode);
            }
            // Returns the status text for the file. Any exception, such as an equip failing its
            // own checks in loadFromXml, stops the loop and reports failure, while equips already
            // put stay in the map.
            return GameHints.logFileStatus(file, true);
        } catch (Exception e) {
            Logger2.logError("error in load equipments", e);
            return GameHints.logFileStatus(file, false);
        }

    }

    public List getAllEquips() {
        // Builds a new list on each call, so changes to it don't touch the map.
        return new ArrayList(equipsById.values());
    }

}
