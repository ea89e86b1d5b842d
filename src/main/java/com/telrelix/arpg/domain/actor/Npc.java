/*
 * A non-player character holding a list of triggers and items, plus display strings such as
 * prefix, suffix and a tag taken from its raw name. filterTriggers asks each trigger whether a
 * player may see it and returns the visible ones in a new list. copy and clone duplicate the NPC
 * through the inherited clone, then give the copy its own PlayerState at the original's scene,
 * state and position.
 */
package com.telrelix.arpg.domain.actor;

import com.telrelix.arpg.domain.triggers.NpcTrigger;
import com.telrelix.arpg.domain.triggers.TriggerResult;
import com.telrelix.arpg.domain.bag.PlayerState;
import com.telrelix.arpg.domain.player.Player;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class Npc extends ActorBase {
	private short npcId;
	private String rawName;
	private byte dialogId = -1;
	private List triggers;
	private boolean visible;
	private String nameTag = "";
	private String prefix = "";
	private String suffix = "";
	private String description2 = "";
	private byte type2;

	private List items = new ArrayList();
	private boolean finished;
	private short range;

	public short getNpcId() {
		return npcId;
	}

	public String getRawName() {
		return rawName;
	}

	public String getNameTag() {
		return nameTag;
	}

	public boolean isVisible() {
		return visible;
	}

	public Npc copy() {
		Npc copy = null;
		try {
			// This calls the superclass clone, not Npc.clone, which itself calls copy, so there is
			// no recursion.
			copy = (Npc) super.clone();

			// The copy gets a PlayerState bound to itself and seeded from the original, so moving
			// it leaves the original where it is.
			copy.source = new PlayerState(copy);
			copy.source.setSceneName(this.getSource().getSceneName());
			copy.source.setState(this.getSource().getState());
			copy.source.setPosition(this.getSource().getX(), this.getSource()
					.getY());
		} catch (CloneNotSupportedException e) {
			// If the clone is refused, copy and clone return null.
			copy = null;
		}
		return copy;
	}

	public List getTriggers() {
		return triggers;
	}

	public List getItems() {
		return items;
	}

	public boolean isFixed() {
		return false;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getDescription2() {
		return description2;
	}

	public byte getType2() {
		return type2;
	}

	public boolean isFinished() {
		return finished;
	}

	public void markFinished() {
		finished = true;
	}

	public short getRange() {
		return range;
	}

	public byte getDialogId() {
		return dialogId;
	}

	@Override
	public String getEnName() {
		return enName;
	}

	public List filterTriggers(Player player) {
		List result = new ArrayList();
		List triggers = this.getTriggers();
		if (triggers != null) {
			for (Object object : triggers) {
				final NpcTrigger trigger = (NpcTrigger) object;
				final TriggerResult refusal = trigger.canSee(player);
				// A null answer from canSee counts as visible, as does a result with the success
				// flag.
				if (refusal == null || refusal.isSuccessFlag()) {
					result.add(trigger);
				}
			}
			return result;
		} else {
			// With no trigger list the result is an empty list, never null.
			return result;
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setNpcId(short npcId) {
		this.npcId = npcId;
	}

	@Override
	public void parseExtra(Element obj) {
		// parseCommon calls this, so the PlayerState made by the constructor is replaced by a
		// fresh one during parsing.
		this.source = new PlayerState(this);
	}

	public void setType2(byte type2) {
		this.type2 = type2;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public void setRange(short range) {
		this.range = range;
	}

	public void setTriggers(List triggers) {
		this.triggers = triggers;
	}

	public void addTrigger(NpcTrigger trigger) {
		// The trigger list is created on the first add; removeTrigger does nothing while it is
		// still null.
		if (this.triggers == null) {
			this.triggers = new ArrayList();
		}
		triggers.add(trigger);
	}

	public void removeTrigger(NpcTrigger trigger) {
		if (this.triggers != null)
			this.triggers.remove(trigger);
	}

	public boolean canBeSeenBy(Player player) {
		return true;
	}

	public NpcTrigger findTriggerById(int id) {
		for (Object o : this.getTriggers()) {
			if (((NpcTrigger) o).getId() == id) {
				return (NpcTrigger) o;
			}
		}
		return null;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getDescription() {
		// An unset description reads as an empty string.
		return description == null ? "" : description;
	}

	public void setDialogId(int dialogId) {
		// Narrowed to a byte, so 200 becomes -56.
		this.dialogId = (byte) dialogId;
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public void onRemove() {
	}

	@Override
	public byte getTypeCode() {
		return 2;
	}

	/**
	 * A raw name without '<' gives an empty tag; with '<' but no later '>' the end is 0, so
	 * substring throws unless the '<' is first. "Bob<Smith>x" gives "<Smith>".
	 */
	public void setRawName(String rawName) {
		this.rawName = rawName;
		if (rawName != null) {
			// the tag is the first "<...>" part of the raw name
			final int first = rawName.indexOf('<');
			nameTag = first < 0 ? "" : rawName.substring(first, rawName.indexOf('>', first) + 1);
		}
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}
}
