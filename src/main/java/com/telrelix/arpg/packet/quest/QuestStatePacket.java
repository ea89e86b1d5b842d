/*
 * Builds a map from entity English names to state bytes for the player's current scene and writes
 * it under opcode 21 with a mode byte and a short count. The instance constructor switches to mode
 * 1 and calls load, which fills the map in a fixed order from scene objects, area NPCs, units and
 * points; a later source overwrites an earlier entry with the same name. In mode 1 each entry also
 * carries an extra string taken from objects' raw names, empty when absent. Callers can also fill
 * the map directly through putState, putStates and putAllStates.
 */
package com.telrelix.arpg.packet.quest;

import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.area.AreaInstance;
import com.telrelix.arpg.domain.loader.GameDataManager;
import com.telrelix.arpg.domain.actor.GameDataEntity;
import com.telrelix.arpg.domain.actor.Monster;
import com.telrelix.arpg.domain.actor.Npc;
import com.telrelix.arpg.domain.actor.Portal;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 任务面板信息
 */
public class QuestStatePacket implements Message2 {

	public static final byte		STATE_ONE		= (byte) 1;
	public static final byte		STATE_TWO		= (byte) 2;
	public static final byte		STATE_THREE		= (byte) 3;
	public static final byte		STATE_FOUR		= (byte) 4;
	public static final byte		STATE_FIVE		= (byte) 5;

	public static final byte		FLAG_OFF		= 0;
	public static final byte		FLAG_ON			= 1;

	public static final byte		STATE_NONE		= 0;

	static GameDataManager			registry		= GameDataManager.getInstance();

	/**
	 * Stays 0 unless built for an instance; mode 0 entries carry name and state only.
	 */
	private byte					mode			= 0;

	/**
	 * Raw map of String keys to Byte values; write casts both, so anything added through
	 * putAllStates must use these types.
	 */
	private Map						states			= new HashMap();

	/**
	 * Filled only by loadStates and only in mode 1.
	 */
	Map								extras			= new HashMap();

	private Player					owner;

	public QuestStatePacket(Player owner, boolean isInstance) {
		this.owner = owner;
		if (isInstance) {
			this.mode = 1;
			load();
		}
	}

	@Override
	public short getOpcode() {
		return 21;
	}

	@Override
	public void write(ByteBuf buf) {
		buf.putShort(getOpcode());
		buf.putByte(mode);
		// HashMap iteration order is unspecified, so entries reach the client in no fixed order.
		buf.putShort((short) states.size());
		for (Iterator i = states.entrySet().iterator(); i.hasNext();) {
			Map.Entry state = (Map.Entry) i.next();
			buf.putString((String) state.getKey());
			buf.putByte(((Byte) state.getValue()).byteValue());
			if (mode == 1) {
				String extra = (String) extras.get(state.getKey());
				// A name with no extra still sends an empty string, keeping every mode-1 entry the
				// same shape.
				if (extra == null)
					extra = "";
				buf.putString(extra);
			}
		}
	}

	private void addAreaStates(Area area) {

		// Kind 2 is read as an instance area; its NPC list comes from the template, so NPCs no
		// longer in the live area still get an entry.
		boolean isInstance = area.getKind() == 2;

		// 将动态副本中的怪，统一加入到地图状态。
		List npcs = isInstance ? ((AreaInstance) area).getTemplate().getNpcs() : area.getNpcs();

		for (Iterator iter = npcs.iterator(); iter.hasNext();) {

			// Every element of the list must be a Monster or this cast throws.
			Monster npc = (Monster) iter.next();
			String key = npc.getEnName();
			// Starts as STATE_FOUR when the source state is 1, else STATE_NONE; in an instance it
			// is also forced to STATE_FOUR when the live area lacks the NPC or the dungeon reports
			// a kill cooldown for it.
			int isOver = npc.getSource().getState() == 1 ? STATE_FOUR : STATE_NONE;

			if (isInstance) {
				if (area.findNpc(key) == null)
					isOver = STATE_FOUR;

				if (owner.getDungeon().isKillCooldown(area, key))
					isOver = STATE_FOUR;
			}
			putState(key, (byte) isOver);
		}
	}

	private void collectStates(List npcs) {
		for (Iterator iter = npcs.iterator(); iter.hasNext();) {
			GameDataEntity npc = (GameDataEntity) iter.next();
			// In scene hd_jh no point gets an entry; the test depends only on the player, so it
			// gives the same result on every pass.
			if ("hd_jh".equals(owner.getSource().getSceneName())) {
				continue;
			}
			// A type-19 point gets STATE_FOUR when the dungeon holds a box record for its scene
			// and id, else STATE_NONE; the id is narrowed to short for the lookup.
			if (npc.isType19() && owner.getDungeon().hasBoxRecord(npc.getSource().getSceneName(), Short.valueOf((short) npc.getId()))) {
				states.put(npc.getEnName(), STATE_FOUR);
			} else {
				states.put(npc.getEnName(), STATE_NONE);
			}
		}
	}

	public void putState(String enName, byte state) {
		// Boxes to Byte as write expects and replaces any earlier state for the same name.
		this.states.put(enName, Byte.valueOf(state));
	}

	public void putStates(List npcs) {
		for (Iterator itr = npcs.iterator(); itr.hasNext();) {
			Portal npc = (Portal) itr.next();
			// Any nonzero initial state counts as finished.
			boolean finished = npc.getInitState() != 0;
			int isFinished = finished ? STATE_FOUR : STATE_NONE;
			states.put(npc.getEnName(), (byte) isFinished);
		}
	}

	public void putAllStates(Map states) {
		this.states.putAll(states);
	}

	public boolean containsState(String enName) {
		return states.containsKey(enName);
	}

	/**
	 * Order matters: a name found in several lists keeps the state from the last one, and points
	 * are applied last.
	 */
	public void load() {
		Area area = owner.getSource().getScene();
		loadStates(area.getObjects());
		addAreaStates(area);
		putStates(area.getUnits());
		collectStates(area.getPoints());
	}

	public void loadStates(List objects) {
		for (Iterator i = objects.iterator(); i.hasNext();) {
			Npc obj = (Npc) i.next();
			int val = owner.getNpcStates().isEnabled(obj) ? STATE_FOUR : STATE_NONE;
			// Raw names are kept only in mode 1, since only that mode writes extras.
			if ((mode == 1) && (obj.getRawName() != null)) {
				extras.put(obj.getEnName(), obj.getRawName());
			}

			states.put(obj.getEnName(), (byte) val);
		}
	}

	public boolean isNotEmpty() {
		return !states.isEmpty();
	}

	public Map getStates() {
		return states;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}
}
