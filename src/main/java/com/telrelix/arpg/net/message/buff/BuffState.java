/*
 * Holds one buff's wire state for a unit: category, slot, duration, type id, level, grade and a
 * list of two-byte entries, which write serializes in that order. setGrade with a positive grade,
 * addEntry, setDuration with a nonzero value, addEntries and setLevel raise the dirty flag.
 * Callers read that flag with isDirty and reset it with setDirty. setCategory, setSlot, setTypeId,
 * setTarget and clearEntries leave it untouched. copy duplicates every sent field into a new
 * object with its own entry list.
 */
package com.telrelix.arpg.net.message.buff;

import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.bytes.ByteBuf;

import java.util.ArrayList;
import java.util.List;

public class BuffState {
	public static final byte KIND_0 = 0;
    public static final byte KIND_1 = 1;
    public static final byte KIND_2 = 2;
    public static final byte KIND_3 = 3;
    public static final byte KIND_4 = 4;
    public static final byte KIND_5 = 5;
    public static final byte KIND_6 = 6;
    public static final byte KIND_7 = 7;
    public static final byte KIND_8 = 8;
	
	private BaseUnit owner;
	
	private byte category;
	private byte slot;
	
	private int duration = 0;
	private int typeId;
	private byte grade;
	/**
	 * Each element is a byte[2] of {type, 1 if disabled else 0}. write sends the size as one byte,
	 * so only the low 8 bits of the count survive.
	 */
	private List entries = new ArrayList(5);
	
	private byte level;
	/**
	 * Starts at -1 and changes only through setTarget; write never sends it.
	 */
	private byte target = -1;
	private boolean dirty = false;
	
	public BuffState(BaseUnit owner) {
        this.owner = owner;
        // Category and level start from the owner's effects, and typeId starts as the owner's hit
        // points; setters replace them afterwards.
        category = owner.getEffects().getPosition();
        level = owner.getEffects().getRage();
        typeId = owner.getAttributes().getHitPoints();
    }

    public void setGrade(byte grade) {
        this.grade = grade;
        // Only a positive grade marks dirty; 0 or a negative grade leaves the flag as it was and
        // never clears it.
        if (this.grade > 0) { dirty = true; }
    }

    public void addEntry(byte type, boolean disabled) {
        entries.add(new byte[] { type, (byte)(disabled ? 1 : 0) });
        dirty = true;
        if (type == 100) {
        	System.out.println("xxx");
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
        // A zero duration is stored but does not mark dirty.
        if (duration != 0) { dirty = true; }
    }

    public void write(ByteBuf buf) {
    	// Wire layout: byte category, byte slot, int duration, int typeId, byte level, byte grade,
    	// byte entry count, then two bytes per entry.
    	buf.putByte(category);
    	buf.putByte(slot);
    	buf.putInt(duration);
    	buf.putInt(typeId);
    	buf.putByte(level);
    	buf.putByte(grade);
    	buf.putByte((byte)entries.size());
        for (int i = 0; i < entries.size(); i++) {
        	byte[] entry = (byte[])entries.get(i);
        	buf.putByte(entry[0]);
        	buf.putByte(entry[1]);
        }
    }

    public void addEntries(List list) {
        entries.addAll(list);
        // Checks the total after adding, so an empty list still marks dirty when entries already
        // existed.
        if (entries.size() > 0) { dirty = true; }
        for (int i = 0; i < list.size(); i++) {
        	byte[] entry = (byte[]) list.get(i);
        	if (entry[0] == 100) {
        		System.out.println("xxx");
        	}
        }
    }

    /**
     * The only way the dirty flag returns to false.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public BaseUnit getOwner() {
        return owner;
    }

    public void setCategory(byte category) {
        this.category = category;
    }

    public void setSlot(int slot) {
        // Narrows to a byte and keeps only the low 8 bits, so 300 is stored as 44.
        this.slot = (byte)slot;
    }

    public int getDuration() {
        return duration;
    }

    public void setTarget(byte target) {
        this.target = target;
    }

    public void setLevel(int level) {
        this.level = (byte)level;
        dirty = true;
    }

	@Override
	public Object clone() {
		return copy();
	}
	
	public void clearEntries(){
		entries.clear();
	}

	public void setTypeId(int typeId) {
		this.typeId=typeId;
	}

	public List getEntries() {
		return entries;
	}
	
	// the target is not copied
	public BuffState copy() {
		// The constructor re-reads the owner's state, and each field is then overwritten from this
		// object.
		BuffState state = new BuffState(owner);
		state.slot = this.slot;
		// The list is new, but the byte[] entries inside it are the same arrays as the original's.
		state.entries = new ArrayList(this.entries);
		state.duration = this.duration;
		state.typeId = this.typeId;
		state.category = this.category;
		state.grade = this.grade;
		state.dirty = this.dirty;
		state.level = this.level;
		return state;
	}
	
	public byte getCategory() {
		return category;
	}

	public byte getLevel() {
		return level;
	}

	public int getTypeId() {
		return typeId;
	}

	public byte getTarget() {
		return target;
	}
	
	@Override
	public String toString() {
        StringBuffer buf = new StringBuffer();
        // With category 1, duration 500, typeId 7, grade 2, slot 3, level 4 and one entry {5,1},
        // the result is " <owner>],1,500,7,2,3,4[5,1;]".
        buf.append(" ").append(owner).append("],")
        .append(category).append(',')
        .append(duration).append(',')
        .append(typeId).append(',')
        .append(grade).append(',')
        .append(slot).append(',')
        .append(level);
		
        buf.append('[');
		for (int i = 0; i < entries.size(); i++) {
        	byte[] entry = (byte[])entries.get(i);
        	buf.append(entry[0]).append(',').append(entry[1]).append(';');
        }
		
		return buf.append(']').toString();
	}
}
