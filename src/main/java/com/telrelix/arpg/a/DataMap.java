/*
 * Wraps a string-keyed map of saved values with typed getters that return zero or false when a key
 * is absent. Booleans are stored as Integer 1 or 0, and getByte and getBoolean accept either a
 * Boolean or any Number, so both forms load back. The other numeric getters cast to Number and
 * throw on a non-numeric value.
 */
package com.telrelix.arpg.a;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataMap {
    /**
     * Starts empty with capacity 64. The Map constructor replaces it with the caller's own map,
     * which getMap returns directly, so a change made through either one shows in both.
     */
    private Map values = new HashMap(64);

    public DataMap(Map values) {
        this.values = values;
    }

    public DataMap() {
    }

    public Set keys() {
        return this.values.keySet();
    }

    public Map getMap() {
        return this.values;
    }

    public void putBoxedBoolean(String name, Boolean value) {
        this.values.put(name, Integer.valueOf(value.booleanValue() ? 1 : 0));
    }

    public void put(String n, Object o) {
        this.values.put(n, o);
    }

    public void putBoolean(String n, boolean v) {
        this.values.put(n, Integer.valueOf(v ? 1 : 0));
    }

    public boolean has(String n) {
        return this.values.containsKey(n);
    }

    public byte getByte(String n) {
        Object v = this.values.get(n);
        if (v != null) {
            // Number values are narrowed with byteValue, so 300 reads as 44.
            return v instanceof Boolean ? (byte) (((Boolean) v).booleanValue() ? 1 : 0) : ((Number) v).byteValue();
        }
        return (byte) 0;
    }

    public boolean getBoolean(String n) {
        Object v = this.values.get(n);
        if (v == null) {
            return false;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v).booleanValue();
        }
        // Any number whose low byte is positive counts as true: 1 gives true, but 256 gives false
        // because its byte value is 0.
        return ((Number) v).byteValue() > (byte) 0;
    }

    public short getShort(String n) {
        Object v = this.values.get(n);
        if (v == null) {
            return (short) 0;
        }
        return ((Number) v).shortValue();
    }

    public int getInt(String n) {
        Object v = this.values.get(n);
        if (v == null) {
            return 0;
        }
        return ((Number) v).intValue();
    }

    public float getFloat(String n) {
        Object v = this.values.get(n);
        if (v == null) {
            return 0.0f;
        }
        return ((Number) v).floatValue();
    }

    public long getLong(String n) {
        Object v = this.values.get(n);
        if (v == null) {
            return 0;
        }
        return ((Number) v).longValue();
    }

    public double getDouble(String n) {
        Object v = this.values.get(n);
        if (v == null) {
            return 0.0d;
        }
        return ((Number) v).doubleValue();
    }

    public String getString(String n) {
        return (String) this.values.get(n);
    }

    public Object getObject(String n) {
        return this.values.get(n);
    }

    public Timestamp getTimestamp(String n) {
        return (Timestamp) this.values.get(n);
    }

    public Date getDate(String n) {
        return (Date) this.values.get(n);
    }

    public String toString() {
        return this.values.toString();
    }
}
