/*
 * Builds StatusMessage results that can also carry a value, an extra object, name and id arrays, a
 * flag and an index. The static factories set successFlag to false (of, ofFlagged, empty) or true
 * (ofChecked, emptyChecked), optionally with a message. The StatusMessage-typed variants delegate
 * to them, so emptyFlagged yields a success result without the flag set.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.domain.runtime.StatusMessage;

public class Descriptor extends StatusMessage {
    Object value;
    Object extra;
    String[] names;
    int[] ids;
    boolean flag;
    /**
     * -1 until setIndex is called.
     */
    int index = -1;

    public static Descriptor of(String message) {
        Descriptor descriptor = new Descriptor();
        descriptor.successFlag = false;
        descriptor.message = message;
        return descriptor;
    }

    public static Descriptor ofFlagged(String msg) {
        Descriptor m = new Descriptor();
        m.successFlag = false;
        m.message = msg;
        // Same failure result as of, with flag also set to true.
        m.flag = true;
        return m;
    }

    public static Descriptor empty() {
        Descriptor m = new Descriptor();
        m.successFlag = false;
        return m;
    }

    public static Descriptor ofChecked(String message) {
        Descriptor descriptor = new Descriptor();
        descriptor.successFlag = true;
        descriptor.message = message;
        return descriptor;
    }

    public static Descriptor emptyChecked() {
        Descriptor m = new Descriptor();
        m.successFlag = true;
        return m;
    }

    /**
     * Same as of, typed as the base StatusMessage for callers that expect it.
     */
    public static StatusMessage ofDefault(String msg) {
        return of(msg);
    }

    public static StatusMessage emptyDefault() {
        return empty();
    }

    public static StatusMessage emptyFlagged() {
        return emptyChecked();
    }

    public Object getValue() {
        return this.value;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setIds(int[] ids) {
        this.ids = ids;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public int getIndex() {
        return this.index;
    }

    public boolean isFlag() {
        return this.flag;
    }

    public String[] getNames() {
        return this.names;
    }

    public int[] getIds() {
        return this.ids;
    }

    public Object getExtra() {
        return this.extra;
    }
}
