/*
 * Use effect for fireworks items: using one succeeds without further action. Loading it records
 * the item's firework id and adds it to a sorted list of distinct ids shared by all instances.
 */
package com.telrelix.arpg.domain.item.prop.effect;

import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.arpg.domain.player.Player;

import java.util.Arrays;
import java.util.Map;

public class FireworksEffect extends PropEffect {

	public FireworksEffect() {
		fireworkId = 0;
	}

	public String[] use(Player player, PropWrapper pw, int count) {
		return PropEffect.RESULT_OK;
	}

	public void loadParams(Map effects) {
		// The id is stored under the GameConstants.DEFAULT_CAP key. If it is absent, the
		// RuntimeException propagates out of Prop.loadFromXml.
		Integer ps = (Integer) effects.get(Integer.valueOf(GameConstants.DEFAULT_CAP));
		if (ps == null)
			throw new RuntimeException("NONE VALUE OF FIRE_WORKS");
		fireworkId = ps.intValue();
		// keep the shared id list sorted and free of duplicates
		if (Arrays.binarySearch(fireworkIds, fireworkId) < 0) {
			fireworkIds = Arrays.copyOf(fireworkIds, fireworkIds.length + 1);
			fireworkIds[fireworkIds.length - 1] = fireworkId;
			Arrays.sort(fireworkIds);
		}
	}

	/**
	 * Static, so it grows with every fireworks record loaded in this JVM.
	 */
	public static int fireworkIds[] = new int[0];
	int fireworkId;
}
