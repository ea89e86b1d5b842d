/*
 * Holds per-level star thresholds for five categories, read from XML files under a root path, and
 * rates a player's power against them. loadAll must run before getStarLevel or the getters, since
 * the tables stay null until then. It loads the files one at a time; on any exception it logs it
 * and returns an error string, and tables loaded before the failure stay in place. getStarLevel
 * computes a power value for the chosen category, takes the row for the player's weight minus one,
 * and turns the value into 1 to 5 stars.
 */
package com.telrelix.arpg.domain.strengthen;

import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 
 * 变强配置
 * 
 */
public class StrengthenConfig {

	/**
	 * 资源获取配置路径
	 */
	public static final String RESOURCE_CONFIG_PATH = "beStronger/resource.xml";

	/**
	 * 变强配置路径
	 */
	public static final String BE_STRONGER_CONFIG_PATH = "beStronger/beStronger.xml";

	/**
	 * 星级-装备
	 */
	public static final String EQUIP_STAR_PATH = "fightstar/equipstar.xml";

	/**
	 * 星级-法宝
	 */
	public static final String FABAO_STAR_PATH = "fightstar/fabaostar.xml";

	/**
	 * 星级-英雄
	 */
	public static final String HERO_STAR_PATH = "fightstar/herostar.xml";

	/**
	 * 星级-骑马
	 */
	public static final String HORSE_STAR_PATH = "fightstar/horsestar.xml";

	/**
	 * 星级-技能
	 */
	public static final String SKILL_STAR_PATH = "fightstar/skillstar.xml";
	/**
	 * 单例
	 */
	private static StrengthenConfig instance = new StrengthenConfig();

	/**
	 * 全部星级
	 */
	private int[][] equipStars;
	/**
	 * Each table has one row per stats element, in file order, and row i serves weight i+1. Each
	 * row holds the star5, star4, star3 and star2 thresholds in that order.
	 */
	private int[][] fabaoStars;
	private int[][] heroStars;
	private int[][] horseStars;
	private int[][] skillStars;

	/**
	 * The instance is created eagerly and is the only one; its tables are filled by loadAll.
	 */
	private StrengthenConfig() {
	}

	/**
	 * 获得单例
	 */
	public static StrengthenConfig getInstance() {
		return instance;
	}

	/**
	 * 读取一个star文件
	 * 
	 * @param path
	 * @param fileName
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	private int[][] loadStats(String path, String fileName) throws IOException, ParserConfigurationException, SAXException {
		// The array starts empty and grows by one per element, so a file with no stats elements
		// gives a zero-length table.
		int[][] stats = new int[0][];
		// path and fileName are joined with no separator, so path must end with its own separator.
		Element root = XmlUtil.parse(new File(path + fileName)).getDocumentElement();
		Element[] templates = XmlUtil.getChildren(root, "stats");
		for (int i = 0; i < templates.length; i++) {
			int[] iarr = new int[4];
			// A missing attribute reads as an empty string and parseInt throws, which ends the
			// whole load in loadAll's catch.
			iarr[0] = Integer.parseInt(templates[i].getAttribute("star5"));
			iarr[1] = Integer.parseInt(templates[i].getAttribute("star4"));
			iarr[2] = Integer.parseInt(templates[i].getAttribute("star3"));
			iarr[3] = Integer.parseInt(templates[i].getAttribute("star2"));
			stats = Arrays.copyOf(stats, stats.length + 1);
			stats[stats.length - 1] = iarr;
		}
		return stats;
	}

	/**
	 * 加载所有配置
	 * 
	 * @param path
	 *            父路径
	 */
	public String loadAll(String path) {
		try {
			equipStars = loadStats(path, EQUIP_STAR_PATH);
			fabaoStars = loadStats(path, FABAO_STAR_PATH);
			heroStars = loadStats(path, HERO_STAR_PATH);
			horseStars = loadStats(path, HORSE_STAR_PATH);
			skillStars = loadStats(path, SKILL_STAR_PATH);
			Logger2.logMessage("加载变强数据...end");
			return "加载我要变强成功";
		} catch (Exception e) {
			Logger2.logError("加载变强、资源获取相关数据...error", e);
			return "加载我要变强error";
		}
	}

	/**
	 * 根据战力获取某种类别星级，返回值分别为[星级，战力]
	 * 
	 * @param type
	 *            00装备 01出战英雄 02技能 03骑马 04法宝
	 * @param player
	 *            玩家
	 */
	public int[] getStarLevel(int type, Player player) {
		int[][] level = null;
		int force = 0;
		// The active mercenaries feed the power for types 0, 2 and 3.
		List<Mercenary> ms = player.getMercenaries().getActiveMercenaries();
		switch (type) {
		case 0:
			// 装备只算出战英雄及出战佣兵
			for (Mercenary m : ms) {
				force += m.getGroup().totalScore();
			}
			force += player.getGroup().totalScore();
			level = equipStars;
			break;
		case 1:
			// For type 1 the force is the hero force plus the HERO_POWER_BY_LEVEL entry for the player's
			// level, indexed by level minus 1.
			force = player.getMercenaries().getTotalAttack() + GameConstants.HERO_POWER_BY_LEVEL[player.getWeight() - 1];
			level = heroStars;
			break;
		case 2:
			// 技能只算出战英雄及出战佣兵
			for (Mercenary m : ms) {
				force += m.getExtra().getTotalLevel();
			}
			force += player.getExtra().getTotalLevel();
			level = skillStars;
			break;
		case 3:
			// The +1 counts the player with the active mercenaries; 2 mercenaries and horse power
			// 100 give 300.
			force = (ms.size() + 1) * player.getHorses().getFightPower();
			level = horseStars;
			break;
		case 4:
			level = fabaoStars;
			break;
		}

		// The player's weight must be from 1 to the table's row count, because weight 1 reads the
		// first row.
		int[] target = level[player.getWeight() - 1];
		int star;
		// Thresholds are checked from highest to lowest; with the row {500, 300, 200, 100}, a
		// force of 250 gives 3 stars and anything under 100 gives 1.
		if (force >= target[0]) {
			star = 5;
		} else if (force >= target[1]) {
			star = 4;
		} else if (force >= target[2]) {
			star = 3;
		} else if (force >= target[3]) {
			star = 2;
		} else {
			star = 1;
		}

		return new int[] { star, force };
	}

	/**
	 * 获取装备星级配置
	 */
	public int[][] getEquipStars() {
		// The getters return the loaded arrays themselves, and a later loadAll replaces the
		// references.
		return equipStars;
	}

	/**
	 * 获取法宝星级配置
	 */
	public int[][] getFabaoStars() {
		return fabaoStars;
	}

	/**
	 * 获取英雄星级配置
	 */
	public int[][] getHeroStars() {
		return heroStars;
	}

	/**
	 * 获取骑马星级配置
	 */
	public int[][] getHorseStars() {
		return horseStars;
	}

	/**
	 * 获取技能星级配置
	 */
	public int[][] getSkillStars() {
		return skillStars;
	}

}
