/*
 * Holds the outcome of one DropRule.roll: the awarded entries and whether the explosion branch was
 * taken. entries starts as Collections.emptyList(), so a roll that awards nothing returns an
 * empty, unmodifiable list rather than null.
 */
package com.telrelix.arpg.domain.drop;

import java.util.Collections;
import java.util.List;

public class DropResult {
   private java.util.List entries = Collections.emptyList();
   private boolean explosion;

   public List getEntries() {
      return this.entries;
   }

   public void setEntries(List dropEntry) {
      this.entries = dropEntry;
   }

   public void setExplosion(boolean explosion) {
      this.explosion = explosion;
   }

   public boolean isExplosion() {
      return this.explosion;
   }
}
