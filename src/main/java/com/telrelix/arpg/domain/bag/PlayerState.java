/*
 * Tracks a unit's current scene, position, direction and state. It also keeps an entry point to
 * return to, a set of world-map ids and a flag for having entered one city scene, and persists all
 * of these through DataMap. Scene changes run through events on the owning unit: the constructor
 * subscribes to events 0, 1, 7 and 21, and handleEvent moves the unit between Area member lists.
 * buildEnterPackets assembles the client payload for entering a scene and then saves the player.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.a.SaveFields;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.c.b.message.NpcInfoMessage;
import com.telrelix.arpg.domain.actor.GameDataEntity;
import com.telrelix.arpg.domain.actor.Monster;
import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.area.AreaTemplate;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.packet.StringListPacket;
import com.telrelix.arpg.packet.quest.FlagListPacket;
import com.telrelix.arpg.packet.quest.QuestStatePacket;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PlayerState implements SaveFields, EquipmentEvents {
	/**
	 * 服务器端进入地图记录
	 */
	protected Area enterScene = null;
	/**
	 * 服务器端进入地图记录
	 */
	protected int enterX = 0;
	/**
	 * 服务器端进入地图记录
	 */
	protected int enterY = 0;
	/**
	 * 服务器端所在场景名称
	 */
	protected String sceneName = null;
	/**
	 * 服务器端所在场景
	 */
	protected Area scene = null;

	/**
	 * 服务器端所在位置位置X轴
	 */
	protected int positionX = 0;
	/**
	 * 服务器端所在位置位置Y轴
	 */
	protected int positionY = 0;

	/**
	 * 服务器端所在位置方向
	 */
	protected byte direction = 0;
	/**
	 * 服务器端所在位置状态
	 */
	protected byte state = 0;

	protected long stamp = 0;

	/**
	 * Milliseconds of the last real change; setState and setPosition update it only when the new
	 * value differs from the current one.
	 */
	protected long lastChange = 0;
	
	private int mode=-1;

	protected BaseUnit owner;

	/**
	 * Byte ids, seeded with 1 by the constructor, so a fresh unit always contains id 1.
	 */
	private Set worldMap;


	private Player[] teams;

	private boolean enteredCity;
	
	/**
	 * Persistent owners are cast to Player and also get the general listener. Events 0, 7, 1 and
	 * 21 are routed to handleEvent.
	 */
	public PlayerState(BaseUnit owner) {
		this.owner = owner;
		if (owner.isPersistent()) {
			((Player)owner).addListener(this);
		}
		worldMap = new HashSet();
		worldMap.add((byte)1);
		owner.addListener(this,(byte)0);
		owner.addListener(this,(byte)7);
		owner.addListener(this,(byte)1);
		owner.addListener(this,(byte)21);
	}

	public BaseUnit getOwner() {
		return owner;
	}

	/**
	 * Adds parts to p in a fixed order: NPC info with the state reset to 0, quest state, the main
	 * script (only when mode is -1 and the script is non-empty), unmet requirements, point flags,
	 * then entity state. scene must be set, because getPoints is read before the null check below.
	 * Results go into p; the returned list is null.
	 */
	public List buildEnterPackets(Packet p, boolean own) {
		List list = null;
		Player pl = (Player)owner;
		setState((byte)0);
		p.addPart(new NpcInfoMessage(getSceneName(), getX(), getY(), getState(), own));
		QuestStatePacket qsp = new QuestStatePacket(pl, true);
		p.addPart(qsp);
		if (getMode() == -1) {
			String content = pl.getQuests().getMainScript();
			if (content != null && !content.isEmpty())
				p.addPart(StringListPacket.ofSingle(content));
		}
		StringListPacket slp = StringListPacket.fromUnmetRequirements(scene, pl);
		p.addPart(slp);
		List<GameDataEntity> states = scene.getPoints();
		if (states.size() > 0) {
			Iterator<GameDataEntity> iter = states.iterator();
			FlagListPacket flp = new FlagListPacket(states.size());
			while (iter.hasNext()) {
				GameDataEntity dataItem = iter.next();
				// Type-19 points get no flag entry. When the dungeon holds a box record for one,
				// it is reported as quest state 4 instead.
				if (dataItem.isType19()) {
					if (pl.getDungeon().hasBoxRecord(getSceneName(), (short)dataItem.getId()))
						qsp.putState(dataItem.getEnName(), (byte)4);
				}else if(dataItem.isType20()){
					// With no record, the count is the chest's reward count; otherwise it is the
					// reward count minus the recorded count. For 3 rewards and 1 recorded this
					// sends 2; with 3 recorded it reaches 0 and is sent as -1.
					Byte size = pl.getDungeon().getBoxCount(getSceneName(), (short)dataItem.getId());
					Byte nowsize=(byte)(GAME_DATA.getChestRewards(dataItem.getGameDataId()).length);
					if(size==null){
						size = nowsize;
					}else{
						size =(byte) (nowsize - size.byteValue()) ;
					}
					if(size==0){
						size=-1;
					}
					flp.addEntry(dataItem.getEnName(), size);
				}else {
					// Other points send -1 once their box is recorded, and the full reward count
					// otherwise.
					if (pl.getDungeon().hasBoxRecord(getSceneName(), (short)dataItem.getId())) {
						flp.addEntry(dataItem.getEnName(), (byte)-1);
					}else {
						flp.addEntry(dataItem.getEnName(), (byte)GAME_DATA.getChestRewards(dataItem.getGameDataId()).length);
					}

				}
			}
			p.addPart(flp);
		}
		if (getScene() != null) {
			Iterator<Monster> iter = scene.getNpcs().iterator();
			while (iter.hasNext()) {
				Monster m = iter.next();
				// Monsters on kill cooldown are marked quest state 4 and removed through the
				// iterator from the list returned by scene.getNpcs().
				if (pl.getDungeon().isKillCooldown(scene, m.getEnName())) {
					qsp.putState(m.getEnName(), (byte)4);
					iter.remove();
				}
			}
		}
		EntityStateMessage esm=new EntityStateMessage(pl);
		p.addPart(esm);

		PLAYER_MANAGER.savePlayer(pl);
		return list;
	}
	public void setState(byte state) {
		if (this.state != state) {
			this.state = state;
			this.lastChange = System.currentTimeMillis();
		}
	}

	@Override
	public void handleEvent(byte event, Object[] ps) {
		switch (event) {
		// Event 0 enters an area; ps holds the Area, then x and y. If the unit is already in a
		// scene, instance scenes reset the state to 0, and event 7 is dispatched before the unit
		// joins the new area.
		case 0: {
			Area area = (Area)ps[0];
			if(scene!=null) {
				if (scene.getKind() == Area.KIND_INSTANCE) {
					setState((byte)0);
				}
				owner.dispatchEvent((byte)7);
				sceneName = area.getFileName();
			}
			scene = area;
			scene.addMember(owner);
			if (owner.getTypeCode() == 4) {
				((Monster)owner).setOwner(scene);
			}
			// An area of kind 1 is instantiated with the owner's id. From then on, scene refers to
			// the instance and no longer to the area the owner was added to.
			if (scene.getKind() == 1) {
				scene = ((AreaTemplate)scene).instantiate(owner.getId());
			}
			sceneName = scene.getFileName();
			// The first entry into the scene named "zc_ca" sets the flag; nothing in this class
			// clears it.
			if(!enteredCity&&sceneName.equals("zc_ca")){
				enteredCity = true;
			}
			positionX = (int)ps[1];
			positionY = (int)ps[2];

			break;
		}
		case 1: {
			// Event 1 re-enters the remembered scene name and position by dispatching event 0 with
			// a trailing true. It does this only while the unit has no scene.
			if (scene == null) {
				Area area = SCENE_LOADER.getSceneByName(sceneName);
				owner.dispatchEvent((byte)0, area, positionX, positionY, true);
			}
			break;
		}
		case 7: {
			if (scene != null) {
				scene.removeMember(owner);
				scene = null;
			}
			break;
		}
		case 21: {
			owner.dispatchEvent((byte)7, true);
			break;
		}
		}

	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public void setPosition(int newX, int newY) {
		if (positionX != newX || positionY != newY) {
			positionX = newX;
			positionY = newY;
			lastChange = System.currentTimeMillis();
		}
	}

	@Override
	public void onTick(long now) {
		
	}
	@Override
	public void loadData(DataMap m) {
		// The record has the form "scene;x;y", which is what saveData writes.
		String s = m.getString("enter_rec");
		if (s!=null&&!s.isEmpty()) {
			String[] eds = s.split("\\;");
			enterScene = SCENE_LOADER.getSceneByName(eds[0]);
			enterX=Integer.parseInt(eds[1]);
			enterY=Integer.parseInt(eds[2]);
		}
		sceneName = (String)m.getObject("scene");
		positionX = m.getInt("x");
		positionY = m.getInt("y");
		// A unit saved in scene "hd_jh" is placed at its enter record instead. Without a record,
		// it goes to that scene's parent, at coordinates equal to the scene's width and height.
		if (sceneName.equals("hd_jh")) {
			sceneName = enterScene == null ? null : enterScene.getFileName();
			positionX = enterX;
			positionY = enterY;
			if (sceneName == null) {
				Area a = SCENE_LOADER.getSceneByName("hd_jh");
				sceneName = a.getParent().getFileName();
				positionX = a.getWidth();
				positionY = a.getHeight();
			}
		}
		String worldMapStr = m.getString("world_map");
		if (worldMapStr != null && !worldMapStr.isEmpty()) {
			// Each character is parsed as one id, matching saveData, which writes the ids next to
			// each other: the set {1,3} saves as "13" and reloads as 1 and 3.
			for (int i = 0, size = worldMapStr.length(); i < size; i++) {
				worldMap.add(Byte.parseByte(String.valueOf(worldMapStr.charAt(i))));
			}
		}
		enteredCity=m.getBoolean("entered_ca");
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public int getX() {
		return positionX;
	}

	public void setDirection(byte currentDirection) {
		this.direction = currentDirection;
	}

	public void moveTo(int x, int y) {
		this.setPosition(x, y);
	}

	public void setStamp(long stamp) {
		this.stamp = stamp;	
	}

	@Override
	public void saveData(DataMap m) {
		m.put("scene", sceneName);
		m.put("x", positionX);
		m.put("y", positionY);
		StringBuffer sb = new StringBuffer();
		for (Byte b : (Set<Byte>) worldMap) {
			sb.append(b.byteValue());
		}
		m.put("world_map", sb.toString());
		// The enter_rec key is written only once saveEnterPoint or loadData has set an enter
		// scene.
		if(enterScene!=null) {
			m.put("enter_rec", new StringBuilder(String.valueOf(enterScene.getFileName())).append(";").append(enterX).append(";").append(enterY).toString());
		}
		m.putBoolean("entered_ca", enteredCity);
	}

	public int getY() {
		return positionY;
	}

	public void addWorldMap(byte worldMap) {
		this.worldMap.add(worldMap);		
	}

	public void setLastChange(long lastChange) {
		this.lastChange = lastChange;
	}

	@Override
	public void reset() {

	}

	public String getSceneName() {
		return sceneName;
	}

	public long getStamp() {
		return stamp;
	}

	public byte getState() {
		return state;
	}

	public byte getDirection() {
		return direction;
	}

	public Area getScene() {
		return scene;
	}

	public long getLastChange() {
		return lastChange;
	}

	/**
	 * Snapshots the current scene and position; loadData falls back to this point for "hd_jh".
	 */
	public void saveEnterPoint() {
		enterScene = scene;
		enterX = positionX;
		enterY = positionY;
	}

	public int getEnterY() {
		return enterY;
	}

	public int getEnterX() {
		return enterX;
	}

	public Area getEnterScene() {
		return enterScene;
	}

	public int getMode() {
		return mode;
	}

	public Player[] getTeams() {
		return teams;
	}

	public Set getWorldMap() {
		return worldMap;
	}

	public boolean isEnteredCity() {
		return enteredCity;
	}
	
}
