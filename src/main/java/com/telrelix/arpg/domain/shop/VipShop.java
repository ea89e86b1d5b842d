/*
 * Keeps the VIP shop catalogue and the charge table, both read from XML under a base path passed
 * to loadShop and loadCharge. Each loader builds new structures and swaps them in only after a
 * full parse, so on failure the error is logged and the previous data stays in use. Charge rows
 * drive createChargeEffect, which sends a purchase to the level-up, shop-buy, mercenary or horse
 * handler. buyItemMessage and getChargeName read the same rows for text.
 */
package com.telrelix.arpg.domain.shop;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.message.mail.MailRewardListPacket;
import com.telrelix.arpg.horse.HorseUnlockHandler;
import com.telrelix.arpg.request.handler.LevelUpHandler;
import com.telrelix.arpg.c.a.mercenary.MercenaryHireAction;
import com.telrelix.arpg.c.a.vipshop.VipShopBuy;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.XmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VipShop {
	public static final String vipShopPath = "charge/vipshop.xml";
	public static final String chargeVipPath = "charge/chargeVip.xml";
	public static final int capacity = 40;
	public static VipShop instance = new VipShop();
	private List shopItems;
	// rows of {id, type, typeId, rmb}, indexed by id
	private int[][] chargeTable;
	/**
	 * Charge names, indexed by charge id like chargeTable.
	 */
	private String[] chargeNames;

	public VipShop() {
		this.shopItems = new ArrayList();

		this.chargeTable = new int[0][];
		this.chargeNames = new String[0];
	}

	public static VipShop getInstance() {
		return instance;
	}

	/**
	 * Indexes by charge id, which is the row position, and returns the rmb column.
	 */
	public int getRmb(int typeId) {
		return this.chargeTable[typeId][3];
	}

	public int findChargeId(int type, int typeId) {
		// Linear scan that skips null rows left by gaps in the charge ids. Returns the id of the
		// first row matching both columns, or -1.
		for (int[] table : this.chargeTable) {
			if ((table != null) && (table[1] == type)
					&& (table[2] == typeId)) {
				return table[0];
			}
		}
		return -1;
	}

	public Packet createChargeEffect(Player player, int count, int type) {
		int[] chargeItem = this.chargeTable[type];

		// The parameter is a charge id, and each loaded row stores its own index, so this check
		// holds for any filled row. Row type 4 levels up, 1 buys shop items, 2 hires mercenaries
		// and 3 unlocks horses; any other type gives null.
		if (chargeItem[0] == type) {
			switch (chargeItem[1]) {
			case 4:
				return new LevelUpHandler().levelUp(player, (byte) chargeItem[2], true);
			case 1:
				return new VipShopBuy().buyItems(player, chargeItem[2], 1, count,
						true);
			case 2:
				return new MercenaryHireAction().hireMercenary(player, (short) chargeItem[2],
						count, true);
			case 3:
				return new HorseUnlockHandler().unlockHorse(player, (byte) chargeItem[2], count, true);
			}
		}
		return null;
	}

	public String buyItemMessage(byte typeId, boolean equal) {
		return GameHints.getFormattedHint(equal ? "GOLD_CHARGE_BUY_ITEM"
				: "MONEY_CHARGE_BUY_ITEM",
				Integer.valueOf(this.chargeTable[typeId][3]),
				this.chargeNames[typeId]);
	}

	public void loadCharge(String path) {
		try {
			// path is a prefix joined directly to the file name, so it needs its trailing
			// separator.
			Document doc = XmlUtil.parse(new File(path + "charge/chargeVip.xml"));

			Element[] elements = XmlUtil.getChildElements(
					doc.getDocumentElement(), "charge");
			int[][] tempTable = new int[elements.length][];
			String[] tempNames = new String[elements.length];
			for (int n = 0; n < elements.length; n++) {
				int idx = Integer
						.parseInt(XmlUtil.getAttribute(elements[n], "id"));
				int type = Integer.parseInt(XmlUtil.getAttribute(elements[n],
						"type"));

				int id = Integer.parseInt(XmlUtil.getAttribute(elements[n],
						"typeid"));

				int money = Integer.parseInt(XmlUtil.getAttribute(elements[n],
						"rmb"));
				// The arrays grow to fit the largest id. Three elements with ids 0, 1 and 5 grow
				// both arrays to length 6, leaving rows 2 to 4 null.
				if (tempTable.length <= idx) {
					tempTable = Arrays.copyOf(tempTable, idx + 1);
				}
				tempTable[idx] = new int[] { idx, type, id, money };
				if (tempNames.length <= idx) {
					tempNames = Arrays.copyOf(tempNames, idx + 1);
				}
				tempNames[idx] = XmlUtil.getAttribute(elements[n], "name");
			}
			this.chargeTable = tempTable;
			this.chargeNames = tempNames;
		} catch (Exception e) {
			Logger2.logFatal(e);
		}
	}

	public String getChargeName(int idx) {
		return this.chargeNames[idx];
	}

	public List getShopItems() {
		return this.shopItems;
	}

	public void loadShop(String path) {
		try {
			List tempList = new ArrayList();

			Document doc = XmlUtil.parse(new File(path + "charge/vipshop.xml"));

			Element[] elements = XmlUtil.getChildElements(
					doc.getDocumentElement(), "Shop");

			for (int i = 0; i < elements.length; i++) {
				VipShopItem item = new VipShopItem();

				item.load(elements[i]);
				tempList.add(item);
			}

			// Sorted once at load by sortOrder, so later lookups and listings keep that order.
			Collections.sort(tempList, new ShopItemComparator(this));

			this.shopItems = tempList;
		} catch (Exception e) {
			Logger2.logFatal(e);
		}
	}

	public List listShopItems(int type) {
		// Returns a new list holding every item, so callers can change it without touching
		// shopItems.
		List vipShopItems = new ArrayList();
		for (int i = 0; i < this.shopItems.size(); i++) {
			vipShopItems.add((VipShopItem) this.shopItems.get(i));
		}

		return vipShopItems;
	}

	/**
	 * VIP shop refresh (269156353): the list is the same for every refresh type, so this answers
	 * with the current item list under msgId.
	 */
	public Packet refresh(Player player, int msgId, byte type) {
		return new Packet(msgId).addPart(new MailRewardListPacket(player));
	}

	public VipShopItem findShopItem(int id) {
		Iterator local = this.shopItems.iterator();
		while (local.hasNext()) {
			VipShopItem item = (VipShopItem) local.next();
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}
}
