/*
 * Loads mercenary configuration tables from XML files under a game directory and serves lookups
 * and mercenary creation from them. loadMercenaries, loadLevelStats and loadGodship must run
 * before getPrototype, getScore, getLevelStat, getGodshipStat or getChip, which otherwise have no
 * data behind them. Prototypes are keyed by unique id, and the score, godship, chip and level
 * tables are read with 1-based row and quality indexes. Creation builds a mercenary from a
 * prototype, then notifies the player's mercenary listener. Synergy matching checks a prototype's
 * synergies against a sorted array of team unique ids.
 */
package com.telrelix.arpg.domain.mercenary;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.RandomUtil;
import com.telrelix.util.time.XmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MercenaryManager implements GameServices {
	/**
	 * Each path is appended straight to the game directory string, so the directory must end with
	 * a separator.
	 */
	public static final String MERCENARY_XML = "member/Mercenary.xml";
	public static final String STATS1_XML = "member/Mercenarystats1.xml";
	public static final String STATS2_XML = "member/Mercenarystats2.xml";
	public static final String STATS3_XML = "member/Mercenarystats3.xml";
	public static final String STATS4_XML = "member/Mercenarystats4.xml";
	public static final String STATS5_XML = "member/Mercenarystats5.xml";
	public static final String GODSHIP_XML = "member/Godship.xml";

	public static final String SCORE_XML = "member/Mercenaryscore.xml";
	public static final String CHIP_XML = "member/Mercenarychip.xml";
	private static MercenaryManager instance = null;
	/**
	 * Keyed by each prototype's uniqueId, filled by loadMercenaries and replaced as a whole on a
	 * successful reload.
	 */
	private Map prototypes;
	/**
	 * 神舰强化属性[强化等级][品质]
	 */
	private List godshipStats;
	/**
	 * 评分[行][品质]
	 */
	private List scoreStats;
	/**
	 * 芯片数据[行]{employ, upgradechip, upgradegodship}
	 */
	private int[][] chipStats;
	/**
	 * 和谐加成
	 */
	private Synergy[] synergies;
	/**
	 * 等级属性, 按表序号1-5存放[等级][属性]
	 */
	private Map levelStats = new HashMap();

	private MercenaryManager() {
	}

	/**
	 * Each stats element's lvl (1-based) picks its row, and the eight columns follow the att, def,
	 * hp, spe, hit, dod, cri, res order. The array length is the element count, so levels must run
	 * from 1 to count: three elements with lvl 1, 2, 3 fill rows 0, 1, 2. Any parse or index error
	 * is logged, and the table built so far is returned, or null if parsing failed before
	 * allocation.
	 */
	private int[][] readStats(String gamedir, String s) {
		int[][] stats = null;
		try {
			Document dc = XmlUtil.parseXml(new File(gamedir + s));
			Element e = dc.getDocumentElement();
			Element[] ies = XmlUtil.getChildren(e, "stats");
			stats = new int[ies.length][8];
			for (Element ele : ies) {
				int row = Integer.parseInt(XmlUtil.getText(ele, "lvl"));
				stats[row - 1] = new int[] { Integer.parseInt(XmlUtil.getText(ele, "att")), Integer.parseInt(XmlUtil.getText(ele, "def")), Integer.parseInt(XmlUtil.getText(ele, "hp")),
						Integer.parseInt(XmlUtil.getText(ele, "spe")), Integer.parseInt(XmlUtil.getText(ele, "hit")), Integer.parseInt(XmlUtil.getText(ele, "dod")), Integer.parseInt(XmlUtil.getText(ele, "cri")),
						Integer.parseInt(XmlUtil.getText(ele, "res")) };
			}
		} catch (Exception e) {
			Logger2.logError("error in load petStats", e);
		}
		return stats;
	}

	public static MercenaryManager getInstance() {
		if (instance == null) {
			instance = new MercenaryManager();
		}
		return instance;
	}

	/**
	 * Each Mercenary element adds one row {employ, upgradechip, upgradegodship}, in file order.
	 * getChip picks rows by quality - 1, so the row order decides which quality a row serves, not
	 * the employ value. On failure the previous chipStats stays.
	 */
	private void loadChip(String gamedir) {
		Logger2.logMessage("开始载入" + CHIP_XML + "<<<<<<<<<<<<<<<");
		try {
			Document dc = XmlUtil.parseXml(new File(gamedir + CHIP_XML));
			Element root = dc.getDocumentElement();
			Element[] ies = XmlUtil.getChildren(root, "Mercenary");
			int[][] stats = new int[0][];
			for (Element ele : ies) {
				int index = Integer.parseInt(ele.getAttribute("employ"));
				int[] s = new int[] { index, Integer.parseInt(ele.getAttribute("upgradechip")), Integer.parseInt(ele.getAttribute("upgradegodship")) };
				stats = Arrays.copyOf(stats, stats.length + 1);
				stats[stats.length - 1] = s;
			}
			this.chipStats = stats;
			Logger2.logMessage("load " + CHIP_XML + " success");
		} catch (Exception e) {
			Logger2.logError("load " + CHIP_XML + " failed", e);
		}
	}

	/**
	 * Each stats element gives one row of five values, quality1 to quality5; on failure the error
	 * is logged and the earlier scoreStats stays.
	 */
	private void loadScore(String gamedir) {
		try {
			Document dc = XmlUtil.parseXml(new File(gamedir + SCORE_XML));
			Element e = dc.getDocumentElement();
			Element[] ies = XmlUtil.getChildren(e, "stats");
			List result = new ArrayList();
			for (Element ele : ies) {
				int[] s = new int[] { Integer.parseInt(ele.getAttribute("quality1")), Integer.parseInt(ele.getAttribute("quality2")), Integer.parseInt(ele.getAttribute("quality3")), Integer.parseInt(ele.getAttribute("quality4")),
						Integer.parseInt(ele.getAttribute("quality5")) };
				result.add(s);
			}
			this.scoreStats = result;
		} catch (Exception e) {
			Logger2.logError("error in load loadMerFightData", e);
		}
	}

	/**
	 * Both indexes are 1-based: getScore(2, 3) reads the third quality column of the second row.
	 */
	public int getScore(int rowid, int column) {
		return ((int[]) scoreStats.get(rowid - 1))[column - 1];
	}

	public Mercenary createMercenary(int prototypeId, Player player) {
		return createMercenary(prototypeId, player, true);
	}

	/**
	 * The prototype is looked up by its unique id and must exist, since its fields are read
	 * without a check. When data is true, state is saved to a new map and the id gets a fallback;
	 * otherwise the id is the owner's id plus a random offset with no fallback.
	 */
	public Mercenary createMercenary(int prototypeId, Player player, boolean data) {
		MercenaryPrototype mp = (MercenaryPrototype) prototypes.get(prototypeId);
		Mercenary merc = new Mercenary(mp, player);
		merc.setOwnerId(player.getId());
		// 计算属性
		merc.setQuality(mp.getQuality());
		merc.recalcAttributes(player.getWeight(), true);
		merc.getStats().setSkills(mp.getSkills());
		// Talents 1, 2, 4 and 5 each add a fixed attribute set; talent 3 and any other value add
		// none.
		switch (mp.getTalent()) {
			case 1:
				merc.getAttributes().applyAttributes(GameConstants.ATTRIBUTE_SET_A);
				break;
			case 2:
				merc.getAttributes().applyAttributes(GameConstants.ATTRIBUTE_SET_B);
				break;
			case 4:
				merc.getAttributes().applyAttributes(GameConstants.ATTRIBUTE_SET_C);
				break;
			case 5:
				merc.getAttributes().applyAttributes(GameConstants.ATTRIBUTE_SET_D);
				break;
			default:
				break;
		}
		for (Integer i : (List<Integer>) mp.getEquipIds()) {
			// Each equip id becomes a new item, enhanced with the prototype's talk id and 0, and
			// goes into the mercenary's group.
			Equipment2 equip = ItemFactory.enhanceEquip(ItemFactory.createEquip(i), mp.getTalkId(), 0);
			merc.getGroup().equip(equip);
		}
		merc.getAttributes().setHpPercent(100);
		if (data) {
			Map map = new HashMap();
			DataMap dm = new DataMap(map);
			// State is saved before the id is set, so the id is put into the map afterwards.
			merc.saveData(dm);
			// If owner id plus offset is below 127 (owner 0 plus offset 5 gives 5), a value from
			// RandomUtil.nextInt(1073741823) is used instead.
			int id = player.getId() + RandomUtil.nextInt(1, 127);
			if (id < 127) {
				id = RandomUtil.nextInt(1073741823);
			}
			merc.setId(id);
			map.put("id", id);
		} else {
			merc.setId(RandomUtil.nextInt(1, 127) + player.getId());
		}
		// The listener is told only after the id and equipment are set, and is skipped when
		// absent.
		if (player.getMercenaries().getListener() != null) {
			player.getMercenaries().getListener().onMercenaryCreated(merc);
		}
		return merc;
	}

	public MercenaryPrototype getPrototype(int id) {
		return (MercenaryPrototype) prototypes.get(id);
	}

	/**
	 * Returns the prototype's synergies whose hero unique ids all appear in heroes. heroes must be
	 * sorted ascending for the binary search: with {3,7,9}, a synergy needing {3,9} matches and
	 * one needing {3,5} does not.
	 */
	public List findSynergies(MercenaryPrototype mp, int[] heroes) {
		ArrayList result = new ArrayList(3);
		List tsynergies = mp.getSynergies();
		for (Iterator iter = tsynergies.iterator(); iter.hasNext();) {
			Synergy element = (Synergy) iter.next();
			// binary-search
			boolean run = true;
			int[] hes = element.getHeroes();
			for (int s : hes) {
				if (Arrays.binarySearch(heroes, s) < 0) {
					run = false;
					break;
				}
			}
			if (run) {
				result.add(element);
			}
		}
		return result;
	}

	public Map getLevelStats() {
		return levelStats;
	}

	/**
	 * Uses a linear scan because the map is keyed by unique id, not id. Returns -1 when no
	 * prototype has the id, and narrows the unique id to short.
	 */
	public short findUniqueId(short id) {
		for (Iterator iter = prototypes.values().iterator(); iter.hasNext();) {
			MercenaryPrototype o = (MercenaryPrototype) iter.next();
			if (o.getId() == id) {
				return (short) o.getUniqueId();
			}
		}
		return -1;
	}

	/**
	 * Chip data loads first; loadChip traps its own errors, so a chip failure does not stop the
	 * godship table load. A godship failure leaves the earlier godshipStats.
	 */
	public void loadGodship(String gamedir) {
		try {
			loadChip(gamedir);
			Logger2.logMessage("开始载入" + GODSHIP_XML + "<<<<<<<<<<<<<<<");
			Document dc = XmlUtil.parseXml(new File(gamedir + GODSHIP_XML));
			List list = new ArrayList();
			Element e = dc.getDocumentElement();
			Element[] ies = XmlUtil.getChildren(e, "stats");
			for (Element ele : ies) {
				int[] s = new int[] { Integer.parseInt(ele.getAttribute("quality1")), Integer.parseInt(ele.getAttribute("quality2")), Integer.parseInt(ele.getAttribute("quality3")), Integer.parseInt(ele.getAttribute("quality4")),
						Integer.parseInt(ele.getAttribute("quality5")) };
				list.add(s);
			}
			godshipStats = list;
			Logger2.logMessage("load " + GODSHIP_XML + " success");
		} catch (Exception e) {
			Logger2.logError("load " + GODSHIP_XML + " failed", e);
		}
	}

	/**
	 * The first pass clears every member's chemistry and collects the team's unique ids, so all
	 * members are reset before any synergy is added. The second pass gives each member every
	 * synergy of its prototype whose heroes are all on the team.
	 */
	public void assignSynergies(List list) {
		int[] heroes = new int[list.size()];
		int j = -1;
		for (Mercenary i : (List<Mercenary>) list) {
			i.clearChemistry();
			j++;
			j = (byte) j;
			heroes[j] = i.getTemplate().getUniqueId();
		}
		// Required because findSynergies binary-searches this array.
		Arrays.sort(heroes);
		for (Mercenary i : (List<Mercenary>) list) {
			List l = findSynergies(i.getTemplate(), heroes);
			for (Synergy s : (List<Synergy>) l) {
				i.addChemistry(s);
			}
		}
	}

	/**
	 * Builds a fresh map keyed by unique id and swaps it in only if every element parses; a later
	 * duplicate unique id replaces the earlier one. loadScore traps its own errors, so a bad score
	 * file does not block the swap. On failure the previous prototypes remain and a failure
	 * message is returned.
	 */
	public String loadMercenaries(String gamedir) {
		Map temp = new HashMap();
		String result = "";
		try {
			Document dc = XmlUtil.parseXml(new File(gamedir + MERCENARY_XML));
			Element[] ies = XmlUtil.getChildren(dc.getDocumentElement(), "Mercenary");
			for (Element e : ies) {
				MercenaryPrototype mpt = new MercenaryPrototype();
				mpt.loadXml(e);
				temp.put(mpt.getUniqueId(), mpt);
			}
			loadScore(gamedir);
			prototypes = temp;
			result = "load  Mercenary.xml success!";
		} catch (Exception e) {
			Logger2.logError("error in load petPrototype", e);
			result = "load Mercenary.xml FAILED!";
		}
		return result;
	}

	public int[] getChip(int quality) {
		return chipStats[quality - 1];
	}

	/**
	 * The table is chosen by quality (keys 1 to 5) and the row by 1-based level. The row is
	 * returned as a copy, so callers may change its eight values without touching the shared
	 * table.
	 */
	public int[] getLevelStat(int quality, int lv) {
		int[] stats = ((int[][]) levelStats.get(quality))[lv - 1];
		return Arrays.copyOf(stats, stats.length);
	}

	/**
	 * Rows are strengthening levels and columns are qualities, both 1-based.
	 */
	public int getGodshipStat(int lv, int quality) {
		return ((int[]) godshipStats.get(lv - 1))[quality - 1];
	}

	public Map getPrototypes() {
		return prototypes;
	}

	/**
	 * Table n is stored under key n, which getLevelStat treats as the quality; a file that failed
	 * to load leaves null or a partly filled table.
	 */
	public void loadLevelStats(String gamedir) {
		levelStats.put(1, readStats(gamedir, STATS1_XML));
		levelStats.put(2, readStats(gamedir, STATS2_XML));
		levelStats.put(3, readStats(gamedir, STATS3_XML));
		levelStats.put(4, readStats(gamedir, STATS4_XML));
		levelStats.put(5, readStats(gamedir, STATS5_XML));
	}

	/**
	 * Copies the prototypes into a new list sorted by ascending id, so the order does not depend
	 * on the map.
	 */
	public List getPrototypeList() {
		List list = new ArrayList();
		for (Iterator iter = prototypes.entrySet().iterator(); iter.hasNext();) {
			Entry entry = (Entry) iter.next();
			MercenaryPrototype mp = (MercenaryPrototype) entry.getValue();
			list.add(mp);
		}
		Collections.sort(list, new MercenaryComparator(this));
		return list;
	}

	/**
	 * Replaces the synergy array with an empty one and returns an empty string.
	 */
	public String resetSynergies() {
		String result = "";
		synergies = new Synergy[0];
		return result;
	}

	public Synergy[] getSynergies() {
		return synergies;
	}
}
