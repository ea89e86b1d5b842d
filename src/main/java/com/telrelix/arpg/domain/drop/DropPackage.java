/*
 * Reads one drop package from an XML element: equip ids and goods ids with their quantities, plus
 * money, yb and exp amounts. getDrops turns these into a new list of AwardEntry on each call. load
 * must run before getDrops, because equips and goods stay null until it does. DropRule looks
 * packages up by id through DropManager and returns their getDrops result.
 */
package com.telrelix.arpg.domain.drop;

import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.util.time.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class DropPackage {
   private int id;
   /**
    * Each row is {item id, count}, one row per child element in XML order.
    */
   private int[][] equips;
   private int[][] goods;
   private int money;
   private int yb;
   private String name;
   private int exp;

   /**
    * Items are created through ItemFactory on every call, so each call returns separate AwardEntry
    * objects. Equips come first, then goods, then the money, yb and exp entries.
    */
   public List getDrops() {
      ArrayList list = new ArrayList();

      int i;
      for(i = 0; i < this.equips.length; ++i) {
         AwardEntry itemDrop = new AwardEntry();
         itemDrop.setItem(ItemFactory.createEquip(this.equips[i][0]));
         itemDrop.setCount(this.equips[i][1]);
         list.add(itemDrop);
      }

      for(i = 0; i < this.goods.length; ++i) {
         AwardEntry goodsDrop = new AwardEntry();
         goodsDrop.setItem(ItemFactory.createEntry(this.goods[i][0]));
         goodsDrop.setCount(this.goods[i][1]);
         list.add(goodsDrop);
      }

      // Money, yb and exp are added only when positive, each as the count on an item from
      // ItemFactory. A zero or negative amount adds no entry.
      if(this.money > 0) {
         list.add(new AwardEntry(ItemFactory.getDefaultWeapon(), this.money));
      }

      if(this.yb > 0) {
         list.add(new AwardEntry(ItemFactory.createEntryByType((byte)15), this.yb));
      }

      if(this.exp > 0) {
         list.add(new AwardEntry(ItemFactory.getDefaultArmor(), this.exp));
      }

      return list;
   }

   public void setMoney(int money) {
      this.money = money;
   }

   /**
    * Every numeric value goes through Integer.parseInt, so a non-numeric attribute throws
    * NumberFormatException. The package uses the attribute uniqueID, while its child entries use
    * uniqueId.
    */
   public void load(Element element) {
      this.id = Integer.parseInt(XmlUtil.getAttribute(element, "uniqueID"));
      this.name = XmlUtil.getAttribute(element, "name");
      this.money = Integer.parseInt(XmlUtil.getAttribute(element, "DropMoney"));
      this.yb = Integer.parseInt(XmlUtil.getAttribute(element, "DropYB"));
      this.exp = Integer.parseInt(XmlUtil.getAttribute(element, "DropExp"));
      Element[] es = XmlUtil.getChildren(XmlUtil.getChild(element, "Equips"), "Equip");
      this.equips = new int[es.length][2];

      int i;
      for(i = 0; i < es.length; ++i) {
         this.equips[i][0] = Integer.parseInt(XmlUtil.getAttribute(es[i], "uniqueId"));
         this.equips[i][1] = Integer.parseInt(XmlUtil.getAttribute(es[i], "num"));
      }

      es = XmlUtil.getChildren(XmlUtil.getChild(element, "Goods"), "Item");
      this.goods = new int[es.length][2];

      for(i = 0; i < es.length; ++i) {
         this.goods[i][0] = Integer.parseInt(XmlUtil.getAttribute(es[i], "uniqueId"));
         this.goods[i][1] = Integer.parseInt(XmlUtil.getAttribute(es[i], "num"));
      }

      // An empty package only prints a message and loading goes on. getDrops then returns only
      // those money, yb and exp entries whose amounts are positive.
      if(this.equips.length + this.goods.length == 0) {
         System.out.println("error drop package id " + this.id + this.name + ": size == 0!");
      }

   }

   public int getId() {
      return this.id;
   }

   public void setYb(int yb) {
      this.yb = yb;
   }

   public String getName() {
      return this.name;
   }

   public void setExp(int exp) {
      this.exp = exp;
   }

   public int getMoney() {
      return this.money;
   }

   public int getYb() {
      return this.yb;
   }

   public int getExp() {
      return this.exp;
   }
}
