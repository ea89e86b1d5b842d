/*
 * Keeps a player's inventory as a fixed array of slots, each holding one item and an amount, and
 * saves and loads it as one '#' and '|' delimited string under the "bag" key. loadData must run
 * first, because it builds the slot array that every other slot operation indexes. Adds route some
 * prop types straight to player counters, top up existing stacks to the item's count limit, and
 * spill the rest into the lowest empty slots, parking what finds no slot in pendingEntries. Public
 * operations synchronize on one shared lock, and per-slot flags record changes until
 * collectMarkedSlots or collectDirtySlots clears them.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.a.SaveFields;
import com.telrelix.arpg.domain.activity2.ActivityLogger;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.arpg.domain.item.equip.EquipType;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.item.prop.Prop;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.stats.Slot;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Player bag (inventory) manager.
 * Manages item slots, stacking, capacity, and item operations.
 */
public class PlayerBag implements SaveFields, GameServices, EquipmentEvents {
	/**
	 * Slots exist only after loadData; every method that indexes slots needs loadData to have
	 * run first.
	 */
	public static final int BAG_SIZE = 48;
	/**
	 * Each index i holds a Slot built with id i, which removal code relies on when it passes
	 * slot.getId() back as an index.
	 */
	Slot[] slots = null;
	private int slotCount = BAG_SIZE;
	/**
	 * Occupied-slot count behind isFull and getFreeSlots; it stays right only if every slot change
	 * goes through addItem, clearSlot or loadData.
	 */
	private int usedCount = 0;
	private final byte[] lock = new byte[0];

	/**
	 * addItem inserts here only while dirty is false, because the && short-circuits, so
	 * definitions met while dirty stays set are not recorded.
	 */
	private HashSet itemIds = new HashSet();

	// entries that found no free slot
	private List pendingEntries = new LinkedList();

	private boolean dirty = false;
	private Player owner;


	/**
	 * Registers itself on the player only when the player is active; slots stay null until
	 * loadData.
	 */
	public PlayerBag(Player player) {
		this.owner = player;
		if (player.isActive()) {
			player.setBag(this);
		}
		slotCount = BAG_SIZE;
	}

	private void afterChange(ActivityType at) {
	}


	/**
	 * Puts the item into the lowest empty slot and flags it; with no free slot the item and amount
	 * go to pendingEntries and false is returned. Callers hold the lock and handle stacking.
	 */
	private boolean addItem(Item item, int amount) {
		if (!dirty && itemIds.add(item.getDefinition())) {
			dirty = true;
		}
		int slotIdx = findEmptySlot();
		boolean ok = true;
		if (slotIdx == -1) {
			ok = false;
			pendingEntries.add(new AwardEntry(item, amount));
		} else {
			slots[slotIdx].setTarget(item);
			slots[slotIdx].setSlot(amount);
			slots[slotIdx].setFlagged(true);
			usedCount++;
		}
		return ok;
	}

	/**
	 * Returns false only for a null item. A tradable item acts as a stack with item.getCount() as
	 * its limit; a non-tradable one takes one slot per unit.
	 */
	private boolean addItemCount(Item item, int amount, ActivityType at) {
		synchronized (lock) {
			if (item == null) {
				return false;
			}
			if (item.isTradable()) {
				ActivityLogger.logItemActivity(Integer.valueOf(item.getId()), amount,
					this.owner, at, 0, null);
				if (owner.isActive()) {
					Player player = this.owner;
					// Tradable items must be PropWrapper instances for this cast to succeed.
					PropWrapper propWrapper = (PropWrapper) item;
					// Types 3 and 4 only flag a currency change and then still go into slots
					// below.
					switch (propWrapper.getItemType()) {
						case 3:
							player.markChanged(CurrencyType.LING_GUO);
							break;
						case 4:
							player.markChanged(CurrencyType.CAN_JUAN);
							break;

					}
					// For an active owner these types credit the player and return without using a
					// slot; 16, 17, 19 and 26 return true with nothing stored.
					switch (propWrapper.getItemType()) {
						case 13:
							player.addExp(amount, ActivityType.NULL);
							return true;
						case 14:
							player.addMoney(amount, ActivityType.NULL);
							return true;
						case 15:
							player.addGold(amount, ActivityType.NULL);
							return true;
						case 16:
							return true;
						case 17:
							return true;
						case 18:
							player.addHonor(amount, ActivityType.NULL);
							return true;
						case 19:
							return true;
						case 20:
							player.getMercenaries().addSouls(propWrapper.getProp().getProperty(25).intValue(), amount, ActivityType.NULL);
							return true;
						case 24:
							player.getDungeon().addStamina(amount, false, ActivityType.NULL);
							return true;
						case 26:
							return true;
						default:
							break;

					}
				}
				int remaining = amount;
				for (int i = 0; i < slotCount; i++) {
					Slot slot = slots[i];
					Item slotItem = slot.getTarget();
					if (slotItem != null && slotItem.isTradable()
						&& slotItem.getId() == item.getId()) {
						int slotAmount = slot.getSlot();
						if (slotAmount < item.getCount()) {
							slot.setFlagged(true);
							// Example with limit 10 and a slot holding 6: amount 3 gives remaining
							// -1, so the slot becomes -1 + 10 = 9; amount 7 gives remaining 3, so
							// the slot becomes 10 and 3 is left for a new stack.
							remaining -= item.getCount() - slotAmount;
							if (remaining <= 0) {
								slot.setSlot(remaining + item.getCount());
								return true;
							} else {
								slot.setSlot(item.getCount());
							}
						}
					}
				}
				if (remaining > 0) {
					// Each new stack is a fresh copy holding at most the limit, so 25 with limit
					// 10 yields stacks of 10, 10 and 5.
					while (remaining > 0) {
						int addAmt;
						if (remaining > item.getCount()) {
							addAmt = item.getCount();
						} else {
							addAmt = remaining;
						}
						Item newItem = item.copy();
						addItem(newItem, addAmt);
						remaining -= addAmt;
					}
				}
				if (remaining > 0) {
					addItem(item.copy(), remaining);
				}
			} else {
				for (int i = 0; i < amount; i++) {
					addItem(item.copy(), 1);
				}
			}
			return true;
		}
	}

	/**
	 * Only an occupied slot changes usedCount, so clearing an empty slot is harmless.
	 */
	private void clearSlot(int idx) {
		if (slots[idx].getTarget() != null) {
			slots[idx].setTarget(null);
			slots[idx].setSlot(0);
			slots[idx].setFlagged(true);
			usedCount--;
		}
	}

	private int findEmptySlot() {
		if (isFull()) {
			return -1;
		} else {
			for (int i = 0; i < slotCount; i++) {
				if (slots[i].getTarget() == null) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * The type comes from PROP_MANAGER looked up by item id, which must find a prop for every
	 * tradable id in the bag.
	 */
	public int countByType(byte itemType) {
		synchronized (this.lock) {
			int count = 0;

			for (int i = 0; i < this.slotCount; ++i) {
				Slot slot = this.slots[i];
				Item item = slot.getTarget();
				if (item != null && item.isTradable()
					&& PROP_MANAGER.findById(Integer.valueOf(item.getId())).getItemType() == itemType) {
					count += slot.getSlot();
				}
			}

			return count;
		}
	}

	public int countById(int id) {
		synchronized (lock) {
			int count = 0;
			for (int j = 0; j < slotCount; j++) {
				Slot slot = slots[j];
				Item item = slot.getTarget();
				if (item != null && item.isTradable()) {
					if (item.getId() == id) {
						count += slot.getSlot();
					}
				}
			}
			return count;
		}
	}

	public BaseUnit getOwner() {
		return owner;
	}

	/**
	 * Logs once, then takes amount from slots of this type in index order: a larger slot is
	 * reduced and the loop stops, an equal one is cleared, a smaller one is cleared with the
	 * shortfall carried on.
	 */
	public void removeByType(byte type, int amount, ActivityType at) {
		synchronized (lock) {
			ActivityLogger.logItemOutcome(Integer.valueOf(PROP_MANAGER.findByType(type).getUniqueId()), amount,
				owner, at, 0, null);
			for (int i = 0; i < slotCount; i++) {
				Slot slot = slots[i];
				Item item = slot.getTarget();
				if (item != null) {
					if (item.isTradable()) {
						Prop propConfig = (Prop) item.getDefinition();
						if (propConfig.getItemType() == type) {
							if (type == 4) {
								owner.markChanged(CurrencyType.CAN_JUAN);
							}
							if (type == 3) {
								owner.markChanged(CurrencyType.LING_GUO);
							}
							// Example: matching slots of 4 and 5 with amount 6 give -2 on the
							// first, which is cleared with 2 still owed, then 3 on the second,
							// which keeps 3.
							int remaining = slot.getSlot() - amount;
							if (remaining > 0) {
								slot.setSlot(remaining);
								break;
							} else if (remaining == 0) {
								// Passes slot.getId() as an index, which holds because loadData
								// builds each Slot with its own index.
								removeSlot(slot.getId(), ActivityType.NULL);
								break;
							} else {
								removeSlot(slot.getId(), ActivityType.NULL);
								amount = -remaining;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * idx is not range-checked; the log records the requested amount even when the slot held less.
	 */
	public void removeFromSlot(int idx, int amount, ActivityType at) {
		synchronized (lock) {
			Slot slot = slots[idx];
			Item item = slot.getTarget();
			if (item != null) {
				if (item.isTradable()) {
					Prop propConfig = (Prop) item.getDefinition();
					switch (propConfig.getItemType()) {
						case 3:
							owner.markChanged(CurrencyType.LING_GUO);
							break;
						case 4:
							owner.markChanged(CurrencyType.CAN_JUAN);
							break;

					}
				}
				if (slot.getSlot() > amount) {
					slot.setSlot(slot.getSlot() - amount);
					slot.setFlagged(true);
				} else {
					clearSlot(idx);
				}
				if (item.isTradable()) {
					ActivityLogger.logItemOutcome(Integer.valueOf(item.getId()), amount,
						owner, at, 0, null);
				}
			}
		}
	}

	/**
	 * An empty slot in range still returns true. ActivityType.NULL skips the log, which is what
	 * removeByType passes after logging the whole removal itself.
	 */
	public boolean removeSlot(int idx, ActivityType at) {
		synchronized (lock) {
			if (idx < 0 || idx >= slotCount) {
				return false;
			}
			Item item = slots[idx].getTarget();
			if (item != null && item.isTradable()) {
				Prop propConfig = (Prop) item.getDefinition();
				switch (propConfig.getItemType()) {
					case 3:
						owner.markChanged(CurrencyType.LING_GUO);
						break;
					case 4:
						owner.markChanged(CurrencyType.CAN_JUAN);
						break;

				}
			}
			int removedAmount = slots[idx].getSlot();
			clearSlot(idx);
			if (at != ActivityType.NULL && item != null && item.isTradable()) {
				ActivityLogger.logItemOutcome(Integer.valueOf(item.getId()), removedAmount,
					owner, at, 0, null);
			}
			return true;
		}
	}

	/**
	 * Example: slots of 3 and 8 with count 5 clear the first, leaving 2, then set the second to 8
	 * - 2 = 6.
	 */
	public void removeById(int id, int count, ActivityType reason) {
		synchronized (lock) {
			ActivityLogger.logItemOutcome(Integer.valueOf(id), count, owner, reason, 0, null);
			int remaining = count;
			for (int i = 0; i < slotCount; i++) {
				Slot slot = slots[i];
				Item item = slot.getTarget();
				if (item != null && item.isTradable()) {
					if (item.getId() == id) {
						Prop propConfig = (Prop) item.getDefinition();
						switch (propConfig.getItemType()) {
							case 3:
								owner.markChanged(CurrencyType.LING_GUO);
								break;
							case 4:
								owner.markChanged(CurrencyType.CAN_JUAN);
								break;

						}
						remaining -= slot.getSlot();
						if (remaining > 0) {
							clearSlot(slot.getId());
							continue;
						} else if (remaining == 0) {
							clearSlot(slot.getId());
							break;
						} else if (remaining < 0) {
							slot.setSlot(-remaining);
							slot.setFlagged(true);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Dry run over the rewards that changes no slot contents, though types 13 to 19 mark
	 * ALLY_MONEY changed on the owner.
	 */
	public boolean canAddAll(List rewards) {
		synchronized (lock) {
			int freeSlots = getFreeSlots();
			// room already claimed in each slot by earlier entries of this dry run
			int[] taken = new int[slotCount];

			Iterator iterator = rewards.iterator();
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				AwardEntry award = (AwardEntry) obj;
				Item item = award.getItem();
				if (item.isTradable()) {
					PropWrapper wrappery = (PropWrapper) item;
					switch (wrappery.getItemType()) {
						case 13:
						case 14:
						case 15:
						case 16:
						case 17:
						case 18:
						case 19:
							owner.markChanged(CurrencyType.ALLY_MONEY);
							continue;
						case 20:
							continue;
						default:
							break;
					}
				}
				if (item.getCount() != 1) {
					int remaining = award.getCount();
					boolean canStack = false;

					// fill existing stacks first, then count the new slots still needed
					int i;
					for (i = 0; i < slotCount; ++i) {
						Slot slot = slots[i];
						Item existingItem = slot.getTarget();
						if (existingItem != null && existingItem.isTradable()
							&& existingItem.getId() == item.getId()) {
							// Adds room already claimed by earlier rewards in this run, so two
							// entries cannot both count the same space.
							int currentAmount = slot.getSlot() + taken[i];
							int room = existingItem.getCount() - currentAmount;
							taken[i] += Math.min(room, remaining);
							remaining -= room;
							if (remaining <= 0) {
								canStack = true;
								break;
							}
						}
					}

					if (!canStack) {
						// Slots needed for r units at limit L are (r - 1) / L + 1: r = 25, L = 10
						// gives 24 / 10 + 1 = 3.
						--remaining;
						i = remaining / item.getCount();
						freeSlots -= i + 1;
						if (freeSlots < 0) {
							return false;
						}
					}
				} else {
					freeSlots -= award.getCount();
					if (freeSlots < 0) {
						return false;
					}
				}
			}

			return true;
		}
	}

	/**
	 * The whole batch runs under one lock hold, so no other bag operation interleaves; entries
	 * that find no slot end in pendingEntries.
	 */
	public void addEntries(List entries, ActivityType at) {
		if (entries != null) {
			synchronized (lock) {
				Iterator iterator = entries.iterator();

				while (iterator.hasNext()) {
					Object obj = iterator.next();
					AwardEntry entry = (AwardEntry) obj;
					addItemCount(entry.getItem(), entry.getCount(), at);
				}

				afterChange(at);
			}
		}
	}

	public void addItemAndNotify(Item item, int amount, ActivityType at) {
		if (item != null) {
			synchronized (lock) {
				addItemCount(item, amount, at);
				afterChange(at);
			}
		}
	}

	/**
	 * Returns null both for an out-of-range index and for an empty slot.
	 */
	public Item getItem(int idx) {
		synchronized (lock) {
			return idx >= 0 && idx < slotCount ? slots[idx].getTarget() : null;
		}
	}

	/**
	 * Example: the count 48 and one item in slot 5 with amount 3 write 48#5|3| then the item key
	 * and a final '|', which is then cut.
	 */
	@Override
	public void saveData(DataMap dataMap) {
		synchronized (lock) {
			StringBuffer dataStr = new StringBuffer(1024);
			dataStr.append(slotCount);
			for (int i = 0; i < slotCount; i++) {
				Slot slot = slots[i];
				if (slot.getTarget() != null) {
					dataStr.append('#');
					dataStr.append(slot.getId()).append('|');
					dataStr.append(slot.getSlot()).append('|');
					dataStr.append(slot.getTarget().toKey()).append('|');
				}
			}
			// Trims only when a slot was written; otherwise the last character is a digit of the
			// count.
			if (dataStr.indexOf("#") >= 0) {
				dataStr.delete(dataStr.length() - 1, dataStr.length());
			}
			dataMap.put("bag", dataStr.toString());
		}
	}

	public boolean isFull() {
		return usedCount == slotCount;
	}

	public int getSlotAmount(int idx) {
		return slots[idx].getSlot();
	}

	/**
	 * Clears the flag on every slot, empty or not, so a later collectMarkedSlots reports only
	 * changes after this call.
	 */
	public List collectDirtySlots() {
		synchronized (this.lock) {
			ArrayList list = new ArrayList();

			for (int i = 0; i < this.slotCount; ++i) {
				if (this.slots[i].getTarget() != null) {
					list.add(this.slots[i]);
				}

				this.slots[i].setFlagged(false);
			}

			return list;
		}
	}

	@Override
	public void reset() {
	}

	public void markSlotDirty(int idx) {
		slots[idx].setFlagged(true);
	}

	/**
	 * Empty slots are returned too when flagged, and each flag is cleared as taken, so each change
	 * is reported once.
	 */
	public List collectMarkedSlots() {
		synchronized (this.lock) {
			ArrayList list = new ArrayList();

			for (int i = 0; i < this.slotCount; ++i) {
				if (this.slots[i].isFlagged()) {
					list.add(this.slots[i]);
					this.slots[i].setFlagged(false);
				}
			}

			return list;
		}
	}

	/**
	 * Every non-tradable item is cast to Equipment2; unlike the other scans this one takes no
	 * lock.
	 */
	public List getAvailableEquips() {
		LinkedList equipments = new LinkedList();

		for (int i = 0; i < slotCount; i++) {
			Item item = slots[i].getTarget();
			if (item != null && !item.isTradable() &&
				((Equipment2) item).getSlotType() != EquipType.WINGS) {
				Equipment2 equipment = (Equipment2) item;
				if (equipment.getBase().getLevelRequirement() <= owner.getWeight()) {
					equipments.add(equipment);
				}
			}
		}

		return equipments;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void clearDirty() {
		dirty = false;
	}

	public int getFreeSlots() {
		return slotCount - usedCount;
	}

	/**
	 * Empties every slot, drops zero amounts, then refills from index 0: non-tradables in slot
	 * order, then single-count tradables and merged stacks, each sorted by id. Refilling goes
	 * through addItem, so the dirty flag can change.
	 */
	public void sortAndCompact() {
		synchronized (lock) {
			List nonTradables = new ArrayList(usedCount);
			List noneStackables = new ArrayList(usedCount);
			List stackables = new ArrayList(usedCount);
			Slot[] allSlots = slots;
			int length = allSlots.length;

			for (int s = 0; s < length; ++s) {
				Slot slot = allSlots[s];
				Item item = slot.getTarget();
				if (item != null) {
					int amount = slot.getSlot();
					if (amount == 0) {
						this.clearSlot(slot.getId());
					} else if (!item.isTradable()) {
						nonTradables.add(item);
					} else if (item.getCount() == 1) {
						noneStackables.add(item);
					} else {
						Iterator iterator = stackables.iterator();

						// merge into stacks already collected for the same item
						while (iterator.hasNext()) {
							Object obj = iterator.next();
							AwardEntry entry = (AwardEntry) obj;
							if (entry.getItem().getId() == item.getId()
								&& entry.getCount() < item.getCount()) {
								// Example with limit 10: an entry of 7 and a slot of 5 give room
								// 3, so the entry becomes 10 and 2 carries to another entry or a
								// new one.
								int remaining = item.getCount() - entry.getCount();
								if (remaining >= amount) {
									entry.setCount(entry.getCount() + amount);
									amount = 0;
									break;
								}

								entry.setCount(item.getCount());
								amount -= remaining;
							}
						}

						if (amount > 0) {
							stackables.add(new AwardEntry(item, amount));
						}
					}
				}

				clearSlot(slot.getId());
			}

			usedCount = 0;
			Collections.sort(noneStackables, new ItemIdComparator(this));
			Collections.sort(stackables, new EntryIdComparator(this));

			for (Object obj : nonTradables) {
				addItem((Item) obj, 1);
			}

			for (Object obj : noneStackables) {
				addItem((Item) obj, 1);
			}

			for (Object obj : stackables) {
				AwardEntry entry = (AwardEntry) obj;
				addItem(entry.getItem(), entry.getCount());
			}
		}
	}

	public int getCapacity() {
		return slotCount;
	}

	/**
	 * End time of the running cooldown in ms; 0 at first, so the first call starts a cooldown and
	 * returns 0.
	 */
	private long lastCooldownCheck;

	// milliseconds left on the running cooldown; starts a new 5 s cooldown when none is running
	public long getRemainingCooldown() {
		long now = System.currentTimeMillis();
		// Example: a call 2 s after a cooldown started returns 3000 and leaves the end time
		// unchanged.
		if (lastCooldownCheck > now) {
			return lastCooldownCheck - now;
		} else {
			lastCooldownCheck = now + 5000L;
			return 0L;
		}
	}

	@Override
	public void onTick(long timestamp) {

	}

	@Override
	public void handleEvent(byte type, Object[] data) {

	}

	/**
	 * Always rebuilds BAG_SIZE fresh slots, so a missing or empty value leaves the bag empty;
	 * loaded slots are not flagged.
	 */
	@Override
	public void loadData(DataMap dataMap) {
		Object obj = dataMap.getObject("bag");
		slots = new Slot[BAG_SIZE];
		for (int i = 0; i < BAG_SIZE; i++) {
			slots[i] = new Slot(i);
		}
		if (obj != null) {
			String str = (String) obj;
			if (str != null && str.length() != 0) {
				String[] tab = str.split("\\#");
				// This parse sits outside the per-entry try, so a non-numeric head throws out of
				// loadData; the value is then replaced by BAG_SIZE.
				slotCount = Integer.parseInt(tab[0]);
				slotCount = BAG_SIZE;
				for (int i = 1; i < tab.length; i++) {
					try {
						String str2 = tab[i];
						String[] itemInfo = str2.split("\\|");
						if (itemInfo.length > 0) {
							// A bad index or missing field throws inside the try, so only that
							// entry is logged and skipped.
							int slotIdx = Integer.parseInt(itemInfo[0]);
							int amount = Integer.parseInt(itemInfo[1]);
							Item item = ItemFactory.parseItem(itemInfo[2],
								"player" + owner.getId());
							Slot slot = slots[slotIdx];
							slot.setSlot(amount);
							slot.setTarget(item);
							itemIds.add(item.getDefinition());
							usedCount++;
						}
					} catch (Exception e) {
						Logger2.logError("role[" + owner.getId() + "] load playerbag str : " + tab[i]
							+ " is error...", e);
					}
				}
			}
		}
	}
}
