/*
 * Pairs an item with a count as one award, writes it to a ByteBuf and builds a tooltip table for
 * it that is cached after the first request. DropPackage and DropRule build these entries from
 * items supplied by ItemFactory. copy builds a new entry around item.copy() and the same count.
 */
package com.telrelix.arpg.domain.drop;

import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.bytes.ByteBuf;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.TextStyle;

public class AwardEntry {
   private Item item;
   private int count;
   private TableBuilder tableBuilder;

   public AwardEntry() {
   }

   public AwardEntry(Item item, int count) {
      this.item = item;
      this.count = count;
   }

   public Item getItem() {
      return this.item;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public void setItem(Item goods) {
      this.item = goods;
   }

   /**
    * Writes the fields in this order: level as one byte (a cast that keeps only the low 8 bits),
    * name, color, count and description. A reader must consume them in the same order. item must
    * be set before this is called.
    */
   public void write(ByteBuf bb) {
      bb.putByte((byte) this.item.getLevel());
      bb.putString(this.item.getName());
      bb.putByte(this.item.getColor());
      bb.putInt(this.count);
      bb.putString(this.item.getDescription());
   }

   public int getCount() {
      return this.count;
   }

   /**
    * The table is built on the first call and the same instance is returned afterwards, so a later
    * call with another width, or after setCount or setItem, still gets the first table. The cast
    * to PropWrapper runs only for tradable items.
    */
   public TableBuilder getTip(int width) {
      if(this.tableBuilder == null) {
         this.tableBuilder = new TableBuilder(width);
         if(this.item.isTradable() && ((PropWrapper)this.item).isBattleUsable()) {
            this.tableBuilder.append(GameHints.getHint("GAIN") + this.count + this.item.getName());
         } else {
            // Other items show the name in the item's color code, followed by the count, such as
            // "x3".
            this.tableBuilder.append(GameHints.getHint("GAIN")).appendStyled(this.item.getName(), "c", TextStyle.getColorCode(this.item.getColor())).append("x" + this.count);
         }
      }

      return this.tableBuilder;
   }

   public AwardEntry copy() {
      return new AwardEntry(this.item.copy(), this.count);
   }

   @Override
   public Object clone() {
      return this.copy();
   }

   @Override
   public String toString() {
      return "SI:[" + this.item.getName() + "X" + this.count + "]";
   }
}
