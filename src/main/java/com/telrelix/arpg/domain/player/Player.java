/*
 * Player models one persistent game character: identity and device data, level and experience
 * (kept in the inherited weight and count fields), currencies with clamped balances, and component
 * objects that update() builds and binds to this instance. Currency, stat and level changes go
 * through markChanged, which collects CurrencyType flags until takeChangedProperties drains them.
 * markChanged also recomputes fight power when team score or single fight is flagged. loadData and
 * saveData map fields to DataMap columns and then pass the same map to each registered
 * EquipmentEvents listener, so addListener must run before either. Loading also applies due daily
 * and weekly resets, and tick and onRemove limit how often saves happen by lastSaveTime.
 */
package com.telrelix.arpg.domain.player;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.a.SaveFields;
import com.telrelix.arpg.domain.activity2.ActivityLogger;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.battle.Battle;
import com.telrelix.arpg.domain.chat.ChatChannel;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.loader.GameDataManager;
import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.domain.runtime.GameConfig;
import com.telrelix.arpg.domain.runtime.PlayerManager;
import com.telrelix.arpg.domain.runtime.StatusManager;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.bag.AttributeContainer;
import com.telrelix.arpg.domain.bag.BuffManager;
import com.telrelix.arpg.domain.bag.DungeonProgress;
import com.telrelix.arpg.domain.bag.EquipmentEvents;
import com.telrelix.arpg.domain.bag.EquipmentSlots;
import com.telrelix.arpg.domain.bag.FunctionSwitches;
import com.telrelix.arpg.domain.bag.HorseManager;
import com.telrelix.arpg.domain.bag.MercenaryManager;
import com.telrelix.arpg.domain.bag.NpcState;
import com.telrelix.arpg.domain.bag.PlayerBag;
import com.telrelix.arpg.domain.bag.PetManager;
import com.telrelix.arpg.domain.bag.Settings2;
import com.telrelix.arpg.domain.bag.PlayerState;
import com.telrelix.arpg.domain.bag.QuestManager;
import com.telrelix.arpg.domain.bag.SkillList;
import com.telrelix.arpg.domain.bag.UnitTurn;
import com.telrelix.arpg.domain.bag.VipChargeRecord;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.log.LogEvent;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.message.misc.DialogPacket;

/**
 * Inherited fields hold the player's data under other names: weight is the level, count the
 * experience, and description the name read from and written to the "name" column; id, attributes,
 * source, effects, extra and target are also inherited and set by update().
 */
public class Player extends BaseUnit implements SaveFields, ChatChannel {
    /**
     * Starts at construction time, so neither tick nor onRemove saves until saveIntervalMillis has
     * passed since the object was created; both reset it when they save.
     */
    public long lastSaveTime = System.currentTimeMillis();
    private VipChargeRecord vipCharge;
    private DungeonProgress dungeon;
    private FunctionSwitches switches;
    private int honor;
    private PlayerBag bag = null;
    private Settings2 settings;
    private HorseManager horses;
    private MercenaryManager mercenaries;
    private long lastStamp;
    private int extraCount;
    private QuestManager quests = null;
    private NpcState npcStates = null;
    private StatusManager statusManager = new StatusManager();
    private GuildInfo guildInfo = new GuildInfo();
    private String sign;
    private String title;
    private byte gender;
    private byte faction;
    /**
     * Raw EnumSet of CurrencyType flags marking what changed since the last takeChangedProperties
     * call.
     */
    private EnumSet changedProperties;
    private boolean inCombat;
    private long lastLatency;
    private int tickCounter;
    private long joyId;
    private Integer boxedId;
    private int money;
    private int gold;
    private long loginTime;
    private String headImgId;
    private long createTime;
    private long dailyClearTime;
    private int charm;
    private long newWeekClear;
    private EquipmentSlots equipment;
    /**
     * Stays null until the first addListener call; loadData and saveData iterate it without a null
     * check.
     */
    private List listeners;
    private boolean visible;
    private String imei = "";
    private String channelId = "";
    private long lastUpdateTime;
    private boolean active;
    private boolean enabled;
    private boolean flagDb;
    private String playerArea;
    private boolean flagDc;
    private boolean flagDf;
    private int extraCounter;
    private long timeMark;
    /**
     * Chat ids, stored in the chat_forbids column as the Set.toString text.
     */
    private Set<Integer> forbiddenChats;
    String scriptName;
    long sessionStart;
    private boolean locked;
    private int fightOverride;
    private long leaveTime;
    private long actionStart;
    private int pageIndex;
    private String androidId;
    private int lastFightPower;
    /**
     * Raised by setDirty and read-and-cleared by consumeDirty.
     */
    private boolean dirty;
    private boolean needsGuide;
    private boolean guideShown;
    private int serverId;
    private String platformName;
    private int lineId;
    private int mapId;
    /**
     * The two pet managers, the account and the achievements are final and built once here, so
     * update() does not replace them.
     */
    private final PetManager petManager = new PetManager();
    private final PetManager petStorage = new PetManager();
    private final Account account = new Account();
    private Map syncData = new HashMap();
    private boolean fabaoOn;
    private boolean intoTower;
    private String teamName;
    private int giftPacket;
    private int maxHurt;
    private final Achieve achieve = new Achieve();


    public Player() {
        actionStart = System.currentTimeMillis();
        changedProperties = EnumSet.noneOf(CurrencyType.class);
        inCombat = false;
        lastLatency = 0L;
        tickCounter = 0;
        dailyClearTime = 0L;
        listeners = null;
        visible = true;
        imei = "";
        channelId = "";
        // Set ten seconds ahead of construction; touch later moves it to the actual time of the
        // last change.
        lastUpdateTime = System.currentTimeMillis() + 10000L;
        enabled = true;
        forbiddenChats = new HashSet();
        scriptName = null;
        sessionStart = System.currentTimeMillis();
        sign = "无";
        quests = null;
        npcStates = null;
        bag = null;
        equipment = null;
        // update() replaces the nulls above with new component objects, so quests, npcStates, bag
        // and equipment are non-null once the constructor returns.
        update();
    }

    /**
     * Computes the new balance in long so a large delta cannot overflow int, then clamps it to
     * 0..999999999: money 999999000 plus 5000 gives 1000004000, stored as 999999999; money 100
     * plus -300 gives -200, stored as 0. The MONEY flag is set even when the balance ends
     * unchanged, and the new balance is returned.
     */
    private long addMoneyRaw(long money) {
        long tempMoney = this.money + money;
        if (tempMoney > 999999999L) {
            this.money = 999999999;
        } else if (tempMoney < 0L) {
            this.money = 0;
        } else {
            // Here tempMoney lies inside the range, so adding the delta stores exactly tempMoney.
            this.money += money;
        }
        markChanged(CurrencyType.MONEY);
        return this.money;
    }

    /**
     * The sum is widened with 0L so the upper check cannot overflow; the cap is applied first and
     * the floor afterwards, so gold 10 with a delta of -25 ends at 0. The GOLD flag is set on
     * every call.
     */
    private void addGoldRaw(int gold) {
        if (0L + gold + this.gold > 999999999L) {
            this.gold = 999999999;
        } else {
            this.gold += gold;
        }
        if (this.gold < 0) {
            this.gold = 0;
        }
        markChanged(CurrencyType.GOLD);
    }

    @Override
    public String getName() {
        // When the inherited name is null, the name falls back to column 1 of the faction's
        // LOOKUP_PAIRS row; getTag reads column 0 of the same row, so faction must be a valid row
        // index.
        if (name == null) {
            return GameConstants.LOOKUP_PAIRS[getFaction()][1];
        }
        return name;
    }

    @Override
    public EquipmentSlots getGroup() {
        return equipment;
    }

    @Override
    public byte getKind() {
        // Reports the wings rank held by the equipment slots built in update().
        return equipment.getWingsRank();
    }

    public String getPlayerArea() {
        return playerArea;
    }

    public boolean isVisible() {
        return visible;
    }

    public FunctionSwitches getSwitches() {
        return switches;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getFightPower() {
        // A positive override is returned as is; zero or a negative value lets the power be
        // computed.
        if (fightOverride > 0)
            return fightOverride;
        // Below the level cap of 50 the power is recomputed with weight (the level) as the index
        // into HERO_POWER_BY_LEVEL. At the cap it falls back to getTeamPower, which indexes weight - 1
        // and adds mercenary power through a different path.
        if (weight < 50) {
            int heroFight = GameConstants.HERO_POWER_BY_LEVEL[weight];
            int sum = horses.getFightPower();
            int equipFight = equipment.totalScore();
            heroFight += sum + equipFight + extra.getTotalLevel();
            List<Mercenary> list = mercenaries.getMercenaries();
            int mercPower = 0;
            // Each mercenary adds its own getTotalPower; an empty list adds 0.
            for (int i = 0; i < list.size(); i++)
                mercPower += list.get(i).getTotalPower();
            heroFight += mercPower;
            return heroFight;
        }
        return getTeamPower();
    }

    public byte getGender() {
        return gender;
    }

    public long getJoyId() {
        return joyId;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getSign() {
        return sign;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public QuestManager getQuests() {
        return quests;
    }

    public Integer getBoxedId() {
        return boxedId;
    }

    public NpcState getNpcStates() {
        return npcStates;
    }

    public Account getAccount() {
        return account;
    }

    public StatusManager getStatusManager() {
        return statusManager;
    }

    public GuildInfo getGuildInfo() {
        return guildInfo;
    }

    /**
     * Name of the player's team; nothing in this server forms teams, so it stays null and
     * PlayerInfoPacket sends its placeholder.
     */
    public String getTeamName() {
        return teamName;
    }

    /**
     * Log columns of every player record (Logger2.logRecord): gift packs taken and the highest
     * damage dealt. Nothing here grants gift packs or records damage, so both stay 0.
     */
    public int getGiftPacket() {
        return giftPacket;
    }

    public int getMaxHurt() {
        return maxHurt;
    }

    public Achieve getAchieve() {
        return achieve;
    }

    public PlayerBag getBag() {
        return bag;
    }

    public boolean isWeekDue() {
        // True when the last weekly clear stamp is older than the current week start from
        // PLAYER_MANAGER; loadData then moves the stamp forward and clears charm.
        return newWeekClear < GameServices.PLAYER_MANAGER.getWeekStart();
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getNewWeekClear() {
        return newWeekClear;
    }

    public int getMoney() {
        return money;
    }

    public int getGold() {
        return gold;
    }

    public long getLastStamp() {
        return lastStamp;
    }

    public int getExtraCount() {
        return extraCount;
    }

    public int getNextLevelExp() {
        // At level 50 the requirement is 0, which addExp relies on to clamp experience at the cap.
        return weight == 50 ? 0 : GameDataManager.getHeroExp(weight);
    }

    public void increaseLevel() {
        // Event 6 carries the level after the increment, as a Short.
        weight++;
        dispatchEvent((byte) 6, new Object[]{Short.valueOf(weight)});
    }

    @Override
    public byte getChannel() {
        return CHANNEL_PRIVATE;
    }

    public long addMoney(long money, ActivityType type) {
        // Rejects negative amounts; spending goes through costMoney, which logs with the same code
        // 14 but as an outcome. The gain is logged before the balance changes, and the clamped
        // balance is returned.
        if (money < 0L)
            throw new IllegalArgumentException("add money must >= 0");
        ActivityLogger.logActivity((byte) 14, (int) money, this, type);
        return addMoneyRaw(money);
    }

    public void addGold(int gold, ActivityType type) {
        // Unlike addMoney, the balance is updated before the activity is logged.
        if (gold < 0)
            throw new IllegalArgumentException("add gold must >= 0 of " + getId() + "," + gold);
        addGoldRaw(gold);
        ActivityLogger.logActivity((byte) 15, gold, this, type);
    }

    @Override
    public void loadData(DataMap data) {
        // Columns are read into fields first; attributes, listener data and resets follow, and the
        // listener list must already hold its entries because it is iterated below.
        joyId = data.getLong("joy_id");
        id = data.getInt("id");
        boxedId = Integer.valueOf(id);
        description = data.getString("name");
        faction = data.getByte("faction");
        // Gender follows faction: any faction below 2 gives 1, faction 2 or higher gives 0.
        gender = faction < 2 ? (byte) 1 : (byte) 0;
        headImgId = data.getString("head_img_id");
        weight = data.getShort("level");
        sign = data.getString("sign");
        honor = data.getInt("honor");
        money = data.getInt("money");
        gold = data.getInt("gold");
        charm = data.getInt("charm");
        count = data.getInt("exp");
        leaveTime = data.getTimestamp("leaveTime").getTime();
        // loginTime is set to the moment of loading, not read from the row; saveData writes it
        // out.
        loginTime = System.currentTimeMillis();
        dailyClearTime = data.getLong("daily_clear_time");
        newWeekClear = data.getLong("new_week_clear");
        channelId = data.getString("channelid");
        androidId = data.getString("androidId");
        playerArea = data.getString("player_area");
        if (channelId == null)
            channelId = "";
        imei = data.getString("imei");
        if (imei == null)
            imei = "";
        // A null createtime column falls back to the load time.
        createTime = data.getTimestamp("createtime") == null ? System.currentTimeMillis() : data.getTimestamp("createtime").getTime();
        // Base attributes are rebuilt from level and faction on every load, before the GM bonuses,
        // so those bonuses stack on top of the table values.
        attributes.setBaseAttributes(GameDataManager.getInstance().createHeroAttributes(weight, faction));
        // Only positive GM values are added; a negative value passes this check but adds nothing,
        // so the list can end up empty, which the size check covers.
        if (data.getInt("gm_maxhp") != 0 || data.getInt("gm_maxdmg") != 0) {
            int addHp = data.getInt("gm_maxhp");
            int addDmg = data.getInt("gm_maxdmg");
            List<Attribute> list = new ArrayList<Attribute>(2);
            if (addHp > 0)
                list.add(new Attribute(AttributeType.MAXHP, addHp));
            if (addDmg > 0)
                list.add(new Attribute(AttributeType.DAMAGE, addDmg));
            if (list.size() > 0)
                attributes.applyAttributes(list);
        }
        // Each listener reads its own columns from the same map after the player's fields are set.
        for (EquipmentEvents event : (List<EquipmentEvents>) listeners)
            event.loadData(data);
        // The old stamp is kept so each listener's onTick receives the previous clear time while
        // the field already holds the new day start; a stamp from the day before is replaced by
        // the start time from PLAYER_MANAGER.
        if (isDailyClearDue()) {
            long oldClear = dailyClearTime;
            dailyClearTime = GameServices.PLAYER_MANAGER.getStartTime();
            for (EquipmentEvents event : (List<EquipmentEvents>) listeners)
                event.onTick(oldClear);
        }
        // Weekly reset: the stamp moves to this week's start and charm drops to 0.
        if (isWeekDue()) {
            newWeekClear = GameServices.PLAYER_MANAGER.getWeekStart();
            charm = 0;
        }
        // HP is set to full only after the attributes are assembled.
        attributes.setHpPercent(100);
        String chatForbids = data.getString("chat_forbids");
        if (chatForbids != null && !chatForbids.isEmpty()) {
            // This parses the format written by Set.toString in saveData, such as "[3, 7]"; the
            // brackets are blanked, and blank entries are skipped so that "[]" gives an empty set.
            String[] items = chatForbids.replace('[', ' ').replace(']', ' ').trim().split(",");
            for (String s : items) {
                if (!s.trim().isEmpty())
                    forbiddenChats.add(Integer.valueOf(s.trim()));
            }
        }
    }

    @Override
    public void send(Packet packet) {
        MessageSender.sendTo(packet, this);
    }

    /**
     * Maps an attribute type to the CurrencyType flag of the same meaning; MOVE_SPEED maps to
     * MOVESPEED, and any other type marks nothing.
     */
    public void markAttrChanged(AttributeType type) {
        if (changedProperties == null)
            changedProperties = EnumSet.noneOf(CurrencyType.class);
        switch (type) {
            default:
                return;

            case MAXHP:
                markChanged(CurrencyType.MAXHP);
                return;

            case DAMAGE:
                markChanged(CurrencyType.DAMAGE);
                return;

            case DEFEND:
                markChanged(CurrencyType.DEFEND);
                return;

            case SPEED:
                markChanged(CurrencyType.SPEED);
                return;

            case ACCURACY:
                markChanged(CurrencyType.ACCURACY);
                return;

            case EVASION:
                markChanged(CurrencyType.EVASION);
                return;

            case CRIT:
                markChanged(CurrencyType.CRIT);
                return;

            case TENACITY:
                markChanged(CurrencyType.TENACITY);
                return;

            case MOVE_SPEED:
                markChanged(CurrencyType.MOVESPEED);
                break;
        }
    }

    public void addListener(EquipmentEvents listener) {
        // Creates the list on first use; a listener added twice is called twice.
        if (listeners == null)
            listeners = new ArrayList();
        listeners.add(listener);
    }

    public void markChanged(CurrencyType type) {
        if (changedProperties == null)
            changedProperties = EnumSet.noneOf(CurrencyType.class);
        // SINGLE_FIGHT and TEAM_SCORE are always flagged together, whichever one is passed.
        if (type == CurrencyType.SINGLE_FIGHT || type == CurrencyType.TEAM_SCORE) {
            changedProperties.add(CurrencyType.TEAM_SCORE);
            changedProperties.add(CurrencyType.SINGLE_FIGHT);
        }
        changedProperties.add(type);
        // Team power is recomputed and compared with the last seen value: with lastFightPower 1200
        // and a new power of 1250, event 2 fires, 1250 is stored and touch runs; a repeated call
        // at 1250 does nothing more.
        if (type == CurrencyType.TEAM_SCORE || type == CurrencyType.SINGLE_FIGHT) {
            int p = getTeamPower();
            if (lastFightPower != p) {
                lastFightPower = p;
                dispatchEvent((byte) 2, new Object[0]);
                touch();
            }
        }
    }

    public void enterScene(Area area, int x, int y, Packet packet) {
        // Event 0 carries the target area and coordinates before the enter packets are built.
        dispatchEvent((byte) 0, new Object[]{area, Integer.valueOf(x), Integer.valueOf(y)});
        // With a packet from the caller, the enter data is appended to it and sending is left to
        // the caller; with null, a new packet is built and sent here.
        boolean isPacketNotNull = packet != null;
        if (!isPacketNotNull)
            packet = new Packet();
        getSource().buildEnterPackets(packet, false);
        if (!isPacketNotNull)
            MessageSender.sendTo(packet, this);
    }

    public void addForbiddenChat(Integer chat) {
        forbiddenChats.add(chat);
    }

    public void setLevel(short level) {
        weight = level;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void broadcastMessage(boolean rollNotice, String info, byte scope, String sender, Object... args) {
    }

    public void notifyPlayers(boolean rollNotice, String msgId, short params, byte mailType) {
    }

    public boolean isFlagDc() {
        return flagDc;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFlagDf() {
        return flagDf;
    }

    public String getAndroidId() {
        return androidId;
    }

    public Set<Integer> getForbiddenChats() {
        return forbiddenChats;
    }

    /**
     * Named values the player's actions leave behind, e.g. "L" = 8 after a mercenary evolves and
     * 10 after one joins.
     */
    public Map getSyncData() {
        return syncData;
    }

    public String getScriptName() {
        return scriptName;
    }

    public long getSessionStart() {
        return sessionStart;
    }

    public EnumSet takeChangedProperties() {
        // Returns a copy and clears the live set, so each change is reported once; when the set is
        // null, null is returned.
        EnumSet changed;
        if (changedProperties != null) {
            changed = EnumSet.copyOf(changedProperties);
            changedProperties.clear();
        } else {
            changed = changedProperties;
        }
        return changed;
    }

    public boolean isInCombat() {
        return inCombat;
    }

    /**
     * Whether the player's fabao (magic treasure) is switched on; this server has no fabao, so it
     * stays off.
     */
    public boolean isFabaoOn() {
        return fabaoOn;
    }

    /**
     * Whether the player is inside the tower; this server has no tower, so it stays false.
     */
    public boolean isIntoTower() {
        return intoTower;
    }

    public long getLastLatency() {
        return lastLatency;
    }

    /**
     * Restarts the timing base that updateLatency measures from, and clears the average and the
     * tick counter.
     */
    public void resetActionTimer() {
        actionStart = System.currentTimeMillis();
        lastLatency = 0L;
        tickCounter = 0;
    }

    public VipChargeRecord getVipCharge() {
        return vipCharge;
    }

    /**
     * A charge was credited (event 17): like a charged player at load, the player gets the MALL
     * menu.
     */
    public void onCharged() {
        switches.setState(MenuEntry.MALL, (byte) 1);
    }

    /**
     * Credits charge through event 17 (VipChargeRecord) as charge that was not paid in money.
     */
    public void addCharge(int charge, ActivityType type) {
        dispatchEvent((byte) 17, new Object[]{Integer.valueOf(charge), Boolean.FALSE});
    }

    /**
     * Credits a paid charge through event 17 (VipChargeRecord); it also counts as real charge.
     */
    public void addChargeRecord(int charge, ActivityType type) {
        dispatchEvent((byte) 17, new Object[]{Integer.valueOf(charge)});
    }

    public DungeonProgress getDungeon() {
        return dungeon;
    }

    public int getHonor() {
        return honor;
    }

    public Settings2 getSettings() {
        return settings;
    }

    public long getTimeMark() {
        return timeMark;
    }

    public Battle getBattlefield() {
        // The battle is taken from the effects component built in update().
        return effects.getBattlefield();
    }

    public MercenaryManager getMercenaries() {
        return mercenaries;
    }

    public HorseManager getHorses() {
        return horses;
    }

    public PetManager getPetManager() {
        return petManager;
    }

    public PetManager getPetStorage() {
        return petStorage;
    }

    public void setMercenaryManager(MercenaryManager mercenaries) {
        this.mercenaries = mercenaries;
    }

    public void setBag(PlayerBag bag) {
        this.bag = bag;
    }

    public void setAttributeContainer(AttributeContainer attributes) {
        this.attributes = attributes;
    }

    public long getDailyClearTime() {
        return dailyClearTime;
    }

    public String getHeadImg() {
        // With no custom image, the file name comes from the faction: faction 0 gives "-1.png",
        // faction 2 gives "-3.png".
        return headImgId == null ? (new StringBuilder(String.valueOf(-getFaction() - 1))).append(".png").toString() : headImgId;
    }

    public int getCharm() {
        return charm;
    }

    public boolean isDailyClearDue() {
        // True when the last daily clear is older than the day start from PLAYER_MANAGER.
        return dailyClearTime < GameServices.PLAYER_MANAGER.getStartTime();
    }

    public List getListeners() {
        return listeners;
    }

    public String getImei() {
        return imei;
    }

    public boolean consumeDirty() {
        // Returns the flag and clears it in one call, so each dirty period is reported once.
        boolean wasDirty = dirty;
        dirty = false;
        return wasDirty;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isActive() {
        return active;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void touch() {
        lastUpdateTime = System.currentTimeMillis();
    }

    public boolean isLocked() {
        return locked;
    }

    public int getExtraCounter() {
        return extraCounter;
    }

    public boolean isFlagDb() {
        return flagDb;
    }

    public long costMoney(long costValue, ActivityType type) {
        // Logs as an outcome with code 14 and subtracts through addMoneyRaw, whose floor means a
        // cost above the balance ends at 0 instead of failing: money 50 with cost 80 gives 0.
        // Returns the new balance.
        if (costValue < 0L)
            throw new IllegalArgumentException("add money must >= 0");
        ActivityLogger.logActivityOutcome((byte) 14, (int) costValue, this, type);
        return addMoneyRaw(-costValue);
    }

    @Override
    public void update() {
        equipment = new EquipmentSlots(this);
        attributes = new AttributeContainer(this);
        source = new PlayerState(this);
        effects = new UnitTurn(this);
        extra = new SkillList(this);
        target = new BuffManager(this);
        quests = new QuestManager(this);
        npcStates = new NpcState(this);
        bag = new PlayerBag(this);
        vipCharge = new VipChargeRecord(this);
        dungeon = new DungeonProgress(this);
        switches = new FunctionSwitches(this);
        settings = new Settings2(this);
        mercenaries = new MercenaryManager(this);
        horses = new HorseManager(this);
    }

    public void setFaction(byte faction) {
        this.faction = faction;
    }

    public void costGold(int gold, ActivityType type) {
        // The floor in addGoldRaw means spending more than the balance leaves 0; the spend is
        // logged after the balance changes.
        if (gold < 0)
            throw new IllegalArgumentException("del gold must >= 0" + getId() + "," + gold);
        addGoldRaw(-gold);
        ActivityLogger.logActivityOutcome((byte) 15, gold, this, type);
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    @Override
    public void saveData(DataMap data) {
        data.put("id", Integer.valueOf(id));
        data.put("name", description);
        data.put("level", Short.valueOf(getWeight()));
        data.put("sign", getSign());
        data.put("exp", Integer.valueOf(getCount()));
        data.put("money", Integer.valueOf(getMoney()));
        data.put("gold", Integer.valueOf(getGold()));
        data.put("honor", Integer.valueOf(getHonor()));
        data.put("money", Integer.valueOf(money));
        data.put("exp", Integer.valueOf(count));
        data.put("head_img_id", headImgId);
        data.put("imei", imei);
        data.put("channelid", channelId);
        data.put("fight", Integer.valueOf(getTeamPower()));
        data.put("leaveTime", new Timestamp(System.currentTimeMillis()));
        data.put("loginTime", new Timestamp(loginTime));
        data.put("daily_clear_time", Long.valueOf(dailyClearTime));
        data.put("new_week_clear", Long.valueOf(newWeekClear));
        data.put("charm", Integer.valueOf(charm));
        data.put("androidId", androidId);
        data.put("player_area", playerArea);
        // Written in the Set.toString form, such as "[1, 2]", which loadData parses back.
        data.put("chat_forbids", forbiddenChats.toString());
        for (EquipmentEvents event : (List<EquipmentEvents>) listeners)
            event.saveData(data);
    }

    public void removeForbiddenChat(Integer chat) {
        forbiddenChats.remove(chat);
    }

    @Override
    public void setDescription(String name) {
        description = name;
        markChanged(CurrencyType.NAME);
        markChanged(CurrencyType.CONSORT);
        touch();
    }

    public void setInCombat(boolean inCombat) {
        this.inCombat = inCombat;
    }

    @Override
    public String toString() {
        // Shows joyId, id, description and scene name, with "__" when there is no source state.
        return String.format("[P:%d,%d,%s,%s]", new Object[]{Long.valueOf(getJoyId()), Integer.valueOf(getId()), getDescription(), String.valueOf(getSource() != null ? getSource().getSceneName() : "__")});
    }

    @Override
    public int getId() {
        return id;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Adds experience and levels up while enough is stored: if the table asks 100 at level 10 and
     * 200 at level 11, count 80 plus 150 gives 230, one level is gained and 130 remains. At level
     * 50 the requirement is 0, so leftover experience is cut to 0.
     */
    public void addExp(int exp, ActivityType type) {
        count += exp;
        // At the cap with positive experience, the count is cut to 0 and nothing is logged or
        // flagged.
        if (weight == 50 && count > getNextLevelExp()) {
            count = getNextLevelExp();
        } else {
            ActivityLogger.logActivity((byte) 13, exp, this, type);
            short oldLevel = weight;
            // Each pass subtracts the current level's requirement before increaseLevel moves to
            // the next level, and the loop stops at 50.
            while (weight < 50 && count >= getNextLevelExp()) {
                count -= getNextLevelExp();
                increaseLevel();
            }
            if (weight == 50 && count > getNextLevelExp())
                count = getNextLevelExp();
            markChanged(CurrencyType.EXP);
            short newLevel = weight;
            // On a level change, the level, next-exp and both power flags are set, the power flags
            // recomputing fight power, and a ROLE_LEVEL_UP record logs the old level, the new
            // level and the gained experience.
            if (oldLevel != newLevel) {
                markChanged(CurrencyType.LEVEL);
                markChanged(CurrencyType.NEXT_EXP);
                markChanged(CurrencyType.TEAM_SCORE);
                markChanged(CurrencyType.SINGLE_FIGHT);
                Logger2.logRecord(this, LogEvent.ROLE_LEVEL_UP, new Object[]{Integer.valueOf(oldLevel), Integer.valueOf(newLevel), Integer.valueOf(exp)});
            }
        }
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setPlayerArea(String playerArea) {
        this.playerArea = playerArea;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void addHonor(int honor, ActivityType type) {
        // Honor is capped at 999999999, with the sum taken in long so the check cannot overflow.
        if (honor < 0)
            throw new IllegalArgumentException("add honor must >= 0 of " + getId() + "," + honor);
        if ((long) this.honor + (long) honor > 999999999L) {
            this.honor = 999999999;
        } else {
            this.honor += honor;
        }
        ActivityLogger.logActivity((byte) 18, honor, this, type);
        markChanged(CurrencyType.RONG_YU);
    }

    public void setActionStart(long actionStart) {
        this.actionStart = actionStart;
    }

    /**
     * A rejected sign is dropped without notice and the previous sign stays; null passes the check
     * and is stored.
     */
    public void setSign(String sign) {
        // signs containing ';', '/' or '\' are rejected
        if (sign != null && (sign.indexOf(';') > -1 || sign.indexOf('/') > -1 || sign.indexOf('\\') > -1))
            return;
        this.sign = sign;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setFightOverride(int fightOverride) {
        this.fightOverride = fightOverride;
    }

    public void costHonor(int honor, ActivityType type) {
        // Logs first, then subtracts with a floor of 0: honor 30 minus 50 gives 0.
        if (honor < 0)
            throw new IllegalArgumentException("del honor must >= 0 of " + getId() + "," + honor);
        ActivityLogger.logActivityOutcome((byte) 18, honor, this, type);
        this.honor -= honor;
        if (this.honor < 0)
            this.honor = 0;
        markChanged(CurrencyType.RONG_YU);
    }

    public void setNewWeekClear(long newWeekClear) {
        this.newWeekClear = newWeekClear;
    }

    public void sendText(String text) {
        sendDialog(text);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests only on the id, so two instances loaded for the same player compare
        // equal.
        return obj != null && (obj instanceof Player) && ((Player) obj).getId() == getId();
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    public void setLastStamp(long lastStamp) {
        this.lastStamp = lastStamp;
    }

    public void onNameChange(String name) {
    }

    public void setFlagDb(boolean flagDb) {
        this.flagDb = flagDb;
    }

    public void updateLatency(int tick) {
        // averages the time since the last action start into the stored latency
        if (tick == tickCounter) {
            // Runs only when the given tick matches tickCounter; with actionStart 1000 ms ago and
            // a stored latency of 200, the new value is (1000 + 200) / 2 = 600.
            lastLatency = (System.currentTimeMillis() - actionStart + lastLatency) / 2L;
            // When tickCounter is a multiple of 50, 0 included, the average just computed is
            // dropped and latency goes back to 0.
            if (tickCounter % 50 == 0)
                lastLatency = 0L;
        }
    }

    public void setLastLatency(long lastLatency) {
        this.lastLatency = lastLatency;
    }

    public void sendDialog(String content) {
        // Wraps the text as a plain dialog part in a new packet and sends it to this player alone.
        MessageSender.sendTo((new Packet()).addPart(DialogPacket.createPlain(content)), this);
    }

    public void setFlagDc(boolean flagDc) {
        this.flagDc = flagDc;
    }

    public void setCharm(int charm) {
        this.charm = charm;
        touch();
    }

    public void setDailyClearTime(long dailyClearTime) {
        this.dailyClearTime = dailyClearTime;
    }

    public void setHeadImg(String headImgId) {
        touch();
        this.headImgId = headImgId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getTeamPower() {
        // A positive override wins; otherwise the result is basePower plus the mercenary manager's
        // total, so basePower 800 and mercenaries 300 give 1100.
        return fightOverride > 0 ? fightOverride : (basePower() + mercenaries.getTotalPower());
    }

    public void setExtraCounter(int extraCounter) {
        this.extraCounter = extraCounter;
    }

    public void setSessionStart(long sessionStart) {
        this.sessionStart = sessionStart;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    /**
     * Set when the player reaches zc_alc from gq_hgs1 or gq_hgs3; the next guide poll sends the
     * gs_guide1 text and clears it.
     */
    public boolean needsGuide() {
        return needsGuide;
    }

    public void setNeedsGuide(boolean needsGuide) {
        this.needsGuide = needsGuide;
    }

    public boolean isGuideShown() {
        return guideShown;
    }

    public void setGuideShown(boolean guideShown) {
        this.guideShown = guideShown;
    }

    public void setFlagDf(boolean flagDf) {
        this.flagDf = flagDf;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setScriptName(String scriptName) {
        this.scriptName = scriptName;
    }

    @Override
    public String getTag() {
        // Column 0 of the faction's LOOKUP_PAIRS row.
        return GameConstants.LOOKUP_PAIRS[getFaction()][0];
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public void onRemove() {
        dungeon.reset();
        if (System.currentTimeMillis() - lastSaveTime > GameConfig.saveIntervalMillis) {
            // The stamp is set before queuing, so the interval counts from the moment the save was
            // requested.
            lastSaveTime = System.currentTimeMillis();
            PlayerManager.getInstance().queuePlayerSave(this);
        }
    }

    /**
     * Keep-alive step of the online player (KeepAliveTask, every 5 s): the dungeon is ticked, and
     * the player is written to the save store no more often than saveIntervalMillis. Unlike
     * onRemove it keeps the player online.
     */
    public void tick() {
        dungeon.reset();
        if (System.currentTimeMillis() - lastSaveTime > GameConfig.saveIntervalMillis) {
            lastSaveTime = System.currentTimeMillis();
            GameServices.SAVE_STORAGE.saveRole(this);
        }
    }

    /**
     * The player is (back) online: login, app resume, quests loaded. The action timer restarts and
     * the player counts as updated now.
     */
    public void refreshState() {
        resetActionTimer();
        touch();
    }

    @Override
    public byte getTypeCode() {
        return 1;
    }

    public byte getFaction() {
        return faction;
    }

    public int basePower() {
        // Indexes the power table with weight - 1, so level 1 reads entry 0; it adds horses,
        // equipment score and skill level total, and leaves mercenaries to getTeamPower.
        return GameConstants.HERO_POWER_BY_LEVEL[weight - 1] + horses.getFightPower() + equipment.totalScore() + extra.getTotalLevel();
    }
}
