package com.telrelix.arpg.domain.drop;

import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.util.time.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * One outcome of a DropBox: its items, its rate among the box's groups, and whether getting it is
 * announced to everyone.
 */
public class DropGroup {
   private int rate;
   private boolean broadcast;
   private int[][] equips;
   private int[][] goods;

   public void loadFromXml(Element element) {
      // A rate that is not an integer throws NumberFormatException and ends the load.
      this.rate = Integer.parseInt(XmlUtil.getAttribute(element, "rate"));
      // Only the exact text "1" turns broadcasting on; a missing attribute or "true" gives false.
      this.broadcast = "1".equals(XmlUtil.getAttribute(element, "broadcast"));
      Element[] es = XmlUtil.getChildren(XmlUtil.getChild(element, "Equips"), "Equip");
      // Each row is [uniqueId, num].
      this.equips = new int[es.length][2];
      for(int i = 0; i < es.length; ++i) {
         this.equips[i][0] = Integer.parseInt(XmlUtil.getAttribute(es[i], "uniqueId"));
         this.equips[i][1] = Integer.parseInt(XmlUtil.getAttribute(es[i], "num"));
      }
      es = XmlUtil.getChildren(XmlUtil.getChild(element, "Goods"), "Item");
      this.goods = new int[es.length][2];
      for(int i = 0; i < es.length; ++i) {
         this.goods[i][0] = Integer.parseInt(XmlUtil.getAttribute(es[i], "uniqueId"));
         this.goods[i][1] = Integer.parseInt(XmlUtil.getAttribute(es[i], "num"));
      }
   }

   public int getRate() {
      return this.rate;
   }

   public boolean isBroadcast() {
      return this.broadcast;
   }

   /**
    * Builds new entries with new items on each call, since the opener changes their counts and
    * levels: equips first, then goods.
    */
   public List<AwardEntry> getEntries() {
      List<AwardEntry> list = new ArrayList<AwardEntry>(this.equips.length + this.goods.length);
      for(int i = 0; i < this.equips.length; ++i) {
         // Equips are built with createEquip, goods with createEntry.
         list.add(new AwardEntry(ItemFactory.createEquip(this.equips[i][0]), this.equips[i][1]));
      }
      for(int i = 0; i < this.goods.length; ++i) {
         list.add(new AwardEntry(ItemFactory.createEntry(this.goods[i][0]), this.goods[i][1]));
      }
      return list;
   }
}
