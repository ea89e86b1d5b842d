/*
 * Singleton store of game data tables read from XML resource files: hero experience and base
 * stats, monster templates and groups, PvP score bands, mercenary hire configs per script, dungeon
 * chest rewards and NPC descriptions. Each load method builds a local table first and assigns the
 * field only after the whole file parses, so a failed load logs the error and keeps the previous
 * table. loadSceneActors sorts a scene's actors into NPCs, monsters, portals and chests, registers
 * NPCs in npcsById and chapter NPCs in chaptersByKey, then passes the lists to the Area.
 * loadNpcDescs only enriches NPCs already registered, so scenes loaded earlier receive the
 * descriptions. Getters read the fields directly, so their load method must have run first.
 */
package com.telrelix.arpg.domain.loader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.telrelix.arpg.domain.actor.GameDataEntity;
import com.telrelix.arpg.domain.actor.MonsterGroup;
import com.telrelix.arpg.domain.actor.MonsterTemplate;
import com.telrelix.arpg.domain.actor.Monster;
import com.telrelix.arpg.domain.actor.Npc;
import com.telrelix.arpg.domain.actor.Portal;
import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.dungeon.DungeonConfig;
import com.telrelix.arpg.domain.loader.config.MercenaryHireInfo;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.XmlUtil;

public class GameDataManager implements GameServices {
	public static final String NPC_DESC_PATH = "quest/npcDesc.xml";
	/**
	 * Group id to MonsterGroup; null until loadMonsterGroups succeeds.
	 */
	private Map monsterGroups;
	/**
	 * Chest id to int[] laid out as {refresh, times, reward values...}; see loadDungeonChests.
	 */
	private HashMap chestRewards;
	private HashMap scriptInvites;
	/**
	 * Rows of seven floats: {min score, max score, damage, hurt, crit, lvlmin, lvlmax}.
	 */
	private float[][] pvpScoreTable;
	/**
	 * Keyed by NPC English name and filled across every loaded scene; a later NPC with the same
	 * name replaces the earlier entry.
	 */
	public Map npcsById = new HashMap();
	/**
	 * NPCs whose English name starts with "chapter", looked up by a dungeon's remark.
	 */
	private Map chaptersByKey = new HashMap();
	
	private Map npcDescs = new HashMap();
	private Map monstersById = new HashMap();
	private static GameDataManager instance;
	static {
		instance = new GameDataManager();
	}

	private GameDataManager() {
	}

	public static GameDataManager getInstance() {
		return instance;
	}

	/** 英雄经验表 */
	public static int[] heroExpTable;

	/**
	 * The table is indexed by level minus one; levels below 1 clamp to 1 (lvl 0 reads index 0),
	 * and a level past the table length throws ArrayIndexOutOfBoundsException.
	 */
	public static int getHeroExp(int lvl) {
		if (lvl < 1)
			lvl = 1;
		return heroExpTable[lvl - 1];
	}

	/**
	 * The table size equals the number of exp elements, so their lvl values must cover 1..n; a lvl
	 * outside that range throws, is logged, and the old table stays.
	 */
	public static String loadHeroExp() {
		File file = new File("res/playerrelation/heroexp.xml");
		try {
			Document doc = XmlUtil.loadDocument(file);
			Element root = doc.getDocumentElement();
			Element[] exps = XmlUtil.getChildren(root, "exp");
			int[] _heroExpTable = new int[exps.length];
			for (Element element : exps) {
				int index = Integer.parseInt(XmlUtil.getAttribute(element, "lvl"));
				int exp = Integer.parseInt(XmlUtil.getAttribute(element, "needexp"));
				_heroExpTable[index - 1] = exp;
			}
			heroExpTable = _heroExpTable;
		} catch (Exception e) {
			Logger2.logFatal(e);
			return GameHints.logFileStatus(file, false);
		}
		return GameHints.logFileStatus(file, true);
	}

	/** 英雄基础属性 */
	int[][] heroStats = new int[0][0];

	public MonsterGroup getMonsterGroup(int groupid) {
		return (MonsterGroup) monsterGroups.get(groupid);
	}
	
	/**
	 * The dungeon's remark must equal the chapter NPC's English name.
	 */
	public Npc getChapter(DungeonConfig dungeon) {
		return (Npc) chaptersByKey.get(dungeon.getRemark());
	}


	public Npc getNpc(String npcName) {
		if (npcsById.containsKey(npcName)) {
			return (Npc) npcsById.get(npcName);
		}
		return null;
	}

	/**
	 * Reads heroStats[lvl] with no bounds check; the eight attributes take columns 0 to 7 in the
	 * order loadHeroStats writes them.
	 */
	public List createHeroAttributes(int lvl, byte occupation) {
		int[] stat = heroStats[lvl];
		List atts = new ArrayList(8);
		atts.add(new Attribute(AttributeType.DAMAGE, stat[0])); // 攻击
		atts.add(new Attribute(AttributeType.DEFEND, stat[1])); // 防护
		atts.add(new Attribute(AttributeType.MAXHP, stat[2])); // 血量
		atts.add(new Attribute(AttributeType.SPEED, stat[3])); // 先攻
		atts.add(new Attribute(AttributeType.ACCURACY, stat[4])); // 命中
		atts.add(new Attribute(AttributeType.EVASION, stat[5])); // 闪避
		atts.add(new Attribute(AttributeType.CRIT, stat[6])); // 暴击
		atts.add(new Attribute(AttributeType.TENACITY, stat[7])); // 韧性
		return atts;
	}

	/**
	 * Builds one Monster per seat 0..5 that holds a template, skipping empty seats, so the list
	 * can be shorter than six; a null group yields an empty list. Requires getPlaces() to have at
	 * least six entries.
	 */
	public List createSkillEffects(MonsterGroup mg) {
		List subs = new ArrayList(6);

		if (null == mg)
			return subs;
		for (byte i = 0; i < 6; i++) {
			MonsterTemplate m = mg.getPlaces()[i];
			if (m == null)
				continue;
			// The seat index serves as id and effect seat; the name is replaced afterwards with
			// the template's animation value.
			Monster sub = Monster.create(i, "sub" + i, m.getName(),
					mg.getId(), m);
			sub.getEffects().setSeat(i);
			subs.add(sub);
			sub.setName(m.getAnimation());
			sub.setScore(mg.getScore());
		}
		return subs;
	}

	public List listNone(String a, String b) {
		return null;

	}

	public void updateNpcState(String npcName, byte state) {
	}

	public void loadSceneActors(Area area, Element sceneInfo) {
		Element actorList = XmlUtil.getChild(sceneInfo, "ActorList");
		Element[] actors = XmlUtil.getChildren(actorList, "Actor");
		Element gates = XmlUtil.getChild(sceneInfo, "GateWay");
		Element[] gs = XmlUtil.getChildren(gates, "GateItem");
		List npcs = new ArrayList();
		List monsters = new ArrayList();
		List doors = new ArrayList();
		List chests = new ArrayList();
		// Each actor is parsed in its own try, so one bad actor is logged and skipped while the
		// rest still load.
		for (Element element : actors) {
			try {
				int gameDataId = Integer.parseInt(XmlUtil
						.getAttribute(element, "gameDataId"));
				int classID = Integer
						.parseInt(XmlUtil.getAttribute(element, "classId"));

				// classId 3 makes a portal, 18 to 20 a chest entity typed by its classId;
				// otherwise gameDataId decides: 1 is an NPC, above 30 a monster, anything else is
				// dropped. Example: classId 5, gameDataId 40 becomes a monster.
				switch (classID) {
				case 3:
					Portal door = new Portal();
					door.parseCommon(element);
					door.getSource().setSceneName(area.getFileName());
					doors.add(door);
					break;
				case 18:
				case 19:
				case 20:
					GameDataEntity dataEntity = new GameDataEntity();
					dataEntity.parseCommon(element);
					chests.add(dataEntity);
					dataEntity.getSource().setSceneName(area.getFileName());
					dataEntity.setType(classID);
					// A negative chest id is reset to 0 and logged, but the chest is still kept.
					if(dataEntity.getGameDataId()<0){
						dataEntity.setGameDataId(0);
						Logger2.logFatal(new Exception("scene chest id error "+area.getFileName()+" "+dataEntity.getEnName()));
					}
					break;
				default:
					if (gameDataId == 1) {
						Npc npc = new Npc();
						npc.parseCommon(element);
						npc.getSource().setSceneName(area.getFileName());
						npcs.add(npc);
						npcsById.put(npc.getEnName(), npc);
						// For areas with status 0 each NPC gets event 0 with the area, its level,
						// its rank and TRUE; monsters below receive the same event.
						if (area.getStatus() == 0) {
							npc.dispatchEvent((byte) 0,
									new Object[] { area, npc.getLevel(), npc.getRank(),
											Boolean.TRUE });
						}

						// "chapter" NPCs become visible and registered by name, "shixiang_" NPCs
						// get no extra step, and "bigmap_" NPCs are marked finished.
						if (npc.getEnName().startsWith("chapter")) {
							npc.setVisible(true);
							chaptersByKey.put(npc.getEnName(), npc);
						} else if (npc.getEnName().startsWith("shixiang_")) {
						} else if(npc.getEnName().startsWith("bigmap_")){
							npc.markFinished();
						}
					} else if (gameDataId > 30) {
						// 怪物
						Monster monsterold = new Monster();
						monsterold.parseXml(element, area);
						monsters.add(monsterold);
						monsterold.getSource().setSceneName(area.getFileName());
						if (area.getStatus() == 0) {
							monsterold.dispatchEvent((byte) 0,
									new Object[] { area, monsterold.getLevel(),
											monsterold.getRank(), Boolean.TRUE });
						}
					}
				}

			} catch (Exception e) {
				Logger2.logFatal(e);
			}

		}
		// Runs after the actor pass because it needs the filled portal list. Each GateItem is
		// matched by ActorId, parsed as a short, to the first portal with that id; gate items with
		// no match are ignored.
		for (Element element : gs) {
			try {
				Iterator doorit = doors.iterator();
				while (doorit.hasNext()) {
					Portal door = (Portal) doorit.next();
					if (Short.parseShort(XmlUtil.getAttribute(element, "ActorId")) == door
							.getId()) {
						try {
							door.parseXml(element);
						} catch (Exception e) {
							Logger2.logError("scene[" + area.getFileName()
									+ "] load door[" + door.getId()
									+ "] scene is error...", e);
						}
						break;
					}

				}

			} catch (Exception e) {
				Logger2.logError("scene[" + area.getFileName()
						+ "] load doors scene is error...", e);
			}

		}
		// The area setters receive, in order, NPCs, monsters, portals and chests, as mapped here.
		area.setObjects(npcs);
		area.setNpcs(monsters);
		area.setUnits(doors);
		area.setPoints(chests);
	}

	/**
	 * 获得对应评分的占位
	 * 
	 * @param score
	 * @param lvl
	 * @return {伤害,受伤,暴击}
	 */
	public float[] getPvpScore(float score, int lvl) {
		for (float[] ss : pvpScoreTable) {
			if (lvl >= ss[5] && lvl <= ss[6])
				if (score >= ss[0] && score < ss[1])
					return Arrays.copyOfRange(ss, 2, 5);
		}
		return Arrays.copyOfRange(
				pvpScoreTable[pvpScoreTable.length - 1], 2, 5);
	}

	public MonsterTemplate getMonster(int monsterid) {
		return (MonsterTemplate) monstersById.get(monsterid);
	}

	/**
	 * The first pass builds fresh templates. On reload, a second pass re-parses each element into
	 * the existing template with the same uniqueID, so objects already holding that template see
	 * the new data; ids absent from the new file drop out of the map.
	 */
	public String loadMonsters() {
		File file = new File("res/monster/monster.xml");
		try {
			Document doc = XmlUtil.loadDocument(file);
			Element root = doc.getDocumentElement();
			Map _monstersById = new HashMap();
			Element[] monsters = XmlUtil.getChildren(root, "Mob");
			for (Element element : monsters) {
				MonsterTemplate monster = new MonsterTemplate();
				monster.parseXml(element);
				_monstersById.put(monster.getUniqueId(), monster);
			}
			if (monstersById != null && monstersById.size() > 0) {
				for (Element element : monsters) {
					int id = Integer
							.parseInt(XmlUtil.getAttribute(element, "uniqueID"));
					MonsterTemplate monster = (MonsterTemplate) monstersById
							.get(id);
					if (monster == null) {
						monster = new MonsterTemplate();
					}
					monster.parseXml(element);
					_monstersById.put(monster.getUniqueId(), monster);
				}

			}
			monstersById = _monstersById;
		} catch (Exception e) {
			Logger2.logFatal(e);
			return GameHints.logFileStatus(file, false);
		}
		return GameHints.logFileStatus(file, true);
	}

	/**
	 * Monsters are loaded before groups; hero tables, chests and NPC descriptions are not touched
	 * here.
	 */
	public void reloadAll(String worldcode) {
		loadMonsters();
		loadMonsterGroups();
		loadPvpScores();
		loadScriptInvites();
	}

	/**
	 * Same two-pass pattern as loadMonsters: on reload, existing groups with a matching id are
	 * re-parsed in place and kept.
	 */
	public String loadMonsterGroups() {
		File file = new File("res/monster/monstergroup.xml");
		try {
			Document doc = XmlUtil.loadDocument(file);
			Element root = doc.getDocumentElement();
			Logger2.logMessage("load monsters groups <<<<<<<<<<<<<<<");
			Map _monstersGroups = new HashMap();
			Element[] monsters = XmlUtil.getChildren(root, "Group");
			for (Element element : monsters) {
				MonsterGroup monster = new MonsterGroup();
				monster.parseXml(element);
				_monstersGroups.put(monster.getId(), monster);
			}
			if (monsterGroups != null && monsterGroups.size() > 0) {
				for (Element element : monsters) {
					int id = Integer.parseInt(XmlUtil.getAttribute(element, "id"));
					MonsterGroup monster = (MonsterGroup) monsterGroups
							.get(id);
					if (monster == null) {
						monster = new MonsterGroup();
					}
					monster.parseXml(element);
					_monstersGroups.put(monster.getId(), monster);
				}

			}
			monsterGroups = _monstersGroups;
		} catch (Exception e) {
			Logger2.logFatal(e);
			return GameHints.logFileStatus(file, false);
		}
		return GameHints.logFileStatus(file, true);
	}

	/**
	 * The path is worldcode concatenated directly with NPC_DESC_PATH, so worldcode needs its
	 * trailing separator. The local map shadows the field and replaces it only after the loop
	 * finishes.
	 */
	public String loadNpcDescs(String worldcode) {
		File file = new File(worldcode + NPC_DESC_PATH);
		Map npcDescs = new HashMap();
		try {
			Document doc = XmlUtil.loadDocument(file);

			Element root = doc.getDocumentElement();
			Element[] eList = XmlUtil.getChildren(root, "desc");
			for (Element element : eList) {
				String npcId = XmlUtil.getAttribute(element, "npcId");
				String content = XmlUtil.getAttribute(element, "content");
				byte direction = Byte.parseByte(XmlUtil.getAttribute(element, "direction"));
				String music = XmlUtil.getAttribute(element, "music");
				String npcType = XmlUtil.getAttribute(element, "npc_type");
				npcDescs.put(npcId, content);

				// Pushes content, music, npc_type and direction onto the registered NPC;
				// descriptions for NPCs not yet loaded stay only in the map.
				Npc n = (Npc) npcsById.get(npcId);
				if (n != null) {
					n.setSuffix(content);
					n.setPrefix(music);
					n.setDescription2(npcType);
					n.setType2(direction);
				}
			}
			this.npcDescs = npcDescs;
		} catch (Exception e) {
			Logger2.logError("load npc desc is error...", e);
			return GameHints.logFileStatus(file, false);
		}
		return GameHints.logFileStatus(file, true);
	}

	/**
	 * A missing id or null content falls back to the NPC_DEFAULT_DESC hint.
	 */
	public String getNpcDesc(String npcId) {
		String desc = null;
		if (npcDescs.containsKey(npcId)) {
			desc = (String) npcDescs.get(npcId);
		}
		return desc == null ? GameHints.getHint("NPC_DEFAULT_DESC") : desc;
	}

	/**
	 * Skips the two header slots; stored {1,3,500,800} returns {500,800}. An unknown id prints a
	 * message and returns a two-element array of zeros.
	 */
	public int[] getChestRewards(int chestId) {
		int[] rewards = (int[]) chestRewards.get(chestId);
		if (rewards == null) {
			System.out.println("chestId " + chestId + " not exist");
			return new int[2];
		}
		return Arrays.copyOfRange(rewards, 2, rewards.length);
	}

	public String getSummary() {
		return "";
	}

	/**
	 * Linear scan in HashMap order comparing each NPC's description, returning the first match
	 * found.
	 */
	public Npc getQuestByName(String npcName) {
		for (Iterator iterator = npcsById.values().iterator(); iterator
				.hasNext();) {
			Npc npc = (Npc) iterator.next();
			if (npc.getDescription().equals(npcName)) {
				return npc;
			}
		}
		return null;
	}

	/**
	 * Allocates count+1 rows so levels 1..count index directly; with three elements, rows 0 to 3
	 * exist. Any lvl above count throws, the error is logged, and heroStats keeps its old value.
	 */
	public void loadHeroStats() {
		File file = new File("res/playerrelation/herostats.xml");
		int[][] stats = new int[0][0];
		try {
			Document doc = XmlUtil.loadDocument(file);

			Element root = doc.getDocumentElement();
			Element[] attributes = XmlUtil.getChildren(root, "stats");
			stats = new int[attributes.length + 1][9];
			for (Element element : attributes) {
				int lvl = Integer.parseInt(XmlUtil.getAttribute(element, "lvl"));
				int att = Integer.parseInt(XmlUtil.getAttribute(element, "att"));
				int def = Integer.parseInt(XmlUtil.getAttribute(element, "def"));
				int hp = Integer.parseInt(XmlUtil.getAttribute(element, "hp"));
				int spe = Integer.parseInt(XmlUtil.getAttribute(element, "spe"));
				int hit = Integer.parseInt(XmlUtil.getAttribute(element, "hit"));
				int dod = Integer.parseInt(XmlUtil.getAttribute(element, "dod"));
				int cri = Integer.parseInt(XmlUtil.getAttribute(element, "cri"));
				int res = Integer.parseInt(XmlUtil.getAttribute(element, "res"));
				stats[lvl][0] = att;
				stats[lvl][1] = def;
				stats[lvl][2] = hp;
				stats[lvl][3] = spe;
				stats[lvl][4] = hit;
				stats[lvl][5] = dod;
				stats[lvl][6] = cri;
				stats[lvl][7] = res;

			}
			heroStats = stats;
		} catch (Exception e) {
			Logger2.logFatal(e);
		}
	}

	/**
	 * Each heroscore element is a level band whose score children become one row each; the array
	 * grows by the band's child count and count tracks the next free row.
	 */
	public void loadPvpScores() {
		File file = new File("res/playerrelation/pvescore.xml");
		try {
			Document doc = XmlUtil.loadDocument(file);
			float[][] pvpScore = new float[0][7];
			Element[] pvps = XmlUtil.getChildren(doc.getDocumentElement(), "heroscore");
			int count = 0;
			for (Element pvp : pvps) {
				float lvlmin = Float.parseFloat(XmlUtil.getAttribute(pvp, "lvlmin"));
				float lvlmax = Float.parseFloat(XmlUtil.getAttribute(pvp, "lvlmax"));
				Element[] pots = XmlUtil.getChildren(pvp, "score");
				pvpScore = Arrays.copyOf(pvpScore, pvpScore.length
						+ pots.length);
				for (int i = 0; i < pots.length; i++) {
					Element pot = pots[i];
					pvpScore[count] = new float[7];
					float min = Float.parseFloat(XmlUtil.getAttribute(pot, "min"));
					float max = Float.parseFloat(XmlUtil.getAttribute(pot, "max"));
					float damage = Float.parseFloat(XmlUtil.getAttribute(pot, "damage"));
					float hurt = Float.parseFloat(XmlUtil.getAttribute(pot, "hurt"));
					float crit = Float.parseFloat(XmlUtil.getAttribute(pot, "crit"));
					pvpScore[count][0] = min;
					pvpScore[count][1] = max;
					pvpScore[count][2] = damage;
					pvpScore[count][3] = hurt;
					pvpScore[count][4] = crit;
					pvpScore[count][5] = lvlmin;
					pvpScore[count][6] = lvlmax;
					count++;
				}

			}
			pvpScoreTable = pvpScore;
		} catch (Exception e) {
			Logger2.logFatal(e);
		}

	}

	public MercenaryHireInfo getScriptInvite(String script) {

		return (MercenaryHireInfo) scriptInvites.get(script);
	}

	/**
	 * Keyed by each config's script; a repeated script keeps the later config.
	 */
	public String loadScriptInvites() {
		File file = new File("res/member/ScriptEndInvite.xml");
		try {
			Document doc = XmlUtil.loadDocument(file);

			Element root = doc.getDocumentElement();

			Element[] patrons = XmlUtil.getChildren(root, "config");

			HashMap _scriptinvites = new HashMap();
			for (int i = 0; i < patrons.length; i++) {
				Element patron = patrons[i];
				MercenaryHireInfo patronInfo = new MercenaryHireInfo();
				patronInfo.loadFromXml(patron);
				_scriptinvites.put(patronInfo.getScript(), patronInfo);
			}
			scriptInvites = _scriptinvites;
		} catch (Exception e) {
			Logger2.logFatal(e);
			return GameHints.logFileStatus(file, false);
		}
		return GameHints.logFileStatus(file, true);
	}

	/**
	 * Each reward value must be a comma-separated int in 0..200000; any other value throws,
	 * aborting the whole load so the previous chest table stays.
	 */
	public String loadDungeonChests() {
		File file = new File("res/dungeon/DungeonChest.xml");
		try {
			Document doc = XmlUtil.loadDocument(file);
			Element root = doc.getDocumentElement();
			Element[] chests = XmlUtil.getChildren(root, "Chest");
			HashMap rewards = new HashMap();
			for (Element chest : chests) {
				int id = Integer.parseInt(XmlUtil.getAttribute(chest, "id"));

				byte rareCode = Byte.parseByte(XmlUtil.getAttribute(chest, "refresh"));
				byte chestType = Byte.parseByte(XmlUtil.getAttribute(chest, "times"));
				String[] maestro = XmlUtil.getAttribute(chest, "reward")
						.split("\\,");
				int[] rewa = new int[maestro.length + 2];
				rewards.put(id, rewa);
				rewa[0] = rareCode;
				rewa[1] = chestType;
				for (int i = 0; i < maestro.length; i++) {
					int money = Integer.parseInt(maestro[i]);
					if (money > 200000 || money < 0) {
						throw new RuntimeException("money value of "
								+ maestro[i] + " not valid!");
					}
					rewa[i + 2] = money;
				}
			}
			chestRewards = rewards;
		} catch (Exception e) {
			Logger2.logFatal(e);
			return GameHints.logFileStatus(file, false);
		}
		return GameHints.logFileStatus(file, true);
	}
}
