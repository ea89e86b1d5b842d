/*
 * Holds an item with a count and a limit, all set in the constructor and replaceable through
 * setters. Nothing here checks count against limit.
 */
package com.telrelix.arpg.domain.drop;

import com.telrelix.arpg.domain.item2.Item;

public class ItemSlot {
   private Item item;
   private int count;
   private int limit;

   public ItemSlot(Item i, int count, int limit) {
      this.item = i;
      this.count = count;
      this.limit = limit;
   }

   public Item getItem() {
      return this.item;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public void setItem(Item item) {
      this.item = item;
   }

   public int getCount() {
      return this.count;
   }

   public void setLimit(int limit) {
      this.limit = limit;
   }

   public int getLimit() {
      return this.limit;
   }
}
