/*
 * Holds one player's mercenaries: the full roster, a list of those that were fighting when added,
 * and a soul count per mercenary template, where template id t lives at index t - 1. The
 * constructor registers it with the player and installs it there; on event 6 every mercenary is
 * refreshed and their states go out in one packet. Soul counts persist as the comma-separated
 * "souls" string and are resized to the current prototype count on load, while other queries
 * combine soul counts, chip thresholds from GameServices.MERCENARY_MANAGER and each mercenary's
 * passive levels.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.a.SaveFields;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.mercenary.MercenaryPrototype;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.FightMode;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.activity2.ActivityLogger;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.log.LogEvent;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MercenaryManager implements SaveFields, EquipmentEvents {
    /**
     * Entries join only through loadMercenaries or addToActive, and only when isFighting holds at
     * that moment; nothing here re-checks isFighting afterwards.
     */
    private List mercenaries;
    private List activeMercenaries;
    private boolean enabled;
    private Player owner;
    /**
     * Sized to the prototype count by the constructor and loadData; getSoulCount, addSouls and
     * removeSouls index it with template id minus one, so id 1 is index 0.
     */
    private int[] soulCounts;
    private CreationListener listener;

    @Override
    public void reset() {
    }

    private int counter;

    public MercenaryManager(final Player owner) {
        this.mercenaries = new ArrayList();
        this.enabled = true;
        this.activeMercenaries = new LinkedList();
        (this.owner = owner).addListener(this, (byte)6);
        owner.addListener(this);
        owner.setMercenaryManager(this);
        this.initSoulCounts();
    }

    private void initSoulCounts() {
        this.soulCounts = new int[GameServices.MERCENARY_MANAGER.getPrototypes().size()];
    }

    public int getSoulCount(final int type) {
        return this.soulCounts[type - 1];
    }

    public List getActiveMercenaries() {
        return this.activeMercenaries;
    }

    @Override
    public void handleEvent(final byte eventType, final Object[] args) {
        switch (eventType) {
            // Every mercenary refreshes its level, gets the LEVEL, SINGLE_FIGHT and GH_MAX fight
            // modes and re-dispatches event 6 with its weight; the state messages are batched in
            // one packet, sent only when the roster is not empty.
            case 6: {
                final Packet packet = new Packet();
                for (final Mercenary mercenary : (List<Mercenary>) this.mercenaries) {
                    mercenary.refreshLevel();
                    mercenary.addFightMode(FightMode.LEVEL);
                    mercenary.addFightMode(FightMode.SINGLE_FIGHT);
                    mercenary.addFightMode(FightMode.GH_MAX);
                    mercenary.dispatchEvent((byte)6, new Object[] { Short.valueOf(mercenary.getWeight()) });
                    packet.addPart(new EntityStateMessage(mercenary));
                }
                if (packet.getParts().size() > 0) {
                    MessageSender.sendTo(packet, this.owner);
                    break;
                }
                break;
            }
        }
    }

    public void addSouls(final int type, final int num, final ActivityType activity) {
        // The check runs before any change, so a negative num leaves the counts untouched; a type
        // outside 1 to the array length fails on the index.
        if (num < 0) {
            throw new IllegalArgumentException("num must >= 0" + num);
        }
        final int[] soulCounts = this.soulCounts;
        final int n = type - 1;
        soulCounts[n] += num;
        final MercenaryPrototype prototype = GameServices.MERCENARY_MANAGER.getPrototype(type);
        final int quality = prototype.getQuality();
        final int threshold = GameServices.MERCENARY_MANAGER.getChip(quality)[0];
        // The summon-pond menu entry is set to state 2 once the count reaches the first chip value
        // for the template's quality and no mercenary of that template is held; with a threshold
        // of 30, going from 25 to 35 sets it.
        if (this.soulCounts[type - 1] >= threshold && !this.hasTemplate(type)) {
            this.owner.getSwitches().setState(MenuEntry.SUMMON_POND, (byte)2);
        }
        // Found only when the template is owned, which also blocks the pond check above; the
        // GH_4_MAX fight mode is added and its state pushed to the player at once.
        final Mercenary mercenary = this.getMercenaryByTemplate(type);
        if (mercenary != null) {
            mercenary.addFightMode(FightMode.GH_4_MAX);
            final Packet packet = new Packet().addPart(new EntityStateMessage(mercenary));
            MessageSender.sendTo(packet, this.owner);
        }
    }

    @Override
    public void onTick(final long timeStamp) {
    }

    @Override
    public void loadData(final DataMap dataMap) {
        final String str = (String)dataMap.getObject("souls");
        int[] array = new int[0];
        // A missing or blank value returns early and keeps the zero-filled array from the
        // constructor.
        if (str == null || str.trim().length() == 0) {
            return;
        }
        final String[] split = str.split("\\,");
        for (int i = 0; i < split.length; ++i) {
            // The array grows by one per token; the trailing comma written by saveData yields no
            // extra token, since split drops trailing empty strings.
            array = Arrays.copyOf(array, array.length + 1);
            array[array.length - 1] = Integer.parseInt(split[i]);
        }
        this.soulCounts = array;
        // Saved counts are fitted to the prototype count: with 3 prototypes, "4,0,7,2," gives four
        // values, so [2] is logged as dropped and the array becomes [4, 0, 7]; a shorter array is
        // padded with zeros.
        final int size = GameServices.MERCENARY_MANAGER.getPrototypes().size();
        if (this.soulCounts.length != size) {
            if (this.soulCounts.length > size) {
                Logger2.logRecord(this.owner, LogEvent.MERCENARY_SOULS_DROP, new Object[] { Arrays.copyOfRange(array, size, array.length) });
            }
            this.soulCounts = Arrays.copyOf(this.soulCounts, size);
        }
    }

    @Override
    public void saveData(final DataMap dataMap) {
        final StringBuffer sb = new StringBuffer();
        final int[] soulCounts = this.soulCounts;
        // Each count is followed by a comma, so [4, 0, 7] is saved as "4,0,7,".
        for (int length = soulCounts.length, i = 0; i < length; ++i) {
            final int n = soulCounts[i];
            sb.append(n).append(",");
        }
        dataMap.put("souls", sb.toString());
    }

    public void evolve(final Mercenary mercenary) {
        // The soul cost is read before upgradeQuality, so it reflects the mercenary as it was
        // before the upgrade; those souls are then taken from its own template's count.
        final int qualityBonus = mercenary.getQualityBonus();
        mercenary.upgradeQuality();
        this.removeSouls(mercenary.getTemplate().getUniqueId(), qualityBonus, ActivityType.MERCENARY_EVOLUTION);
        this.owner.getSyncData().put("L", Byte.valueOf((byte)8));
        this.owner.markChanged(CurrencyType.TEAM_SCORE);
    }

    public void setMercenaries(final List mercenaries) {
        this.mercenaries = mercenaries;
    }

    public void setEnabled(final boolean status) {
        this.enabled = status;
    }

    public int getTotalPower() {
        int total = 0;
        for (int i = 0; i < this.mercenaries.size(); ++i) {
            // Checks isFighting on the full roster instead of reading activeMercenaries;
            // getTotalAttack does the same with getBasePower.
            if (((Mercenary) this.mercenaries.get(i)).isFighting()) {
                total += ((Mercenary) this.mercenaries.get(i)).getUnitPower();
            }
        }
        return total;
    }

    public Mercenary getMercenaryById(final int mercenaryId) {
        // Linear scan returning the first id match; an empty roster and a missing id both give
        // null.
        Label_0043: {
            if (this.mercenaries.size() > 0) {
                for (int i = 0; i < this.mercenaries.size(); ++i) {
                    final Mercenary mer = (Mercenary) this.mercenaries.get(i);
                    if (mer.getId() == mercenaryId) {
                        return mer;
                    }
                }
                break Label_0043;
            }
            return null;
        }
        return null;
    }

    public void removeSouls(final int type, final int num, final ActivityType activityType) {
        if (num < 0) {
            throw new IllegalArgumentException("num must >= 0" + num);
        }
        final int[] soulCounts = this.soulCounts;
        final int n = type - 1;
        soulCounts[n] -= num;
        final MercenaryPrototype m = GameServices.MERCENARY_MANAGER.getPrototype(type);
        // The removal is logged under the prototype's rank, with the owner passed as both the
        // player and the id.
        ActivityLogger.logItemOutcome(Integer.valueOf(m.getRank()), num, this.owner, activityType, this.owner.getId(), null);
    }

    public void loadMercenaries(final List mercenaries) {
        this.mercenaries.clear();
        for (final Map mp : (List<Map>) mercenaries) {
            // Each saved map must carry its prototype id under "proId"; the mercenary is built
            // from that prototype, then reads the rest of the map.
            final int proId = (Integer) mp.get("proId");
            final Mercenary mercenary = new Mercenary(GameServices.MERCENARY_MANAGER.getPrototype(proId), this.owner);
            mercenary.loadData(new DataMap(mp));
            // The level is forced to the owner's level after loadData, overriding any saved level.
            mercenary.recalcAttributes(this.owner.getWeight(), true);
            this.mercenaries.add(mercenary);
            if (mercenary.isFighting()) {
                this.activeMercenaries.add(mercenary);
            }
        }
        // Synergies of the active mercenaries are assigned before their stats are recalculated.
        this.updateRanking();
        for (final Mercenary mercenary2 : (List<Mercenary>) this.getActiveMercenaries()) {
            mercenary2.getAttributes().setHpPercent(100);
        }
    }

    /**
     * Synchronized on this manager; the mercenary takes the owner's id, joins the active list only
     * if fighting, and synergies are reassigned. The result is always true.
     */
    public synchronized boolean addMercenary(final Mercenary mercenary) {
        this.mercenaries.add(mercenary);
        mercenary.setOwnerId(this.owner.getId());
        this.owner.getSyncData().put("L", Byte.valueOf((byte)9));
        this.owner.getSyncData().put("L", Byte.valueOf((byte)10));
        this.addToActive(mercenary);
        this.updateRanking();
        return true;
    }

    public int getTotalAttack() {
        int total = 0;
        for (int i = 0; i < this.mercenaries.size(); ++i) {
            if (((Mercenary) this.mercenaries.get(i)).isFighting()) {
                total += ((Mercenary) this.mercenaries.get(i)).getBasePower();
            }
        }
        return total;
    }

    public Mercenary getMercenaryByTemplate(final int mercenaryTemplateId) {
        Label_0046: {
            if (this.mercenaries.size() > 0) {
                for (int i = 0; i < this.mercenaries.size(); ++i) {
                    final Mercenary mer = (Mercenary) this.mercenaries.get(i);
                    if (mer.getTemplate().getUniqueId() == mercenaryTemplateId) {
                        return mer;
                    }
                }
                break Label_0046;
            }
            return null;
        }
        return null;
    }

    public void addToActive(final Mercenary mercenary) {
        if (mercenary.isFighting() && !this.activeMercenaries.contains(mercenary)) {
            this.activeMercenaries.add(mercenary);
        }
    }

    public void removeFromActive(final Mercenary mercenary) {
        this.activeMercenaries.remove(mercenary);
    }

    // Drops the mercenary of this template from the roster and the active list; none held is a no-op
    public void removeMercenary(final int mercenaryTemplateId) {
        final Mercenary mer = this.getMercenaryByTemplate(mercenaryTemplateId);
        this.mercenaries.remove(mer);
        this.removeFromActive(mer);
    }

    public boolean hasTemplate(final int mercenaryTemplateId) {
        final int size = this.mercenaries.size();
        Label_0048: {
            if (size > 0) {
                for (int i = 0; i < size; ++i) {
                    final Mercenary mer = (Mercenary) this.mercenaries.get(i);
                    final int u = mer.getTemplate().getUniqueId();
                    if (u == mercenaryTemplateId) {
                        return true;
                    }
                }
                break Label_0048;
            }
            return false;
        }
        return false;
    }

    /**
     * Swaps in the new counter and returns the previous one, which starts at 0.
     */
    public int exchangeCounter(final int counter) {
        final int old = this.counter;
        this.counter = counter;
        return old;
    }

    public boolean isFull() {
        // The roster cap is 10; getFreeSlots uses the same cap but answers 1 or 0, not a count.
        return this.mercenaries.size() >= 10;
    }

    public boolean containsSameId(final Mercenary mer) {
        boolean status = false;
        if (this.mercenaries.size() > 0) {
            for (int i = 0; i < this.mercenaries.size(); ++i) {
                if (((Mercenary) this.mercenaries.get(i)).getId() == mer.getId()) {
                    status = true;
                    break;
                }
            }
        }
        return status;
    }

    // 1 when the souls held for the mercenary's template cover its evolution (chip table "upgradechip")
    public byte getRank(final Mercenary mercenary) {
        return (byte) (this.getSoulCount(mercenary.getTemplate().getUniqueId()) >= mercenary.getQualityBonus() ? 1 : 0);
    }

    public int getMercenaryCount() {
        return this.mercenaries.size();
    }

    // 1 when no godhood level of the mercenary is below the quality's required value
    public byte getGrade(final Mercenary mercenary) {
        // The third chip value for the quality is the minimum every passive level must reach; the
        // first level below it returns 0, and an empty level array returns 1.
        final int quality = mercenary.getQuality();
        final int[] cnt = GameServices.MERCENARY_MANAGER.getChip(quality);
        final short[] levels = mercenary.getPassive().getLevels();
        for (final short level : levels) {
            if (cnt[2] > level) {
                return 0;
            }
        }
        return 1;
    }

    public void clearMercenaries() {
        this.mercenaries.clear();
    }

    // First slot value not taken by the owner or any mercenary, or -1
    public byte findAvailableType(final Mercenary mercenary) {
        final byte[] orderTable = GameConstants.ORDER_TABLE;
        // Values are tried in ORDER_TABLE order and skipped when equal to the owner's seat or any
        // roster mercenary's seat; owner on 1 and a mercenary on 2 with table {1, 2, 3} gives 3.
        for (final byte order : orderTable) {
            if (this.owner.getEffects().getSeat() != order) {
                boolean full = false;
                for (final Mercenary m : (List<Mercenary>) this.getMercenaries()) {
                    if (m.getEffects().getSeat() == order) {
                        full = true;
                        break;
                    }
                }
                if (!full) {
                    return order;
                }
            }
        }
        return -1;
    }

    public int[] getSoulCounts() {
        return this.soulCounts;
    }

    public int getBonus(final Mercenary m) {
        // Rank and grade are both computed first; quality 5 then always yields 0, otherwise the
        // bonus is 1 only when both are 1.
        final byte rank = this.getRank(m);
        final byte grade = this.getGrade(m);
        if (m.getQuality() == 5) {
            return 0;
        }
        return (rank != 1 || grade != 1) ? 0 : 1;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Told of each mercenary that the prototype table creates for this owner; none is attached by
     * default.
     */
    public interface CreationListener {
        void onMercenaryCreated(Mercenary mercenary);
    }

    public CreationListener getListener() {
        return this.listener;
    }

    public List getMercenaries() {
        return this.mercenaries;
    }

    public int getTotalSlots() {
        int slots = 0;
        for (int i = 0; i < this.mercenaries.size(); ++i) {
            final Mercenary mer = (Mercenary) this.mercenaries.get(i);
            if (mer == null) {
                continue;
            }
            // Adds up each mercenary's remaining passive capacity, skipping null roster entries.
            slots += mer.getPassive().getRemaining();
        }
        return slots;
    }

    public int getFreeSlots() {
        return (this.mercenaries.size() >= 10) ? 0 : 1;
    }

    public int hasLuck() {
        boolean has = false;
        // Returns 1 as soon as any mercenary's passive still has remaining capacity, and 0 for an
        // empty roster or when all report zero.
        for (int i = 0; i < this.mercenaries.size(); ++i) {
            final Mercenary mer = (Mercenary) this.mercenaries.get(i);
            final int size = mer.getPassive().getRemaining();
            if (size != 0) {
                has = true;
                break;
            }
        }
        return has ? 1 : 0;
    }

    // Highest power among active mercenaries; ties go to the lower id
    public Mercenary getBestMercenary() {
        Mercenary m = null;
        // An empty active list returns null. With A = 50 (id 7) seen before B = 50 (id 3), val is
        // 0 and B's lower id replaces A; with B = 60, val is -10 and B wins on power.
        for (final Mercenary other : (List<Mercenary>) this.getActiveMercenaries()) {
            if (m == null) {
                m = other;
            }
            else {
                // The higher getUnitPower wins.
                final int val = m.getUnitPower() - other.getUnitPower();
                if (val < 0) {
                    m = other;
                }
                else {
                    if (val != 0 || other.getId() >= m.getId()) {
                        continue;
                    }
                    m = other;
                }
            }
        }
        return m;
    }

    public void updateRanking() {
        GameServices.MERCENARY_MANAGER.assignSynergies(this.getActiveMercenaries());
    }

    // Only the first template is checked
    public boolean allSoulsDone() {
        // Iteration order comes from the prototype map; with no prototypes the result is false,
        // otherwise true only when the first template is not held.
        final Iterator iterator = GameServices.MERCENARY_MANAGER.getPrototypes().values().iterator();
        return iterator.hasNext() ? !this.hasTemplate(((MercenaryPrototype) iterator.next()).getUniqueId()) : false;
    }

    public int getReserved() {
        return 0;
    }

    public byte countGodhood() {
        // Counts mercenaries reporting isDevoted; the count is kept in a byte.
        byte count = 0;
        for (final Mercenary m : (List<Mercenary>) this.mercenaries) {
            if (m.isDevoted()) {
                ++count;
            }
        }
        return count;
    }

    // Summonable template indices first, then the rest
    public List getSoulOrder() {
        final Map map = GameServices.MERCENARY_MANAGER.getPrototypes();
        final List orders = new ArrayList();
        final List oths = new ArrayList();
        // Prototypes are looked up by keys 1 to size, so the map must use those keys; indices in
        // the result are 0-based. Template 1 owned, template 2 holding 40 souls against a
        // threshold of 30 and template 3 holding 5 gives [1, 0, 2].
        for (int i = 0; i < map.size(); ++i) {
            final MercenaryPrototype monster = (MercenaryPrototype) map.get(i + 1);
            final int quality = monster.getQuality();
            final int[] cnt = GameServices.MERCENARY_MANAGER.getChip(quality);
            if (this.hasTemplate(i + 1) || this.soulCounts[i] < cnt[0]) {
                oths.add(i);
            }
            else {
                orders.add(i);
            }
        }
        orders.addAll(oths);
        return orders;
    }

    public int getMaxId() {
        // Returns 0 for an empty roster or when no id is positive.
        int max = 0;
        for (final Mercenary m : (List<Mercenary>) this.mercenaries) {
            if (m.getId() > max) {
                max = m.getId();
            }
        }
        return max;
    }
}
