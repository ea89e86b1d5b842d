/*
 * A map kept as a pattern from which AreaInstance copies are built per id and cached in the
 * instances map. Adding a unit builds or resets the instance keyed by that unit's id and adds the
 * unit there. Packets are forwarded to every cached instance. refreshAll gathers results from the
 * instances, closes idle empty ones and drops those no longer ready.
 */
package com.telrelix.arpg.domain.area;

import com.telrelix.arpg.domain.quest.QuestTarget;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.actor.Monster;
import com.telrelix.arpg.domain.actor.Npc;
import com.telrelix.arpg.domain.actor.Portal;
import com.telrelix.arpg.net.Packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AreaTemplate extends Area {

	private int[] bounds;

	/**
	 * Reuses the cached instance for this id or makes a new one, then resets it: ready set,
	 * portals, monsters and NPCs copied, events re-created through self(). The points list is
	 * shared with the template rather than copied. Each copied monster is hidden, and it and each
	 * NPC copy get event 0 with the instance, level and rank.
	 */
	public AreaInstance instantiate(Integer instanceId) {
		if (instances == null) {
			instances = new HashMap();
		}
		AreaInstance instance = (AreaInstance) instances.get(instanceId);
		if (instance == null) {
			instance = new AreaInstance();
		}
		instance.template = this;
		instance.setLastRelease(System.currentTimeMillis());
		instance.markReady();
		instance.template = this;
		instance.units.clear();
		for (Portal u : (List<Portal>) units) {
			Portal unit = u.copy();
			instance.units.add(unit);
		}
		instance.points = points;
		instance.instanceId = instanceId;
		instance.npcs = new ArrayList(npcs.size());
		for (Monster n : (List<Monster>) npcs) { //怪物放在实例化的地图里
			Monster copy = n.copy();
			copy.setHidden(true);
			instance.npcs.add(copy);
			copy.dispatchEvent((byte) 0, new Object[] { instance,
					Integer.valueOf(n.getLevel()), Integer.valueOf(n.getRank()) });
		}
		instance.objects = new ArrayList(objects.size());
		for (Npc npc : (List<Npc>) objects) {
			Npc copy = npc.copy();
			instance.objects.add(copy);
			copy.dispatchEvent((byte) 0, new Object[] { instance,
					Integer.valueOf(copy.getLevel()), Integer.valueOf(copy.getRank()) });
		}
		instance.events.clear();
		for (QuestTarget t : (List<QuestTarget>)events) {
			instance.events.add(t.self());
		}
		instances.put(instanceId, instance);
		return instance;
	}

	@Override
	public void send(Packet p) {
		for (AreaInstance ai : (Collection<AreaInstance>) getInstances().values()) {
			ai.send(p);
		}
	}

	/**
	 * Each unit gets the instance keyed by its own id, and every call re-runs instantiate, so
	 * joining again resets that instance's actors and events.
	 */
	@Override
	public void addMember(BaseUnit unit) {
		AreaInstance instance = instantiate(unit.getId());
		instance.addMember(unit);
	}

	public void setBounds(int[] bounds) {
		this.bounds = bounds;
	}

	public AreaInstance findInstance(Integer instanceId) {
		return (AreaInstance) getInstances().get(instanceId);
	}

	@Override
	public void removeMember(BaseUnit unit) {
		// 模板本身不保存成员
	}

	public void setBoundsCopy(int[] bounds) {
		this.bounds = bounds;
	}

	@Override
	public byte getKind() {
		return KIND_TEMPLATE;
	}

	/**
	 * Returns null when there are no instances, otherwise the element-wise sum of the instance
	 * arrays. An instance with no members and more than 300000 ms (five minutes) since lastActive
	 * gets run scheduled at once. The run happens on the scheduler, so the isReady check below
	 * usually removes it on a later call.
	 */
	@Override
	public long[] refreshAll() {
		long[] info = null;
		if (instances != null) {
			long nowTime = System.currentTimeMillis();
			for (Iterator localIterator = instances.values().iterator(); localIterator.hasNext();) {
				AreaInstance instance = (AreaInstance) localIterator.next();
				if (info == null) {
					info = instance.refreshAll();
				} else {
					long[] cur = instance.refreshAll();
					for (int n = 0; n < info.length; n++) {
						info[n] += cur[n];
					}
				}
				if ((instance.getMembers().isEmpty())
						&& (nowTime - instance.getLastActive() > 300000L)) {
					instance.scheduleRun(0);
				}
				if (!instance.isReady()) {
					localIterator.remove();
				}
			}
		}
		return info;
	}

	public Map getInstances() {
		return instances == null ? Collections.emptyMap() : instances;
	}

	public int[] getBounds() {
		return bounds;
	}

}
