/*
 * Tracks a quest's state byte together with the set of ids reached so far, and remembers the id
 * most recently passed to add.
 */
package com.telrelix.arpg.domain.quest;

import java.util.HashSet;
import java.util.Set;

public class QuestProgress {
	
	
	private byte state;
	private Set ids = new HashSet();

	private int lastId;
	
	public QuestProgress(){
		
	}
	
	/**
	 * Keeps the given set itself rather than a copy.
	 */
	public QuestProgress(byte state,Set ids){
		this.state=state;
		this.ids = ids;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public void setIds(Set ids) {
		this.ids = ids;
	}
	
	
	public boolean contains(int id){
		return ids.contains(id);
	}
	
	public Set getIds(){
		return ids;
	}
	
	public void add(int id){
		ids.add(id);
		lastId = id;
	}
	
	public int getLastId(){
		return lastId;
	}
}
