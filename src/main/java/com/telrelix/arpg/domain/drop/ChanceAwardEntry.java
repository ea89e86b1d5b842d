package com.telrelix.arpg.domain.drop;

import com.telrelix.arpg.domain.item2.Item;

/**
 * An award that is only given with a chance in percent (35 = 35%).
 */
public class ChanceAwardEntry extends AwardEntry {
   private int probability;

   public ChanceAwardEntry(Item item, int count, int probability) {
      super(item, count);
      // Stored as given; nothing here limits it to 0..100.
      this.probability = probability;
   }
}
