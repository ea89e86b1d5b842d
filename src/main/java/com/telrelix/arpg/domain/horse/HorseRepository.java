/*
 * Holds horse configuration read from two XML files under a caller-given root directory. One list
 * holds HorseType objects, and another holds an eight-stat array for each horse entry; each
 * entry's required level, xlg and fig go into parallel arrays at the entry's position. One eagerly
 * created instance is shared through getInstance. Each load method builds a new list and assigns
 * it only after every element has parsed, so a failure keeps the previous list and is reported
 * through the returned string.
 */
package com.telrelix.arpg.domain.horse;

import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.XmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HorseRepository {
	// 马匹类型注册表
	public static final String HORSE_TYPE_FILE = "playerrelation/HorseType.xml";
	// 单匹马
	public static final String HORSE_FILE = "playerrelation/Horse.xml";
	private static HorseRepository instance = new HorseRepository();
	private List horses = new ArrayList();
	private List horseTypes = new ArrayList();
	/**
	 * Entry i of Horse.xml writes index i of figs, xlgs and needLevels, so at most 50 entries fit;
	 * a 51st raises an index exception, which the catch below turns into the failure string.
	 */
	private int[] figs = new int[50];
	private int[] xlgs = new int[50];
	private int[] needLevels = new int[50];

	private HorseRepository() {
	}

	/**
	 * Looks up by position in the loaded list, not by the id that HorseType.load reads from each
	 * element.
	 */
	public HorseType getHorseType(int id) {
		return (HorseType) horseTypes.get(id);
	}

	public static HorseRepository getInstance() {
		return instance;
	}

	public String loadHorses(String root) {
		try {
			List list = new ArrayList();
			File file = new File(root + HORSE_FILE);
			Document doc = XmlUtil.parseXml(file);
			Element rootNode = doc.getDocumentElement();
			Element[] elems = XmlUtil.getElementsByTag(rootNode, "horse");
			for (int i = 0; i < elems.length; i++) {
				// Stat order is dam, def, hp, spe, acc, eva, cri, ten, the same order
				// HorseType.load uses.
				int[] stats = new int[8];
				stats[0] = Integer
						.parseInt(XmlUtil.getChildText(elems[i], "dam"));
				stats[1] = Integer
						.parseInt(XmlUtil.getChildText(elems[i], "def"));
				stats[2] = Integer
						.parseInt(XmlUtil.getChildText(elems[i], "hp"));
				stats[3] = Integer
						.parseInt(XmlUtil.getChildText(elems[i], "spe"));
				stats[4] = Integer
						.parseInt(XmlUtil.getChildText(elems[i], "acc"));
				stats[5] = Integer
						.parseInt(XmlUtil.getChildText(elems[i], "eva"));
				stats[6] = Integer
						.parseInt(XmlUtil.getChildText(elems[i], "cri"));
				stats[7] = Integer
						.parseInt(XmlUtil.getChildText(elems[i], "ten"));
				// These arrays are written during parsing, so if a later element fails they keep
				// the values from the entries that came before it, while horses keeps its old
				// list.
				needLevels[i] = Integer.parseInt(XmlUtil.getChildText(elems[i],
						"needLvl"));
				xlgs[i] = Integer
						.parseInt(XmlUtil.getChildText(elems[i], "xlg"));
				figs[i] = Integer
						.parseInt(XmlUtil.getChildText(elems[i], "fig"));
				list.add(stats);
			}
			// The list is replaced only after the loop has finished, so getHorses never returns a
			// partly filled list.
			this.horses = list;
			return "load  Horse.xml success!";
		} catch (Exception e) {
			Logger2.logError("error in load horse", e);
			return "load Horse.xml FAILED!";
		}
	}

	public void setHorses(List horses) {
		this.horses = horses;
	}

	public String loadHorseTypes(String root) {
		try {
			List list = new ArrayList();
			File file = new File(root + HORSE_TYPE_FILE);
			Document doc = XmlUtil.parseXml(file);
			Element rootNode = doc.getDocumentElement();
			Element[] elems = XmlUtil.getElementsByTag(rootNode, "type");
			for (Element e : elems) {
				HorseType type = new HorseType();
				type.load(e);
				list.add(type);
			}
			this.horseTypes = list;
			return "load  horseType.xml success!";
		} catch (Exception e) {
			Logger2.logError("error in load horse", e);
			return "load  horseType.xml failed!";
		}
	}

	public List getHorses() {
		return horses;
	}

	public void setHorseTypes(List horseTypes) {
		this.horseTypes = horseTypes;
	}

	public int[] getNeedLevels() {
		return needLevels;
	}

	public List getHorseTypes() {
		return horseTypes;
	}

	public int[] getFigs() {
		return figs;
	}

	public int[] getXlgs() {
		return xlgs;
	}
}
