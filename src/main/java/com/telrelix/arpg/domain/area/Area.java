/*
 * Represents one game map and what is on it: lists of monsters, NPCs, portals and target points
 * that are looked up by English name, quest targets kept as events, and a set of joined players.
 * Packets, titles, names and messages are broadcast to every player in that set. Players join
 * through addMember and leave through removeMember. scheduleRun arms a one-shot scheduler task
 * that runs this area; the run sends every member back out and clears the ready flag. While the
 * flag is clear, scheduleRun does nothing until markReady sets it again.
 */
package com.telrelix.arpg.domain.area;

import com.telrelix.arpg.domain.chat.ChatChannel;
import com.telrelix.arpg.domain.quest.QuestTarget;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.actor.ActorBase;
import com.telrelix.arpg.domain.actor.GameDataEntity;
import com.telrelix.arpg.domain.actor.Monster;
import com.telrelix.arpg.domain.actor.Npc;
import com.telrelix.arpg.domain.actor.Portal;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.XmlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

public class Area implements ChatChannel, Cloneable, Runnable {

	/** 一般场景 **/
	public static final byte KIND_NORMAL = 0;
	/** 副本模板 **/
	public static final byte KIND_TEMPLATE = 1;
	/** 副本实例 **/
	public static final byte KIND_INSTANCE = 2;
	
	public static final Integer DEFAULT_ID = -1;
	public static final Byte BOXED_KIND_NORMAL = KIND_NORMAL;
	public static final Byte BOXED_KIND_TEMPLATE = KIND_TEMPLATE;
	public static final Byte BOXED_KIND_INSTANCE = KIND_INSTANCE;
	
	/**
	 * Nine {dx, dy} offsets. Index 0 is no move, and indices 1 to 8 are unit steps along the two
	 * axes and the four diagonals, so 6 is {1, 1}.
	 */
	public final static int[][] DIRECTIONS = {
		{0, 0}, // 0
		{0, -1}, // 1
		{0, 1}, // 2
		{1, 0}, // 3
		{-1, 0}, // 4
		{-1, -1}, // 5
		{1, 1}, // 6
		{-1, 1}, // 7
		{1, -1}, // 8
	};

	@Override
	public byte getChannel() {
		return CHANNEL_SCENE;
	}
	/**
	 * 初始化该场景时的创建时间
	 */
	protected long stamp;

	protected Integer instanceId;
	
	public void setKind(byte kind) {
		this.kind = kind;
	}

	/**
	 * 是否可见
	 */
	private boolean visible;

	/**
	 * 地图标签
	 */
	private String tag;

	/**
	 * 地图文件名
	 */
	protected String fileName;

	/**
	 * 地图展示用名称
	 */
	protected String showName;
	/**
	 * 地图种类
	 */
	protected byte kind;

	/**
	 * 地图状态
	 */
	protected int status;

	/**
	 * 等级
	 */
	protected int level;

	protected Area parent;

	/**
	 * 地图怪
	 */
	protected List npcs = Collections
			.synchronizedList(new ArrayList());

	/**
	 * 地图npc
	 */
	protected List objects = new ArrayList();

	/**
	 * 地图传送门
	 */
	protected List units = new ArrayList();

	/**
	 * 地图目标点
	 */
	protected List points = new ArrayList();

	/**
	 * Map from instance id to AreaInstance. It stays null until AreaTemplate.instantiate creates
	 * it, so read it through AreaTemplate.getInstances, which turns null into an empty map.
	 */
	protected Map instances = null;

	protected int width = 532;

	protected int height = 924;

	/**
	 * Holds only Player objects, because addMember adds nothing else and the broadcast loops cast
	 * each element to Player.
	 */
	public Set members = new HashSet();

	protected long startTime = System.currentTimeMillis();

	protected List events = new ArrayList();
	
	/**
	 * The one-shot run scheduled last; scheduleRun cancels it before arming a new one, so at most
	 * one run per area is pending from this field.
	 */
	protected ScheduledFuture pendingTask = null;

	/**
	 * Starts true. run clears it; markReady and AreaTemplate.instantiate set it again.
	 * AreaTemplate.refreshAll drops instances whose flag is false.
	 */
	protected boolean ready = true;

	/**
	 * Does nothing once run has cleared ready. Otherwise it cancels any earlier pending run
	 * without interrupting it and schedules run after the given number of seconds; 0 schedules it
	 * with no delay.
	 */
	public void scheduleRun(int second) {
		if (!ready) {
			return;
		}
		if (pendingTask != null) {
			pendingTask.cancel(false);
		}
		pendingTask = GameServices.SCHEDULER.scheduleOnce(null, this, second, TimeUnit.SECONDS);
	}

	@Override
	public void send(Packet p) {
		for (Player player : (Set<Player>) members) {
			player.send(p);
		}
	}

	/**
	 * Only units whose type code is 1 are stored, cast to Player; any other unit is ignored here.
	 */
	public void addMember(BaseUnit unit) {
		if (unit.getTypeCode() == 1) {
			members.add((Player) unit);
		}
	}

	public void addEvent(QuestTarget target) {
		events.add(target);
	}

	public void setParent(Area area) {
		this.parent = area;
	}

	public void broadcastTitle(String title) {
		for (Player p : (Set<Player>) members) {
			p.setTitle(title);
		}
	}

	public void setObjects(List objects) {
		this.objects = objects;
	}

	public void load(Element ele) {
		showName = XmlUtil.getChildText(ele, "showName");
		fileName = XmlUtil.getChildText(ele, "fileName");
	}

	public void setVisible(boolean flag) {
		this.visible = flag;
	}

	public void broadcastMessage(boolean sendInfo,
			TableBuilder notification2, byte type, String title,
			Object... params) {
		String desc = notification2.toString();
		for (Player p : (Set<Player>) members) {
			p.broadcastMessage(sendInfo, desc, type, title, params);
		}
	}

	public Portal findUnit(String enName) {
		for (Iterator localIterator = this.units.iterator(); localIterator
				.hasNext();) {
			Portal lu = (Portal) localIterator.next();
			if (lu.getEnName().equals(enName)) {
				return lu;
			}
		}
		return null;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setNpcs(List npcs) {
		this.npcs = npcs;
	}

	/**
	 * Removes the unit only when isPersistent() is true; other units stay in the set.
	 */
	public void removeMember(BaseUnit u) {
		if (u.isPersistent()) {
			members.remove(u);
		}
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getShowName() {
		return showName;
	}

	public void setUnits(List units) {
		this.units = units;
	}

	public Npc findObject(String enName) {
		for (Iterator localIterator = this.objects.iterator(); localIterator
				.hasNext();) {
			Npc n = (Npc) localIterator.next();
			if (n.getEnName().equals(enName)) {
				return n;
			}
		}
		return null;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public List getNpcs() {
		return npcs;
	}

	public void setEvents(List events) {
		this.events = events;
	}

	public Monster findNpc(String enName) {
		for (Iterator localIterator = this.npcs.iterator(); localIterator
				.hasNext();) {
			Monster m = (Monster) localIterator.next();
			if (m.getEnName().equals(enName)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Storing 0 also logs a fresh exception as fatal, which records the stack of the caller that
	 * set it.
	 */
	public void setStatus(int status) {
		this.status = status;
		if (status == 0) {
			Logger2.logFatal(new Exception());
		}
	}

	public List getObjects() {
		return objects;
	}

	public void setPoints(List points) {
		this.points = points;
	}

	public void broadcastName(String name) {
		for (Player p : (Set<Player>) members) {
			p.setName(name);
		}
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getWidth() {
		return width;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Searches NPCs first, then monsters, then portals, and returns the first match or null; a
	 * name present in two lists resolves to the earlier list.
	 */
	public ActorBase findAnyTarget(String enName) {
		ActorBase ab = findObject(enName);
		if (ab == null) {
			ab = findNpc(enName);
			if (ab == null) {
				ab = findUnit(enName);
			}
		}
		return ab;
	}

	public Set getMembers() {
		return members;
	}

	public GameDataEntity findPoint(String enName) {
		for (Iterator localIterator = this.points.iterator(); localIterator
				.hasNext();) {
			GameDataEntity p = (GameDataEntity) localIterator.next();
			if (p.getEnName().equals(enName)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Returns the class constant KIND_NORMAL, not the kind field set by setKind; that field is
	 * read through getKindSetting.
	 */
	public byte getKind() {
		return KIND_NORMAL;
	}

	/**
	 * Calls onRemove on each member and returns an empty array, which AreaTemplate.refreshAll adds
	 * up element by element.
	 */
	public long[] refreshAll() {
		for (BaseUnit bu : (Set<BaseUnit>) members) {
			bu.onRemove();
		}
		return new long[] {};
	}

	public List getUnits() {
		return units;
	}

	public Integer getInstanceId() {
		return instanceId;
	}

	public List getEvents() {
		return events;
	}

	public boolean isReady() {
		return ready;
	}

	public void markReady() {
		ready = true;
	}

	public int getStatus() {
		return status;
	}

	public int getLevel() {
		return level;
	}

	public Area getParent() {
		return parent;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getTag() {
		return tag;
	}

	public List getPoints() {
		return points;
	}

	public byte getKindSetting() {
		return kind;
	}

	/**
	 * Clears ready first, so a later scheduleRun is ignored until markReady. Each member is then
	 * sent out through enterScene.
	 */
	@Override
	public void run() {
		ready = false;
		Player p = null;
		for (Iterator localIterator = this.members.iterator(); localIterator.hasNext();) {
			p = (Player) localIterator.next();
			// A member goes back to the map and point recorded at entry; without one it goes to the
			// parent map, with this area's status and level as x and y.
			Area map = p.getSource().getEnterScene();
			if (map != null) {
				p.enterScene(map, p.getSource().getEnterX(), p
						.getSource().getEnterY(), null);
			} else {
				p.enterScene(getParent(), getStatus(), getLevel(), null);
			}
		}
	}

	@Override
	public String toString() {
		return getShowName() + "," + getFileName();
	}

}
