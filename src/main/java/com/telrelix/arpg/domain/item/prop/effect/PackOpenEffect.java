/*
 * Use effect for pack items. Using one fetches the drops of the pack named by property key 22 from
 * DropManager. It multiplies each count by the number of packs opened, adds them to the bag and
 * sends their tips to the player.
 */
package com.telrelix.arpg.domain.item.prop.effect;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.arpg.domain.loader.DropManager;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.message.misc.ViewportPacket;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackOpenEffect extends PropEffect {

	/**
	 * Timestamp.valueOf reads the text in the JVM's default time zone, so this value is zero only
	 * when that zone is UTC.
	 */
	public static final long EPOCH = Timestamp.valueOf("1970-01-01 00:00:00.000").getTime();

	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	public static final long MILLIS_PER_DAY = 0x5265c00L;

	/**
	 * 60 × 60 × 1000 = 3,600,000.
	 */
	public static final long MILLIS_PER_HOUR = 0x36ee80L;

	public static final long MILLIS_PER_MINUTE = 60000L;

	public int getPackId() {
		return packId;
	}

	public String[] use(Player player, PropWrapper pw, int count) {
		// packId must name a pack known to DropManager; key 22 missing leaves it at 0.
		List aes = DropManager.getInstance().getPackage(packId).getDrops();
		// scale every award by the number of packs opened
		for (AwardEntry award : (List<AwardEntry>) aes)
			award.setCount(award.getCount() * count);
		player.getBag().addEntries(aes, ActivityType.OPEN_PACK);
		List enlist = new ArrayList(aes.size());
		for (AwardEntry award : (List<AwardEntry>) aes)
			enlist.add(award.getTip(24));

		MessageSender.sendTo(new Packet().addPart(new ViewportPacket(640, 360, enlist, (byte) 0)), player);
		return PropEffect.RESULT_OK;
	}

	public void loadParams(Map effects) {
		// An absent key leaves the previous packId, which is 0 on a new effect.
		if (effects.containsKey(Integer.valueOf(22)))
			packId = ((Integer) effects.get(Integer.valueOf(22))).intValue();
	}

	private int packId;
}
