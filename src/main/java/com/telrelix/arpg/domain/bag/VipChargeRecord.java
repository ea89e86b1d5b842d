/*
 * Tracks a player's charge totals: the charge amount, a separate real amount, today's amount,
 * per-id limit counters and per-id charge counts. Charges arrive as event 17, which carries an
 * amount and an optional flag that decides whether the real amount grows. onTick zeroes today's
 * amount and drops the limit list. saveData writes the amounts, an encoded record and the limits
 * as "id,count;" pairs, and loadData parses the limits back. loadData also turns the MALL menu on
 * when the charge amount is positive.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.a.SaveFields;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.domain.shop.VipShopItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipChargeRecord implements SaveFields, EquipmentEvents {
	private Player owner;

	private int chargeAmount = 0;

	private int realChargeAmount = 0;

	private int todayCharge = 0;

	private long totalCharge;

	/**
	 * A list of {id, count} pairs. It stays null until loadData, recordCharge or setChargeLimits
	 * sets it.
	 */
	private List<int[]> chargeLimits = null;

	private byte vipLevel = 0;

	/**
	 * Read by getChargeFlag using a vip level as the index.
	 */
	private byte[] chargeFlags = new byte[0];

	private byte vipRound;

	private byte chargeTier = 1;

	/**
	 * Maps an id to its count, as a byte, through incrementChargeCount.
	 */
	private Map<Integer, Byte> chargeCounts = new HashMap<Integer, Byte>();

	public VipChargeRecord(Player p) {
		owner = p;
		owner.addListener(this);
		owner.addListener(this, (byte) 17);
		owner.addListener(this, (byte) 6);
	}

	/**
	 * Format is "total;flag,flag;id,count,id,count;tier". For example, total 300, flags {1,0},
	 * counts {7→2} and tier 1 give "300;1,0;7,2;1".
	 */
	private String encodeRecord() {
		StringBuffer buf = new StringBuffer();
		buf.append(this.totalCharge).append(";");
		for (int i = 0; i < this.chargeFlags.length; i++) {
			buf.append(this.chargeFlags[i]).append(",");
		}

		buf.deleteCharAt(buf.length() - 1);
		buf.append(";");

		for (Map.Entry entry : chargeCounts.entrySet()) {
			buf.append(entry.getKey()).append(",");
			buf.append(entry.getValue()).append(",");
		}
		if (chargeCounts.size() != 0) {
			buf.deleteCharAt(buf.length() - 1);
		}
		buf.append(";").append(chargeTier);
		return buf.toString();
	}

	public byte getFlag(int vipLevel) {
		return 0;
	}

	public Player getOwner() {
		return owner;
	}

	public void setChargeTier(byte lvl) {
		this.chargeTier = lvl;
	}

	@Override
	public void handleEvent(byte eventType, Object[] data) {
		switch (eventType) {
		case 17:
			Integer num = (Integer) data[0];
			Boolean changeRealC = true;
			// data[0] is the amount; the optional data[1] decides whether the real amount grows,
			// and is true by default. For example, {50, false} adds 50 to chargeAmount and
			// todayCharge but leaves realChargeAmount unchanged.
			if (data.length > 1) {
				changeRealC = (Boolean) data[1];
			}
			this.chargeAmount += num.intValue();
			if (changeRealC.booleanValue()) {
				this.realChargeAmount += num.intValue();
			}
			this.todayCharge += num.intValue();
			this.owner.onCharged();
		}
	}

	@Override
	public void onTick(long time) {
		this.todayCharge = 0;
		// The loop index serves as both the shop item index and the chargeCounts key. A kind-0
		// item whose count is 1 is set back to 0.
		for (int i = 0; i < chargeCounts.keySet().size(); i++) {
			VipShopItem item = (VipShopItem) VIP_SHOP_SERVICE.getShopItems().get(i);
			if ((item.getKind() == 0) && (chargeCounts.get(i) != null)
					&& (chargeCounts.get(i).byteValue() == 1))
				chargeCounts.put(i, (byte) 0);
		}

		// With the list null, getLimitFor returns 0 and recordCharge starts a new list.
		chargeLimits = null;
	}

	@Override
	public void loadData(DataMap map) {
		this.chargeAmount = map.getInt("chargeAmount");
		this.realChargeAmount = map.getInt("real_charge_amount");
		if (chargeAmount > 0) {
			owner.getSwitches().setState(MenuEntry.MALL, (byte) 1);
		}
		this.vipRound = map.getByte("vip_round");

		String recordsStr = map.getString("charge_limit");
		if ((recordsStr != null) && (!recordsStr.trim().isEmpty())) {
			// For example, "4,2;9,1;" becomes [[4,2],[9,1]], because split drops the trailing
			// empty part.
			String[] ss = recordsStr.trim().split("\\;");
			List limits = new ArrayList(5);
			for (String s : ss) {
				String[] pair = s.split("\\,");
				limits.add(new int[] { Integer.parseInt(pair[0]), Integer.parseInt(pair[1]) });
			}
			this.chargeLimits = limits;
		}
	}

	public void setChargeLimits(List<int[]> chargeLimits) {
		this.chargeLimits = chargeLimits;
	}

	public long getTotalCharge() {
		return totalCharge;
	}

	public void setVipRound(byte vipRound) {
		this.vipRound = vipRound;
		this.owner.markChanged(CurrencyType.BODY_AROUND);
	}

	/**
	 * Counts are bytes, so past 127 the cast wraps to -128.
	 */
	public void incrementChargeCount(int id) {
		Byte count = chargeCounts.get(id);
		if (count == null)
			chargeCounts.put(id, (byte) 1);
		else
			chargeCounts.put(id, (byte) (count.byteValue() + 1));
	}

	public void setTotalCharge(long totalCharge) {
		this.totalCharge = totalCharge;
	}

	@Override
	public void saveData(DataMap map) {
		map.put("chargeAmount", Integer.valueOf(this.chargeAmount));
		map.put("today_charge", Integer.valueOf(this.todayCharge));
		map.put("today_is_post", encodeRecord());
		map.put("vip_round", Byte.valueOf(this.vipRound));
		map.put("vip_lvl", Byte.valueOf(this.vipLevel));
		map.put("real_charge_amount", Integer.valueOf(this.realChargeAmount));
		// Each pair is written with a trailing ';'. A null or empty list is written as an empty
		// string.
		StringBuffer buf = new StringBuffer(12);
		List records = this.chargeLimits;
		if ((this.chargeLimits != null) && (!this.chargeLimits.isEmpty())) {
			for (int[] r : (List<int[]>) records) {
				buf.append(r[0]).append(',').append(r[1]).append(';');
			}
		}
		map.put("charge_limit", buf.toString());
	}

	public byte getChargeFlag(int vipLevel) {
		return this.chargeFlags[vipLevel];
	}

	public int getChargeAmount() {
		return chargeAmount;
	}

	/**
	 * Spends charge, as a paid level-up does; like removeSouls it does not check the balance.
	 */
	public void consumeCharge(int amount) {
		this.chargeAmount -= amount;
	}

	@Override
	public void reset() {

	}

	public void setRealChargeAmount(int realChargeAmount) {
		this.realChargeAmount = realChargeAmount;
	}

	public int getTodayCharge() {
		return todayCharge;
	}

	/**
	 * A linear search that returns the count stored for id, or 0 when there is no list or no
	 * matching pair.
	 */
	public int getLimitFor(int id) {
		List records = this.chargeLimits;
		if (records != null) {
			for (int[] r : chargeLimits) {
				if (r[0] == id)
					return r[1];
			}
		}
		return 0;
	}

	public byte getVipLevel() {
		return vipLevel;
	}

	/**
	 * Creates the list if needed, then adds 1 to the matching pair in place or appends {id, 1}.
	 */
	public void recordCharge(int id) {
		List records = this.chargeLimits;
		if (records == null)
			records = this.chargeLimits = new ArrayList(5);

		for (int[] r : chargeLimits) {
			if (r[0] == id) {
				r[1] += 1;
				return;
			}
		}
		records.add(new int[] { id, 1 });
	}

	public byte[] getChargeFlags() {
		return this.chargeFlags;
	}

	public int getRealChargeAmount() {
		return realChargeAmount;
	}

	public byte getChargeTier() {
		return chargeTier;
	}

	public byte getVipRound() {
		return vipRound;
	}

	public List<int[]> getChargeLimits() {
		return chargeLimits;
	}
}
