/*
 * Base for game units, holding identity, level, rank, the attribute container and related
 * components, plus a per-event listener table and a queue of pending events. addListener files an
 * EquipmentEvents listener under an event byte, growing the table as needed. dispatchEvent calls
 * each listener in that event's slot with the payload, in slot order. enqueueEvent only appends to
 * pendingEvents and does not dispatch. Subclasses supply update, getTag, getTypeCode and
 * getTeamPower and may override defaults such as isPersistent, getGroup and rangeOf.
 */
package com.telrelix.arpg.domain.status;

import com.telrelix.arpg.domain.bag.AttributeContainer;
import com.telrelix.arpg.domain.bag.BuffManager;
import com.telrelix.arpg.domain.bag.EquipmentEvents;
import com.telrelix.arpg.domain.bag.EquipmentSlots;
import com.telrelix.arpg.domain.bag.PlayerState;
import com.telrelix.arpg.domain.bag.SkillList;
import com.telrelix.arpg.domain.bag.UnitTurn;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseUnit {
    protected String name;
    protected int level;
    protected int rank;
    protected byte type;
    protected int id = -1;
    protected String description = null;
    protected short weight = 1;
    protected int count = 0;
    protected PlayerState source = null;
    protected AttributeContainer attributes = null;
    protected UnitTurn effects = null;
    protected SkillList extra = null;
    /**
     * Long.MAX_VALUE unless setTimeout changes it.
     */
    protected long timeout = Long.MAX_VALUE;
    /**
     * Set once when the unit object is constructed.
     */
    protected long createdTime = System.currentTimeMillis();
    /**
     * Indexed by event byte; each slot holds that event's listeners, and slots created by growth
     * are empty arrays rather than null.
     */
    private EquipmentEvents[][] listeners = new EquipmentEvents[0][0];
    /**
     * Public and replaceable, so enqueueEvent recreates it if it has been set to null.
     */
    public ConcurrentLinkedQueue pendingEvents = new ConcurrentLinkedQueue();
    protected BuffManager target;

    public EquipmentSlots getGroup() {
        return null;
    }

    public byte getKind() {
        return 0;
    }

    public static final byte TYPE_1 = 1;
    public static final byte TYPE_2 = 2;
    public static final byte TYPE_3 = 3;
    public static final byte TYPE_4 = 4;
    public static final byte TYPE_5 = 5;
    public static final byte TYPE_6 = 6;
    public static final byte TYPE_7 = 7;
    public static final byte TYPE_8 = 8;
    public static final byte TYPE_9 = 9;
    public static final byte TYPE_10 = 10;
    public static final byte TYPE_11 = 11;
    public static final byte TYPE_18 = 18;


    public void setType(byte type) {
        this.type = type;
    }

    public void dispatchEvent(byte event, Object... payload) {
        // Events above the largest registered index are ignored without error.
        if (event < this.listeners.length) {
            EquipmentEvents[] current = this.listeners[event];
            for (EquipmentEvents cell : current)
                cell.handleEvent(event, payload);
        }
    }

    /**
     * Queued as {event, time, payload}.
     */
    public void enqueueEvent(byte event, long time, Object... payload) {
        // Event and time are boxed to Byte and Long, and the varargs payload stays one nested
        // Object[], so readers must unwrap index 2.
        Object[] obj = {event, time, payload};
        if (this.pendingEvents == null) {
            this.pendingEvents = new ConcurrentLinkedQueue();
        }
        this.pendingEvents.add(obj);
    }


    public void setLevel(int level) {
        this.level = level;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void addListener(EquipmentEvents listener, byte event) {
        if (event >= this.listeners.length) {
            // Growing to event + 1 and filling the new slots with empty arrays keeps dispatchEvent
            // from meeting a null slot; e.g. a first registration for TYPE_6 creates slots 0 to 6.
            int oriLen = this.listeners.length;
            this.listeners = Arrays.copyOf(this.listeners, event+1);
            for(; oriLen < event + 1; oriLen++) {
                this.listeners[oriLen] = new EquipmentEvents[0];
            }
        }
        EquipmentEvents[] current = this.listeners[event];
        for(int i = 0; i < current.length; i++) {
            if(current[i] == listener) return;
            if(current[i] == null) {
                current[i] = listener;
            }
            // A listener of the same class, or whose direct superclass is the existing listener's
            // class, takes over that slot and the method returns; e.g. a second AttributeContainer
            // on the same unit replaces the first.
            if(listener.getClass().getSuperclass() == current[i].getClass() || listener.getClass() == current[i].getClass()){
                current[i] = listener;
                return;
            }
        }
        // Only when no slot matched is the listener appended, in a new array one longer.
        EquipmentEvents[] arrays = Arrays.copyOf(current, current.length + 1);
        arrays[current.length] = listener;
        this.listeners[event] = arrays;
    }

    public abstract void update();

    public void onRemove() {
    }

    public abstract String getTag();


    public static final byte TYPE_0 = 0;
    public static final byte TYPE_20 = 20;
    public static final byte TYPE_NEG_1 = -1;
    public static final byte TYPE_22 = 22;
    public static final byte TYPE_NEG_2 = -2;
    public static final byte TYPE_23 = 23;
    public static final byte TYPE_24 = 24;
    public static final byte TYPE_25 = 25;

    public abstract byte getTypeCode();

    /**
     * True for type codes 1, 4 and 10, the values of TYPE_1, TYPE_4 and TYPE_10.
     */
    public boolean isMainType() {
        return (getTypeCode() == 1) || (getTypeCode() == 4) || (getTypeCode() == 10);
    }

    public static final byte STATE_4 = 4;
    public static final byte STATE_5 = 5;
    public static final byte STATE_6 = 6;
    public static final byte STATE_7 = 7;
    public static final byte STATE_0 = 0;
    public static final byte STATE_1 = 1;
    public static final byte STATE_2 = 2;
    public static final byte STATE_3 = 3;


    public static final byte MODE_0 = 0;
    /**
     * Each ROLE constant shares the value of the MODE constant with the same number.
     */
    public static final byte ROLE_0 = MODE_0;
    public static final byte MODE_1 = 1;
    public static final byte ROLE_1 = MODE_1;
    public static final byte MODE_2 = 2;
    public static final byte ROLE_2 = MODE_2;
    public static final byte MODE_3 = 3;
    public static final byte ROLE_3 = MODE_3;
    public static final byte MODE_4 = 4;
    public static final byte MODE_7 = 7;
    public static final byte MODE_9 = 9;
    public static final byte MODE_10 = 10;
    public static final byte MODE_11 = 11;

    public BuffManager getTarget() {
        return target;
    }


    public String getName() {
        return this.name;
    }

    public byte getSubType() {
        return MODE_0;
    }

    public int[] rangeOf(int index, int type) {
        return null;
    }

    public int getUnitPower() {
        return 1;
    }

    /**
     * AttributeContainer casts a persistent owner to Player, so an override returning true must be
     * a Player.
     */
    public boolean isPersistent() {
        return false;
    }

    public void setName(String playerName) {
        this.name = playerName;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setDescription(String content) {
        this.description = content;
    }

    public int getId() {
        return this.id;
    }

    public String getDescription() {
        // Null becomes an empty string, so toString never prints null here.
        return this.description == null ? "" : this.description;
    }

    public PlayerState getSource() {
        return this.source;
    }

    public int getGroupId() {
        return 0;
    }

    public AttributeContainer getAttributes() {
        return this.attributes;
    }

    public short getWeight() {
        return this.weight;
    }

    public int getCount() {
        return this.count;
    }

    public abstract int getTeamPower();

    public int getLevel() {
        return this.level;
    }

    public int getRank() {
        return this.rank;
    }

    public UnitTurn getEffects() {
        return this.effects;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public SkillList getExtra() {
        return this.extra;
    }

    public boolean isAlive() {
        // Needs attributes to be assigned first, since the field starts null; zero hit points
        // counts as not alive.
        return this.attributes.getHitPoints() > 0;
    }

    /**
     * Returns the type field set by setType, which is separate from the abstract getTypeCode.
     */
    public byte getStatus() {
        return this.type;
    }

    public byte getDefaultType() {
        return -1;
    }

    @Override
    public String toString() {
        // Formats as [ClassName:id,scene name,description], with an empty scene name when source
        // is null and an id of -1 until one is assigned.
        return String.format("[%s:%d,%s,%s]", new Object[]{getClass().getSimpleName(), getId(), getSource() != null ? getSource().getSceneName() : "", getDescription()});
    }
}
