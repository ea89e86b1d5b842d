/*
 * Use effect that restores dungeon stamina. The gain per item is read from property key 27. Use is
 * refused when stamina is already at 600 or above, or when the total gain would go past the
 * allowed cap. Otherwise the gain is added and a hint is sent to the player.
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

public class StaminaEffect extends PropEffect {
	public StaminaEffect() {
		staminaGain = 0;
	}
	public void loadParams(Map effects) {
		Integer ps = (Integer) effects.get(Integer.valueOf(27));
		if(ps != null) {
			staminaGain = ps.intValue();
		}
	}
	public String[] use(Player player, PropWrapper pw, int count) {
		List syss = new ArrayList(6);
		if(staminaGain > 0) {
			// A player at or above 600 stamina gets STAMINA_FULL_1 and nothing is added.
			if(player.getDungeon().getStamina() >= 600) {
				return (new String[] {
					"STAMINA_FULL_1", "0"
				});
			}
			int gain = staminaGain * count;
			// The cap is 600 plus one item's gain. With a gain of 100 and stamina 550, count 2
			// reaches 750, which is over 700 and refused, while count 1 reaches 650 and is
			// allowed.
			if(player.getDungeon().getStamina() + gain > staminaGain + 600) {
				return (new String[] {
					"PROP_USE_TOO_MUCH", "0"
				});
			}
			player.getDungeon().addStamina(gain, false, ActivityType.PROP_GAIN);
			syss.add((new TableBuilder(30)).build(GameHints.getFormattedHint("RES_GAIN_%d6", new Object[] {
				Integer.valueOf(gain)
			})));
		}
		// With no gain configured, an empty hint list is sent and success is still returned.
		MessageSender.sendTo(new Packet().addPart(new ViewportPacket(syss)), player);
		return RESULT_OK;
	}

	int staminaGain;
}
