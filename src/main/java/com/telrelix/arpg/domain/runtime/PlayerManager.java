/*
 * Keeps the online players in playerMap keyed by their Long id, turns saved maps from SAVE_STORAGE
 * into Player objects, and broadcasts packets and messages to every online player. initialize
 * loads all game data from "res/", fixes the current day window (startTime to expireTime) and
 * creates the scheduler's player check task. That task must exist before queuePlayerSave is
 * called. setCurrent and getCurrent track whose request is being handled.
 */
package com.telrelix.arpg.domain.runtime;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.domain.chat.ChatChannel;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.loader.DungeonFailedConfig;
import com.telrelix.arpg.domain.loader.GameDataLoader;
import com.telrelix.arpg.domain.loader.GameDataManager;
import com.telrelix.arpg.domain.loader.Refreshable;
import com.telrelix.arpg.domain.loader.SceneLoader;
import com.telrelix.arpg.domain.loader.SkillManager;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.util.time.RandomUtil;
import com.telrelix.util.time.TableBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerManager implements ChatChannel, GameServices {
	private long startTime;
	private long expireTime;
	private long lastUpdateTime;
	/**
	 * Keys are Long.valueOf(player.getId()), matching savePlayer, getPlayerById and removePlayer.
	 */
	private Map playerMap = new HashMap(2048);
	private final static PlayerManager instance = new PlayerManager();
	private List pendingEvents = new ArrayList();
	public boolean initialized = false;
	// Id of the player the request being handled belongs to.
	private long currentId;

	private PlayerManager() {
	}

	public static PlayerManager getInstance() {
		return instance;
	}

	/**
	 * Encodes each char alone and returns true at the first one that becomes the single byte 63,
	 * which is '?' itself or a char UTF-8 cannot encode, such as a lone surrogate. For example,
	 * "a?b" gives true and "abc" gives false. Any exception, such as null content, gives false.
	 */
	public static final boolean hasUnencodableChars(String content) {
		boolean hasUnencoded = true;
		StringBuffer sb = new StringBuffer();
		try {
			char[] charArray = content.toCharArray();
			for (char c : charArray) {
				String str = String.valueOf(c);
				byte[] bs = str.getBytes("UTF-8");
				if (bs.length == 1) {
					if (bs[0] == 63)
						return hasUnencoded;
				}
				sb.append(c);
			}
		} catch (Exception e) {
			hasUnencoded = false;
			return hasUnencoded;
		}
		return false;
	}

	public byte getChannel() {
		return CHANNEL_WORLD;
	}

	/**
	 * The gold argument is the save slot passed to loadSaveForSlot. Any failure is logged and null
	 * is returned, as it is when no save map comes back.
	 */
	public Player loadPlayerFromDb(int gold, boolean isolated) {
		Player player = null;
		try {
			player = createPlayerFromMap(SAVE_STORAGE.loadSaveForSlot(gold), isolated);
		} catch (Exception ex) {
			Logger2.logError("load player[" + gold + "] from db is error...", ex);
		}
		return player;
	}

	public Player getPlayerById(long userIdOrName) {
		return (Player) playerMap.get(Long.valueOf(userIdOrName));
	}

	public void setCurrent(long id) {
		currentId = id;
	}

	/**
	 * The online player set by setCurrent, or null when that player is not online.
	 */
	public Player getCurrent() {
		return getPlayerById(currentId);
	}

	public Player loadDefaultPlayer(long userId, boolean isolated) {
		// userId is ignored, so slot 1 is always loaded.
		return loadPlayerFromDb(1, isolated);
	}

	public Player getFirstPlayerById(Integer userId) {
		// The argument is ignored, and any online player or null is returned.
		return getAnyPlayer();
	}

	public Player getFirstPlayerByName(String userName) {
		return getAnyPlayer();
	}

	public Player createPlayerFromMap(Map map, boolean isolated) {
		if (map != null) {
			// Removing the player entry leaves only mercenary entries, so the later size check
			// counts mercenaries. The caller's map is changed.
			Map playerTable = (Map) map.remove("player");
			Player player = new Player();
			player.loadData(new DataMap(playerTable));
			DataMap dataMap = new DataMap(playerTable);
			player.getAttributes().loadData(dataMap);
			player.getBag().loadData(dataMap);

			// Expects the keys mercenary1 through mercenaryN. With the keys player, mercenary1 and
			// mercenary2, the size is 2 after removal, so both are read. A missing key adds null.
			if (map.size() > 0) {
				List mercenaries = new ArrayList(map.size());
				for (int i = 0; i < map.size(); i++) {
					mercenaries.add((Map) map.get("mercenary" + (i + 1)));
				}
				player.getMercenaries().loadMercenaries(mercenaries);
			}

			// Status effects are attached to the player and to each mercenary only when the status
			// manager already has a holder.
			if (player.getStatusManager().getHolder() != null)
				player.getStatusManager().attach((BaseUnit) player);

			for (Mercenary mercenary : (List<Mercenary>) player.getMercenaries().getMercenaries()) {
				if (player.getStatusManager().getHolder() != null) player.getStatusManager().attach(mercenary);
			}
			// Clears the dirty flag so that a freshly loaded player does not count as changed.
			player.setDirty(false);
			return player;
		}
		return null;
	}

	@Override
	public void send(Packet message) {
		for (Player player : (Collection<Player>) playerMap.values()) {
			player.send(message);
		}
	}

	public void savePlayer(Player player) {
		// Only registers the player as online, and an existing player with the same id is
		// replaced.
		playerMap.put(Long.valueOf(player.getId()), player);
	}

	public void addPendingEvent(Refreshable evt) {
		pendingEvents.add(evt);
	}

	public void setPendingEvents(List pendingEvents) {
		this.pendingEvents = pendingEvents;
	}

	public void setPlayerMap(Map playerList) {
		this.playerMap = playerList;
	}

	public void setInitialized(boolean b) {
		initialized = b;
	}

	public void broadcastToPlayers(boolean includeAll, TableBuilder title, byte separator, String tag,
			Object... params) {
		String content = title.toString();
		// getPlayerList returns a copy, so the loop runs over a snapshot of the online players.
		for (Player player : (List<Player>) getPlayerList()) {
			player.broadcastMessage(includeAll, content, separator, tag, params);
		}
	}

	public void broadcastToPlayers(boolean includeAll, String message, short targetId, byte type) {
		for (Player player : (List<Player>) getPlayerList()) {
			player.notifyPlayers(includeAll, message, targetId, type);
		}
	}

	public void setLastUpdateTime(long time) {
		lastUpdateTime = time;
	}

	public void queuePlayerSave(Player player) {
		// Throws NullPointerException if initialize has not run, because the check task is created
		// there.
		SCHEDULER.getPlayerCheckTask().onPlayerEvent(player);
	}

	public void initialize(String path) {
		// The path argument is unused, and every loader reads "res/".
		GameDataLoader.getInstance().load("res/");
		GameDataManager.loadHeroExp();
		Logger2.logMessage("PLAYER MAX_LEVEL IS 50");
		// startTime is the start of today. expireTime is 86400000 ms (one day) later.
		this.startTime = RandomUtil.getDayStart(System.currentTimeMillis());
		this.expireTime = (this.startTime + 86400000L);
		this.lastUpdateTime = this.startTime;
		if (this.lastUpdateTime < this.startTime) {
			this.lastUpdateTime = this.startTime;
		}
		ProtocolMessage.registerAll();
		MERCENARY_MANAGER.loadMercenaries("res/");
		MERCENARY_MANAGER.loadLevelStats("res/");
		MERCENARY_MANAGER.loadGodship("res/");
		MERCENARY_MANAGER.resetSynergies();
		SkillManager.getInstance().loadSkills();
		GameDataManager.getInstance().reloadAll("res/");
		GameDataManager.getInstance().loadHeroStats();
		GameDataManager.getInstance().loadDungeonChests();
		SceneLoader.getInstance().loadAll("res/");
		SceneLoader.getInstance().loadSceneConfig();
		SceneLoader.getInstance().loadSceneDetails("res/");
		DungeonFailedConfig.getInstance().clear();
		DungeonFailedConfig.getInstance().reset();
		DungeonFailedConfig.getInstance().unload();
		DungeonFailedConfig.getInstance().loadConfig();
		DungeonFailedConfig.getInstance().getDescription();
		GameDataManager.getInstance().loadNpcDescs("res/");
		GameDataManager.getInstance().getSummary();
		QUEST_CONFIG.loadAll("res/");
		HORSE_REPOSITORY.loadHorses("res/");
		HORSE_REPOSITORY.loadHorseTypes("res/");
		STRENGTHEN_CONFIG.loadAll("res/");
		VIP_SHOP_SERVICE.loadCharge("res/");
		VIP_SHOP_SERVICE.loadShop("res/");
		SCHEDULER.initPlayerCheckTask();
		// Set last, so isInitialized turns true only after every load above has returned.
		this.initialized = true;
	}

	public Player getAnyPlayer() {
		// Which player comes back depends on HashMap iteration order.
		return playerMap.isEmpty() ? null : (Player) playerMap.values().iterator().next();
	}

	public void onResourcePath(String path) {
	}

	public void removePlayer(Player player) {
		// The leave time is stamped before the player is dropped from the online map.
		player.setLeaveTime(System.currentTimeMillis());
		playerMap.remove(Long.valueOf(player.getId()));
	}

	public void setStartTime(long time) {
		startTime = time;
	}

	public Map getPlayerMap() {
		return playerMap;
	}

	public void setExpireTime(long expire) {
		expireTime = expire;
	}

	public List getPlayerList() {
		// Changes to the returned list do not touch playerMap.
		return new ArrayList(playerMap.values());
	}

	public void setLastUpdateTime2(long time) {
		lastUpdateTime = time;
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Start of the week (Monday) that holds startTime, the day start.
	 */
	public long getWeekStart() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(startTime);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d+5)%7 counts the days since Monday:
		// Monday 2 gives 0, Wednesday 4 gives 2, Sunday 1 gives 6. A Wednesday start therefore
		// goes back 2 days.
		return startTime - (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 * 86400000L;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void refresh() {
	}

	public void onShutdown() {
	}

	public long getDefaultTimeOffset() {
		return 0L;
	}

	public Map getAllPlayers() {
		// Returns the live map itself, the same as getPlayerMap.
		return playerMap;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public long getLastSyncTime() {
		// Reads the same field as getLastUpdateTime.
		return lastUpdateTime;
	}

	public List getPendingEvents() {
		return pendingEvents;
	}

	public boolean isInitialized() {
		return initialized;
	}
}
