/*
 * Keeps a player's per-NPC state bytes keyed by NPC name and decides whether an NPC is enabled for
 * that player. The states are loaded from and saved to the "npcs_state" field as "name,state;"
 * pairs. Values stored through putNpcState take precedence over the NPC source's own state in
 * isEnabled.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.domain.actor.Npc;
import com.telrelix.arpg.domain.player.Player;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NpcState implements EquipmentEvents{

	private String key;
	private Npc npc;
	private HashMap states = new HashMap();
	private Player owner;
	
	public NpcState(Player player){
		this.owner = player;
	}
	
	
	/**
	 * Parses "a,4;b,1" into the entries a→4 and b→1. Null or empty input leaves the map unchanged,
	 * and a repeated name overwrites the earlier entry. An item with no comma, or with a value
	 * that is not a byte, throws.
	 */
	private void loadNpcStates(String npcsStrings){
		if(npcsStrings!=null&&!npcsStrings.isEmpty()){
			String[] values = npcsStrings.split("\\;");
			for (String string : values) {
				String[] temp = string.split("\\,");
				states.put(temp[0],Byte.valueOf(temp[1]));
			}
		}
	}
	/**
	 * Writes each entry as name, comma, value, semicolon, so loadNpcStates can read the result
	 * back. Entries come out in HashMap order.
	 */
	private String serializeStates(){
		StringBuffer buffer = new StringBuffer();
		Iterator iter = states.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			byte value = (Byte) entry.getValue();
			buffer.append(key);
			buffer.append(',');
			buffer.append(value);
			buffer.append(';');
		}
		return buffer.toString();
	}
	
	public String getKey() {
		return key;
	}


	@Override
	public void handleEvent(byte event, Object[] params) {
		
	}


	@Override
	public void onTick(long dt) {
		
	}


	@Override
	public void reset() {
		
	}

	@Override
	public void loadData(DataMap data) {
		String npcsStrings = data.getString("npcs_state");
		loadNpcStates(npcsStrings);
	}


	public void bindNpc(Npc npc) {
		key=npc.getEnName();
		this.npc=npc;
	}

	public void setOwner(Player owner) {
		this.owner = owner;
	}

	public void setKey(String key) {
		this.key = key;
	}


	public void putNpcState(String key2, byte state) {
		states.put(key2, state);
	}


	public Player getOwner() {
		return owner;
	}


	public Byte getNpcState(String key) {
		return (Byte)states.get(key);
	}


	@Override
	public void saveData(DataMap data) {
		data.put("npcs_state", serializeStates());
	}

	/**
	 * A stored state wins, and only state 4 counts as enabled. With no stored state, the result
	 * falls back to whether the NPC source's state is 1.
	 */
	public boolean isEnabled(Npc npc){
		Byte state = (Byte) states.get(npc.getEnName());
		if(state!=null){
			return state.byteValue()==4;
		}
		return npc.getSource().getState()==1;
	}


	public Npc getNpc() {
		return npc;
	}


	public void setNpc(Npc npc) {
		this.npc = npc;
	}


}
