/*
 * Tracks one player's dungeon state: per-dungeon progress flags, stamina and its daily counters,
 * monster kill timestamps, opened-box records, per-dungeon box counts, gate rewards and an active
 * drop list. saveData flattens these into delimited strings in a DataMap, and loadData parses the
 * same strings back, so the two formats must change together. Stamina changes mark the player's
 * STAMINA currency as changed and log an activity. resetDaily refills stamina and clears the daily
 * counters; it runs from onTick and from loadData when a daily clear is due. reset() runs at most
 * once per three seconds and expires kill records older than thirty seconds, telling the client
 * through a QuestStatePacket.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.a.SaveFields;
import com.telrelix.arpg.domain.activity2.ActivityLogger;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.area.AreaInstance;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.drop.DropEntity;
import com.telrelix.arpg.domain.actor.Monster;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.packet.quest.QuestStatePacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 副本进度和状态
 * 包括：
 * 副本开启的情况
 * 体力的数据
 * 每日体力的次数限制数据
 * 副本击杀展示信息
 * 副本道具掉落
 */
public class DungeonProgress implements SaveFields, EquipmentEvents {
    /**
     * Holds one flag per entry of DUNGEON_FAILED_CONFIG; saveData writes each flag as decimal
     * digits and loadData reads back one character per index.
     */
    private byte[] dungeonFlags = null;//副本进度
    /**
     * 120 is the cap used by addStamina when fixed is true, by resetDaily and by isStaminaFull;
     * consumeStamina never leaves it below 0.
     */
    private short stamina = 120;//副本体力
    private byte dailyLimit = 5;//每日免费体力
    private byte staminaBought;//每日购买体力的次数
    /**
     * Grows by the full amount passed to consumeStamina, even when stamina is clamped to 0;
     * resetDaily sets it back to 0.
     */
    private short usedStamina = 0;//每日消耗的副本体力值

    private Player player;
    /**
     * Only exposed through getPendingSet and emptied by clearPending; it is not saved.
     */
    private Set pendingSet = new HashSet();
    /**
     * DropEntity objects added by addEntity and looked up or removed by box code in findEntities;
     * they are not saved.
     */
    private Set entities = new HashSet();
    /**
     * Maps a gate group to a byte[3] of flags written by markGateRewarded.
     */
    private HashMap gateRewards = new HashMap();//传送门的奖励记录
    private int battleCount;//游戏的场次
    /**
     * Maps a drop byte to a count byte; filled by moveDropToCounts and loadData, and emptied by
     * resetDrop.
     */
    private HashMap dropCounts = new HashMap();//副本的掉落信息

    /**
     * Maps a dungeon key to the list of Short box positions passed to addBoxRecord.
     */
    private HashMap boxRecords = new HashMap();//宝箱记录
    /**
     * Maps a key to a HashMap of Short box id to Byte count, as built by incrementBoxCount.
     */
    private HashMap boxCounts = new HashMap();//进入副本后添加的一个箱子统计信息
    /**
     * -1 marks that no drop is active; resetDrop restores it.
     */
    private short dropId = -1;
    private short dropCount;
    /**
     * Pending drop bytes taken from the front by moveDropToCounts; null when no drop is active,
     * and saveData then writes neither list nor counts.
     */
    private byte[] dropList;

    /**
     * Id to wall-clock millis from recordKill; isKillCooldown drops entries after 25 s and reset()
     * after 30 s.
     */
    private HashMap killTimes = new HashMap();//击杀时间
    private boolean changed;
    private boolean resetPending;
    /**
     * Time of the last reset() call that got past its 3000 ms throttle.
     */
    private long lastCheckTime;

    public DungeonProgress(Player player) {
        this.player = player;
        // The array length follows the config entry count, so any index given to setDungeonFlag or
        // getDungeonFlag must be below it.
        dungeonFlags = new byte[DUNGEON_FAILED_CONFIG.getEntries().length];
        //初始化副本进度
        for (int i = 0; i < dungeonFlags.length; i++) {
            dungeonFlags[i] = 4;
        }
        // handleEvent's switch has only a default branch, so events arriving through these
        // registrations do nothing here.
        this.player.addListener(this, (byte) 6);
        this.player.addListener(this, (byte) 0);
        this.player.addListener(this, (byte) 7);
        player.addListener(this);
    }

    /**
     * Returns null when the key has no count map or the id has not been counted yet; the short is
     * boxed to Short for the lookup, matching the keys incrementBoxCount stores.
     */
    public Byte getBoxCount(String dungeonCode, short box) {
        HashMap map = (HashMap) boxCounts.get(dungeonCode);
        if (map == null) {
            return null;
        } else {
            return (Byte) map.get(box);
        }
    }

    /**
     * With back true, each match is removed through the iterator, which keeps the loop free of
     * ConcurrentModificationException. An empty set gives the shared immutable empty list;
     * otherwise a new list is returned, which may be empty.
     */
    public List findEntities(String boxCode, boolean back) {
        if (!entities.isEmpty()) {
            List list = new ArrayList(entities.size());
            Iterator iterator = entities.iterator();
            while (iterator.hasNext()) {
                DropEntity bp = (DropEntity) iterator.next();
                if (bp.getBoxCode().equals(boxCode)) {
                    if (back) {
                        iterator.remove();
                    }
                    list.add(bp);
                }
            }
            return list;
        }
        return Collections.emptyList();
    }

    public void setDailyLimit(byte limit) {
        this.dailyLimit = limit;
    }

    @Override
    public void handleEvent(byte event, Object[] params) {
        switch (event) {
            default:
                break;
        }
    }

    /**
     * 增加购买体力的次数
     */
    public void addStaminaBought(int toAdd) {
        // Called by setDungeonFlag with the config entry's times value; resetDaily clears it to 0.
        this.staminaBought += toAdd;
    }

    /**
     * 消耗副本体力
     */
    public void consumeStamina(int del, ActivityType type) {
        // Only negative amounts are rejected; zero passes and still fires the event and the log.
        if (del < 0) {
            throw new IllegalArgumentException("del must > 0");
        }
        this.stamina -= del;
        // The old value is kept so event 42 gets both before and after values: used 10 and del 6
        // send {10, 16}.
        short sta = usedStamina;
        this.usedStamina += del;
        player.touch();
        // Clamp after subtracting: stamina 5 with del 8 becomes -3 and then 0.
        if (this.stamina < 0) {
            this.stamina = 0;
        }
        player.markChanged(CurrencyType.STAMINA);
        player.dispatchEvent((byte) 42, new Object[]{sta, usedStamina});
        // Uses logActivityOutcome with code 24, while addStamina logs the same code through
        // logActivity.
        ActivityLogger.logActivityOutcome((byte) 24, del, player, type);
    }

    public synchronized void addStamina(int amount, boolean fixed, ActivityType type) {
        this.stamina += amount;
        if (amount < 0) {
            throw new IllegalArgumentException("add must > 0");
        }
        // With fixed, 110 + 20 ends at 120; without it stamina may pass 120.
        if (fixed) {//不超过体力上限
            if (this.stamina > 120) {
                this.stamina = 120;
            }
        }
        player.markChanged(CurrencyType.STAMINA);
        ActivityLogger.logActivity((byte) 24, amount, player, type);
    }

    @Override
    public void onTick(long now) {
        resetDaily();//每日重置
    }

    /**
     * 加载保存的数据
     */
    @Override
    public void loadData(DataMap map) {
        // A negative stored value is raised to 0.
        this.stamina = map.getShort("stamina");
        if (stamina < 0) {
            stamina = 0;
        }
        String dungeon = map.getString("my_dungeons");
        if (dungeon != null && !dungeon.trim().isEmpty()) {
            for (int i = 0; i < dungeon.length(); i++) {
                // Characters beyond the flag array are ignored, and a shorter string leaves the
                // remaining flags at their initial 4.
                if (i < this.dungeonFlags.length) {
                    this.dungeonFlags[i] = Byte.parseByte(String.valueOf(dungeon.charAt(i)));
                }
            }
        }
        this.usedStamina = map.getShort("usedStamina");
        // Runs after usedStamina is loaded, so a due reset clears it; staminaBought is read only
        // at the end of loadData, so the stored value replaces the cleared one.
        if (player.isDailyClearDue()) {//需要每日重置
            resetDaily();
        }
        String rec;
        // Parses the drop_rec format written by saveData. arr[0] and arr[1] must be present or
        // parsing throws.
        if ((rec = map.getString("drop_rec")) != null && !rec.trim().isEmpty()) {
            String[] arr = rec.split("\\|");
            this.dropId = Short.parseShort(arr[0]);
            this.dropCount = Short.parseShort(arr[1]);
            if (arr.length > 2 && !arr[2].isEmpty()) {
                String[] dl = arr[2].split("\\,");
                this.dropList = new byte[dl.length];
                for (int i = 0; i < dl.length; i++) {
                    this.dropList[i] = Byte.parseByte(dl[i]);
                }
            } else {
                this.dropList = new byte[0];
            }
            if (arr.length > 3 && !arr[3].isEmpty()) {
                String[] dcs = arr[3].split("\\;");
                for (int i = 0; i < dcs.length; i++) {
                    String[] d = dcs[i].split("\\,");
                    // Keys are Byte, the same type moveDropToCounts uses, so lookups match after a
                    // reload.
                    dropCounts.put(Byte.parseByte(d[0]), Byte.parseByte(d[1]));
                }
            }
        }
        String killeds;
        if ((killeds = map.getString("dungeon_killeds")) != null && !killeds.trim().isEmpty()) {
            String[] arr = killeds.split("\\,");
            for (String k : arr) {
                // The trim removes the space that Map.toString puts after each comma, and entries
                // with no '=' are skipped.
                String[] ks = k.trim().split("\\=");
                if (ks.length > 1) {
                    killTimes.put(ks[0].trim(), Long.valueOf(ks[1]));
                }
            }
        }
        //格式: 副本:箱子,箱子;...#副本:箱子,数量;...|...
        String box;
        if ((box = map.getString("box_rec")) != null && !box.trim().isEmpty()) {
            String[] arr = box.split("\\#");
            // Example: "d1:3,4,;#d1:3,1;|" loads boxRecords d1 -> [3, 4] and boxCounts d1 -> {3:
            // 1}; split drops the trailing empty pieces left by ',' and ';'.
            if (!arr[0].trim().isEmpty()) {
                String[] boxesStr = arr[0].split("\\;");
                for (String b : boxesStr) {
                    String[] bid = b.split("\\:");
                    if (bid.length > 1) {
                        String hid = bid[1];
                        String[] ids = hid.split("\\,");
                        List list = new ArrayList(ids.length);
                        for (String s : ids) {
                            list.add(Short.parseShort(s));
                        }
                        boxRecords.put(bid[0], list);
                    }
                }
            }
            if (arr.length > 1 && !arr[1].trim().isEmpty()) {//有数量统计
                String allRec = arr[1];
                String[] bids = allRec.split("\\|");
                for (String bid : bids) {
                    String[] ls = bid.split("\\:");
                    if (ls.length > 1) {
                        String all = ls[1];
                        String[] itemStr = all.split("\\;");
                        HashMap map1 = new HashMap();
                        for (String ls1 : itemStr) {
                            if (ls1.trim().isEmpty()) {
                                continue;
                            }
                            String[] item = ls1.split("\\,");
                            map1.put(Short.parseShort(item[0]), Byte.parseByte(item[1]));
                        }
                        boxCounts.put(ls[0], map1);
                    }
                }
            }
        }
        // Read last, after any daily reset above has run.
        this.staminaBought = map.getByte("stamina_buy");
    }

    public void addEntity(DropEntity cfg) {
        if (cfg != null) {
            this.entities.add(cfg);
        }
    }

    /**
     * 记录击杀的怪物信息
     */
    public void recordKill(String id) {
        // The key is a box id in isKillCooldown and a monster English name in reset(), so both
        // share this map.
        killTimes.put(id, System.currentTimeMillis());
    }

    /**
     * 记录一个箱子的开启信息
     */
    public void addBoxRecord(String boxId, Short pos) {
        // The list is created on first use; repeated positions are appended again, not filtered.
        List __list = (List) boxRecords.get(boxId);
        if (__list == null) {
            __list = new ArrayList();
            boxRecords.put(boxId, __list);
        }
        __list.add(pos);
    }

    public void setUsedStamina(short usedStamina) {
        this.usedStamina = usedStamina;
    }

    public void setDungeonFlag(short dungeonIndex, byte flag) {
        // Writing the flag and adding the entry's times to staminaBought happen together on each
        // call.
        this.dungeonFlags[dungeonIndex] = flag;
        int c = DUNGEON_FAILED_CONFIG.getEntry(dungeonIndex).getTimes();
        addStaminaBought(c);
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * 是否存在击杀冷却
     */
    public boolean isKillCooldown(Area unt, String boxId) {
        // With no record there is no cooldown. Outside EMPTY_LOOKUP_SET, a record older than 25000
        // ms is removed and the cooldown ends; inside that set a record counts as cooldown here
        // whatever its age.
        Long t = (Long) killTimes.get(boxId);
        if (t == null) {
            return false;
        }
        if (!GameConstants.EMPTY_LOOKUP_SET.contains(unt.getFileName())) {
            if (System.currentTimeMillis() - t > 25000) {
                killTimes.remove(boxId);
                return false;
            }
        }
        return true;
    }

    public boolean isGateRewarded(String area, byte index) {
        byte[] rec = (byte[]) gateRewards.get(area);
        // An unknown area gives false; index must be 0 to 2 to fit the byte[3].
        return rec == null ? false : rec[index] > 0;
    }

    public byte moveDropToCounts(byte drop) {
        // Needs a non-null, non-empty dropList: with [7, 2] and drop 3 it returns 7, stores 7 -> 3
        // and leaves [2].
        byte res = dropList[0];
        dropCounts.put(res, drop);
        dropList = Arrays.copyOfRange(dropList, 1, dropList.length);
        return res;
    }

    public byte incrementBoxCount(String boxId, short id) {
        HashMap box = (HashMap) boxCounts.get(boxId);
        if (box == null) {
            box = new HashMap();
            boxCounts.put(boxId, box);
        }
        Byte c;
        // The first call stores 1 and later calls add 1; the byte cast turns a count of 127 into
        // -128 on the next call.
        box.put(id, c = box.get(id) == null ? (byte) 1 : (byte) (((Byte) box.get(id)).byteValue() + 1));
        return c;
    }

    public byte getDungeonFlag(short index) {
        return this.dungeonFlags[index];
    }

    public short getUsedStamina() {
        return usedStamina;
    }

    public void addBattleCount(int battleCount) {
        this.battleCount += battleCount;
    }

    @Override
    public void saveData(DataMap map) {
        // One buffer is reused; each section clears it with delete before writing.
        StringBuffer sb = new StringBuffer();
        byte[] fl = this.dungeonFlags;
        for (byte a : fl) {
            sb.append(a);
        }
        map.put("my_dungeons", sb.toString());
        map.put("usedStamina", usedStamina);
        map.put("stamina", stamina);

        //构建掉落信息
        sb.delete(0, sb.length());
        // Example: dropId 5, count 2, dropList [7, 2] and dropCounts {1: 3} give "5|2|7,2,|1,3;",
        // which loadData splits back on '|', ',' and ';'.
        sb.append(dropId).append('|');
        sb.append(dropCount).append('|');
        // With no active drop list only "dropId|dropCount|" is written, so loadData sees two
        // parts, builds an empty dropList and loads no dropCounts.
        if (dropList != null) {
            for (byte d = 0; d < dropList.length; d++) {
                sb.append(dropList[d]).append(',');
            }
            sb.append('|');
            HashMap dcMap = dropCounts;
            Iterator iter = dcMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                sb.append(entry.getKey()).append(',').append(entry.getValue()).append(';');
            }
        }
        map.put("drop_rec", sb.toString());

        sb.delete(0, sb.length());
        if (boxRecords.size() > 0) {
            Iterator itr = boxRecords.entrySet().iterator();//捡起来的箱子信息
            while (itr.hasNext()) {
                Map.Entry entry = (Map.Entry) itr.next();
                List list = (List) entry.getValue();
                sb.append((String) entry.getKey()).append(':');
                for (Short id : (List<Short>) list) {
                    sb.append(id).append(',');
                }
                sb.append(';');
            }
        } else {
            // A single space stands in for an empty record list so that '#' still splits into two
            // parts; loadData trims arr[0] and skips it when blank.
            sb.append(' ');
        }
        //保存箱子统计数据
        if (boxCounts.size() > 0) {
            // '#' is written only when counts exist; each key's group of "id,count;" pairs ends
            // with '|', the separator loadData splits on.
            sb.append('#');
            Iterator itr = boxCounts.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry entry = (Map.Entry) itr.next();
                HashMap map2 = (HashMap) entry.getValue();
                sb.append((String) entry.getKey()).append(':');

                Iterator iter = map2.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry2 = (Map.Entry) iter.next();
                    sb.append(entry2.getKey()).append(',').append(entry2.getValue()).append(';');

                }
                sb.append('|');
            }

        }
        map.put("box_rec", sb.toString());
        // killTimes.toString() gives "{id=time, id=time}"; the braces are stripped so loadData can
        // split on ',' and '='. This only round-trips while monster ids hold no ',' or '='.
        String str = killTimes.toString();//击杀的信息
        // An empty map gives "{}", stored as an empty string, which loadData skips.
        map.put("dungeon_killeds", str.substring(1, str.length() - 1));

        // Each gate group is written as "group,abc;" with its three flag bytes joined with no
        // separator.
        StringBuffer __sb = new StringBuffer(1024);
        Iterator it = gateRewards.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            byte[] b = (byte[]) entry.getValue();
            // Exactly three bytes are written per gate group, matching the byte[3] made in
            // markGateRewarded. loadData does not load gate_rew_rec, so gate rewards start empty
            // after a reload.
            __sb.append((String) entry.getKey()).append(",").append(b[0]).append(b[1]).append(b[2]).append(';');
        }
        map.put("gate_rew_rec", __sb.toString());

        // Written as a byte, read back by getByte at the end of loadData.
        map.put("stamina_buy", staminaBought);
    }

    public void removeBoxCounts(String id) {
        // Drops every box count for that key at once.
        this.boxCounts.remove(id);
    }

    public void markGateRewarded(String group, byte index) {
        byte[] g = (byte[]) gateRewards.get(group);
        if (g == null) {
            // Created on first use with three slots; an index outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException.
            g = new byte[3];
            gateRewards.put(group, g);
        }
        g[index] = 1;
    }

    public void setResetPending(boolean resetPending) {
        this.resetPending = resetPending;
    }

    /**
     * 领取过此箱子
     */
    public boolean hasBoxRecord(String dungeon, Short boxId) {
        List list = (List) boxRecords.get(dungeon);
        // contains compares with equals, so a boxed Short matches a stored Short of the same
        // value.
        return list == null ? false : list.contains(boxId);
    }

    public Player getPlayer() {
        return this.player;
    }

    public int getBattleCount() {
        return battleCount;
    }

    @Override
    public void reset() {
        long now = System.currentTimeMillis();
        // The timestamp is updated before the scene checks, so a call that later returns early
        // still uses up the 3000 ms window.
        if (now - lastCheckTime > 3000) {
            lastCheckTime = now;
        } else {
            return;
        }
        Area unt = player.getSource().getScene();
        if (unt == null) {
            return;
        }
        // Uses the same EMPTY_LOOKUP_SET as isKillCooldown; areas listed there are skipped
        // entirely.
        if (GameConstants.EMPTY_LOOKUP_SET.contains(unt.getFileName())) {
            return;
        }

        QuestStatePacket packet = new QuestStatePacket(player, false);
        Area source = unt;
        // For kind 2, unt is cast to AreaInstance and the template's NPC list is scanned, so kill
        // records are matched by the template monsters' English names.
        if (unt.getKind() == 2) {
            source = ((AreaInstance) unt).getTemplate();
        }
        for (Monster mon : (List<Monster>) source.getNpcs()) {
            Long t = (Long) killTimes.get(mon.getEnName());
            if (t == null) {
                continue;
            }
            // This 30000 ms limit is separate from the 25000 ms limit in isKillCooldown.
            if (now - t > 30000) {//超过30秒的击杀记录
                killTimes.remove(mon.getEnName());
                // Each expired monster is put into the packet with state 0.
                packet.putState(mon.getEnName(), (byte) 0);
                if (unt.getKind() == 2) {
                    // For kind 2 areas, a hidden copy of the monster gets event 0 with the
                    // instance area, level and rank.
                    Monster monster2 = mon.copy();
                    monster2.setHidden(true);
                    unt.getNpcs().add(mon);
                    monster2.dispatchEvent((byte) 0, new Object[]{unt, mon.getLevel(), mon.getRank()});
                }
            }
        }
        // Sent only when at least one state was put, so a pass with nothing expired sends nothing.
        if (packet.isNotEmpty()) {//发出包
            MessageSender.sendTo(new Packet().addPart(packet), player);
        }
    }

    public void resetDaily() {
        // Only raises stamina that is below 120; stamina above the cap is left as it is.
        if (stamina < 120) {//体力补充回来
            this.stamina = 120;
            player.markChanged(CurrencyType.STAMINA);
        }

        // Restores 5, replacing any value set through setDailyLimit.
        this.dailyLimit = 5;//每日免费次数
        this.staminaBought = 0;
        this.usedStamina = 0;
    }

    public short getStamina() {
        return this.stamina;
    }

    public byte getDailyLimit() {
        return this.dailyLimit;
    }

    public int getStaminaBought() {
        return staminaBought;
    }

    public byte[] getDungeonFlags() {
        // Returns the live array, so callers' writes change the saved progress.
        return dungeonFlags;
    }

    public Set getPendingSet() {
        return pendingSet;
    }

    public void clearPending() {
        this.pendingSet.clear();
    }

    public boolean isStaminaFull() {
        return stamina >= 120;
    }

    public void incrementDropCount() {
        this.dropCount++;
    }

    public void resetDrop() {
        //箱子掉落
        this.dropId = -1;
        // A null dropList makes saveData write only "-1|0|".
        this.dropList = null;
        this.dropCounts.clear();
        this.dropCount = 0;
        // Also clears the changed flag along with the drop state.
        this.changed = false;
    }

    public void clearHook() {
    }

    public short getDropId() {
        return dropId;
    }

    public short getDropCount() {
        return dropCount;
    }

    public byte[] getDropList() {
        return dropList;
    }

    public HashMap getDropCounts() {
        return dropCounts;
    }

    public Packet createPacket() {
        return new Packet();
    }

    public boolean consumeResetFlag() {
        // Returns true once per setResetPending(true) and clears the flag, so a second call
        // returns false.
        if (resetPending) {
            resetPending = false;
            return true;
        }
        return false;
    }
}
