package com.telrelix.arpg.domain.drop;

/**
 * A drop kept for a player until the box it belongs to is opened (DungeonProgress).
 */
public class DropEntity {
   private String boxCode;

   /**
    * Null unless assigned.
    */
   public String getBoxCode() {
      return this.boxCode;
   }
}
