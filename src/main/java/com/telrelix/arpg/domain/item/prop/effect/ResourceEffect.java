/*
 * Use effect that grants resources. Amounts are read from property keys 16 to 21; the slots for
 * money, gold and honour are paid out times the number used. Each grant adds one hint line to a
 * message sent to the player.
 */
package com.telrelix.arpg.domain.item.prop.effect;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.message.misc.ViewportPacket;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.TableBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResourceEffect extends PropEffect {

	public ResourceEffect() {
		amounts = null;
	}

	public void loadParams(Map effects) {
		// Key 16 plus i fills slot i; a missing key leaves that slot at 0.
		amounts = new int[6];
		for (int i = 0; i < 6; i++) {
			Integer ps = (Integer) effects.get(Integer.valueOf(i + 16));
			if (ps != null) {
				amounts[i] = ps.intValue();
			}
		}

	}

	/**
	 * Requires that loadParams has run first, since amounts stays null until then.
	 */
	public String[] use(Player player, PropWrapper pw, int count) {
		List syss = new ArrayList(6);
		// Only slots 0, 1 and 5 are paid here. For example, amounts[1] = 50 with count 3 adds 150
		// gold.
		if (amounts[0] > 0) {
			player.addMoney(amounts[0] * count, ActivityType.PROP_GAIN);
			syss.add((new TableBuilder(30)).build(GameHints.getFormattedHint("RES_GAIN_%d0", new Object[] {
				Integer.valueOf(amounts[0] * count)
			})));
		}
		if (amounts[1] > 0) {
			player.addGold(amounts[1] * count, ActivityType.PROP_GAIN);
			syss.add((new TableBuilder(30)).build(GameHints.getFormattedHint("RES_GAIN_%d1", new Object[] {
				Integer.valueOf(amounts[1] * count)
			})));
		}
		int amount2 = amounts[2];
		if (amounts[5] > 0) {
			player.addHonor(amounts[5] * count, ActivityType.PROP_GAIN);
			syss.add((new TableBuilder(30)).build(GameHints.getFormattedHint("RES_GAIN_%d5", new Object[] {
				Integer.valueOf(amounts[5] * count)
			})));
		}
		// Sent even when no slot paid anything, in which case the hint list is empty.
		MessageSender.sendTo(new Packet().addPart(new ViewportPacket(syss)), player);
		return PropEffect.RESULT_OK;
	}

	int amounts[];
}
