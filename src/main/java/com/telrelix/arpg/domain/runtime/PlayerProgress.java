/*
 * Holds one player's progress state: energy, experience, rank, score, turn, a key set, a ready
 * flag and several arrays and lists. Setters store the given references as they are, and the add
 * methods change counters and the item list in place without bounds or validation.
 */
package com.telrelix.arpg.domain.runtime;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PlayerProgress {
	protected int energy;
	protected int experience;
	protected int rank;
	protected int totalScore;
	protected int turn;
	protected Set keys;
	protected boolean ready;
	/**
	 * Arrays and the item list stay null until they are set, so readers must handle null.
	 */
	protected int[] tags = null;
	protected List items = null;
	protected int[][] grid = null;
	protected byte[] flags = null;

	public List getItems() {
		return items;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public void setKeys(Set keys) {
		this.keys = keys;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void setFlags(byte[] flags) {
		this.flags = flags;
	}

	public void setTags(int[] tags) {
		this.tags = tags;
	}

	public void setGrid(int[][] grid) {
		this.grid = grid;
	}

	public void setTurn(int turn) {
		this.turn = turn;
	}

	public void addItems(List items) {
		// The list is created on first use, and a null argument makes addAll throw.
		if (this.items == null) {
			this.items = new ArrayList();
		}
		this.items.addAll(items);
	}

	public int[][] getGrid() {
		return grid;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setEnergy(int energy) {
		this.energy = energy;
	}
	
	public int getTurn() {
		return turn;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}

	public int getEnergy() {
		return energy;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getExperience() {
		return experience;
	}

	public void addExperience(int exp) {
		// There is no cap, and int overflow wraps to negative.
		experience += exp;
	}

	public void addEnergy(int val) {
		energy += val;
	}

	public int[] getTags() {
		return tags;
	}

	public byte[] getFlags() {
		return flags;
	}

	public int getRank() {
		return rank;
	}
	
	public Set getKeys() {
		return keys;
	}

	public boolean isReady() {
		return ready;
	}
}
