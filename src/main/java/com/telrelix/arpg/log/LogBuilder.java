/*
 * Serializes log values into one pipe-delimited text record held in a growing StringBuffer. Each
 * append method writes one or more values, puts FIELD_SEPARATOR after each, and returns the same
 * builder so calls can be chained. appendObject is the general dispatcher: it picks a format from
 * the runtime type and routes arrays, collections and award entries to the typed helpers, some of
 * which call back into it. The finished record is read with toString or getBuffer.
 */
package com.telrelix.arpg.log;

import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.item2.Item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LogBuilder {
	/**
	 * Written after every value, so a record always ends with a trailing separator, e.g.
	 * appendInt(5).appendInt(7) gives "5|7|".
	 */
	public static final char FIELD_SEPARATOR = '|';
	public static final char KEY_SEPARATOR = ':';
	public static final char ITEM_SEPARATOR = '*';
	public static final char LIST_SEPARATOR = ',';
	
	/**
	 * Package-visible, so appendObject can copy another builder's contents directly.
	 */
	StringBuffer buffer;

	public LogBuilder() {
		buffer = new StringBuffer(128);
	}
	public LogBuilder(int capacity){
		buffer = new StringBuffer(capacity);
	}
	public static void main(String[] args) {
		List<AwardEntry> list = new ArrayList<AwardEntry>();
		list.add(new AwardEntry());
		LogBuilder builder = new LogBuilder();
		builder.appendObject(list);
	}
	public LogBuilder appendByte(byte b){
		buffer.append(b).append(FIELD_SEPARATOR);
		return this;
	}
	public LogBuilder appendChar(char c){
		buffer.append(c).append(FIELD_SEPARATOR);
		return this;
	}
	public LogBuilder appendDouble(double d){
		buffer.append(d).append(FIELD_SEPARATOR);
		return this;
	}
	public LogBuilder appendFloat(float f){
		buffer.append(f).append(FIELD_SEPARATOR);
		return this;
	}
	public LogBuilder appendInt(int before){
		buffer.append(before).append(FIELD_SEPARATOR);
		return this;
	}
	public LogBuilder appendLong(long l){
		buffer.append(l).append(FIELD_SEPARATOR);
		return this;
	}
	/**
	 * Writes four fields in a fixed order: type, id, count, then the item's key, e.g.
	 * "type|id|3|key|".
	 */
	public LogBuilder appendItem(Item item, int count){
		buffer.append(item.getType()).append(FIELD_SEPARATOR);
		buffer.append(item.getId()).append(FIELD_SEPARATOR);
		buffer.append(count).append(FIELD_SEPARATOR);
		buffer.append(item.toKey()).append(FIELD_SEPARATOR);
		return this;
	}
	public LogBuilder appendObject(Object obj){
		// The order of the checks matters, because a value is handled only by the first branch it
		// matches.
		if(obj == null){
			buffer.append("null").append(FIELD_SEPARATOR);
		}else if(obj instanceof byte[]){
			byte[] byteArray = (byte[]) obj;
			for(byte b:byteArray){
				buffer.append(b).append(FIELD_SEPARATOR);
			}
		}else if(obj instanceof LogBuilder){
			LogBuilder b = (LogBuilder) obj;
			// No separator is added, because the nested builder's text already ends with one after
			// each of its values, and an empty nested builder adds nothing.
			buffer.append(b.buffer.toString());
		}else if(obj instanceof Integer[]){
			appendIntegers((Integer[])obj);
		}else if(obj instanceof short[]){
			appendShorts((short[])obj);
		}else if(obj instanceof AwardEntry){
			AwardEntry entry = (AwardEntry)obj;
			appendItem(entry.getItem(), entry.getCount());
		}else if(obj instanceof Boolean){
			// Booleans are logged as 1 or 0, the same as appendBoolean.
			appendInt((boolean)obj == true?1:0);
		}else if(obj instanceof Collection<?>){
			Collection<?> c = (Collection<?>)obj;
			// Elements are dispatched one by one, so nested collections are flattened into the
			// same record and an empty collection writes nothing at all.
			for(Object o:c){
				appendObject(o);
			}
		}else{
			// Any type not matched above, including boxed numbers and Short values from
			// appendShorts, is written in its toString form.
			buffer.append(obj).append(FIELD_SEPARATOR);//base type or object
		}
		return this;
	}
	
	public LogBuilder appendString(String before){
		buffer.append(before).append(FIELD_SEPARATOR);
		return this;
	}
	public LogBuilder appendBuffer(StringBuffer before) {
		buffer.append(before).append(FIELD_SEPARATOR);
		return this;
	}
	public LogBuilder appendEntries(Collection entries){
		// A null collection writes nothing, unlike appendObject(null), which writes "null|". Each
		// element is cast to AwardEntry, so any other element type throws ClassCastException.
		if(entries != null){
			for(AwardEntry se:(Collection<AwardEntry>)entries){
				appendItem(se.getItem(), se.getCount());
			}
		}
		return this;
	}
	public LogBuilder appendShort(short c) {
		buffer.append(c).append(FIELD_SEPARATOR);
		return this;
	}
	public LogBuilder appendBoolean(boolean b){
		buffer.append(b==true?1:0).append(FIELD_SEPARATOR);
		return this;
	}
	public LogBuilder appendInts(int[] is) {
		for(int i :is){
			buffer.append(i).append(FIELD_SEPARATOR);
		}
		return this;
	}
	//null entries are written as -1
	public LogBuilder appendIntegers(Integer[] is) {
		for(Integer i:is){
			if(i == null)
				appendInt(-1);
			else
				appendObject(i);
		}
		return this;
	}

	public LogBuilder appendAll(Object[] vs) {
		// Each element gets its own separator, and a null element becomes "null|".
		for(Object v:vs){
			appendObject(v);
		}
		return this;
	}
	//each value is boxed and written through appendObject
	public LogBuilder appendShorts(short[] ss) {
		for(short s:ss){
			appendObject(s);
		}
		return this;
	}
	public StringBuffer getBuffer() {
		return buffer;
	}
	@Override
	public String toString(){
		return buffer.toString();
	}
}
