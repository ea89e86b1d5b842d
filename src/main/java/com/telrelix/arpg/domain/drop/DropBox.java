package com.telrelix.arpg.domain.drop;

import com.telrelix.util.time.RandomUtil;
import com.telrelix.util.time.XmlUtil;

import org.w3c.dom.Element;

/**
 * Treasure box (gameData.xml Boxes/Box): opening it picks one of its groups, weighted by the
 * groups' rates.
 */
public class DropBox {
   private int id;
   private DropGroup[] groups;
   private int totalRate;

   public void loadFromXml(Element element) {
      this.id = Integer.parseInt(XmlUtil.getAttribute(element, "uniqueID"));
      Element[] es = XmlUtil.getChildren(element, "Group");
      this.groups = new DropGroup[es.length];
      for(int i = 0; i < es.length; ++i) {
         this.groups[i] = new DropGroup();
         this.groups[i].loadFromXml(es[i]);
         // Adds onto the existing totalRate, so each box is loaded once.
         this.totalRate += this.groups[i].getRate();
      }
   }

   public int getId() {
      return this.id;
   }

   /**
    * A roll in 0..totalRate-1 falls into one group's band; e.g. rates 70, 30 give bands 0-69 and
    * 70-99.
    */
   public DropGroup randomGroup() {
      int roll = RandomUtil.nextInt(this.totalRate);
      for(int i = 0; i < this.groups.length; ++i) {
         roll -= this.groups[i].getRate();
         // e.g. rates 70, 30 and roll 85: 85-70=15, then 15-30=-15, so the second group; a group
         // with rate 0 is never picked.
         if(roll < 0) {
            return this.groups[i];
         }
      }
      // Reached only when the roll is not below the sum of the rates.
      return null;
   }
}
