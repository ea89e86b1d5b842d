/*
 * Loads one drop rule from XML and rolls it into a DropResult. load turns every rate list into
 * cumulative upper bounds, so a single roll can be checked against the rows in order. roll first
 * compares one random value with explosionRate to pick the explosion or the normal tables. It then
 * draws a second value and checks it against the drop-rate rows. Only if no drop-rate row's bound
 * exceeds that value does it check the package rows, whose bounds continue past the last drop-rate
 * bound. Package ids are resolved through the shared DropManager instance.
 */
package com.telrelix.arpg.domain.drop;

import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.arpg.domain.loader.DropManager;
import com.telrelix.util.time.RandomUtil;
import com.telrelix.util.time.XmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

public class DropRule {
   /**
    * Shared by every DropRule and used only to look up packages by id.
    */
   public static final DropManager manager = DropManager.getInstance();
   private int id;
   private String name;
   /**
    * Compared against RandomUtil.nextInt(100); the explosion branch is taken when the roll is
    * below this value.
    */
   private int explosionRate;
   /**
    * Each row is {cumulative bound, from, to}, where from and to give the amount range for that
    * row.
    */
   private int[][] normalRates;
   private int[] normalGeneral;
   private int[][] explosionRates;
   private int[] explosionGeneral;
   /**
    * Each row is {package id, cumulative bound}. The bounds start from the last normal drop-rate
    * bound.
    */
   private int[][] packageRates;
   private int[][] explosionPackages;

   /**
    * Returns the id in the first row whose bound exceeds random, or -1 when random is at or above
    * every bound. With bounds 60 and 80, a roll of 59 picks the first row, 60 picks the second,
    * and 80 gives -1.
    */
   private int selectPackage(int random) {
      for(int i = 0; i < this.packageRates.length; ++i) {
         if(this.packageRates[i][1] > random) {
            return this.packageRates[i][0];
         }
      }

      return -1;
   }

   private int selectExplosionPackage(int random) {
      for(int i = 0; i < this.explosionPackages.length; ++i) {
         if(this.explosionPackages[i][1] > random) {
            return this.explosionPackages[i][0];
         }
      }

      return -1;
   }

   /**
    * Uses two random draws. The first chooses the table set and the second, chance, is used for
    * both the drop-rate check and the package check.
    */
   public com.telrelix.arpg.domain.drop.DropResult roll() {
      int isExplostion = RandomUtil.nextInt(100);
      com.telrelix.arpg.domain.drop.DropResult rs = new com.telrelix.arpg.domain.drop.DropResult();
      int chance;
      if(isExplostion < this.explosionRate) {
         chance = RandomUtil.nextInt(100);
         int[] random = this.rollExplosion(chance);
         int packageId;
         PropWrapper itemDrop;
         if(random != null) {
            // Only row index 0 or 4 creates an entry, from item type 14 or 15, with the rolled
            // amount as its count. Any other index leaves entries empty, but the explosion flag is
            // still set.
            switch(random[0]) {
            case 0:
               itemDrop = ItemFactory.createEntryByType((byte)14);
               rs.setEntries(Collections.singletonList(new AwardEntry(itemDrop, random[1])));
               break;
            case 4:
               itemDrop = ItemFactory.createEntryByType((byte)15);
               rs.setEntries(Collections.singletonList(new AwardEntry(itemDrop, random[1])));
            }
         } else {
            // The same chance is passed on, so a package can be hit only when chance is at or
            // above the last explosion drop-rate bound.
            packageId = this.selectExplosionPackage(chance);
            // A result of -1 or any id that is not positive leaves the entries empty.
            if(packageId > 0) {
               rs.setEntries(this.getPackageDrops(packageId));
            }
         }

         rs.setExplosion(true);
      } else {
         // Mirrors the explosion branch using the normal tables; rows 0 and 4 are again the only
         // indices that produce an entry.
         chance = RandomUtil.nextInt(100);
         int[] normalDrop = this.rollNormal(chance);
         if(this.rollNormal(chance) != null) {
            switch(normalDrop[0]) {
            case 0:
               PropWrapper itemDrop2 = ItemFactory.createEntryByType((byte)14);
               rs.setEntries(Collections.singletonList(new AwardEntry(itemDrop2, normalDrop[1])));
               break;
            case 4:
               itemDrop2 = ItemFactory.createEntryByType((byte)15);
               rs.setEntries(Collections.singletonList(new AwardEntry(itemDrop2, normalDrop[1])));
            }
         } else {
            // Reached only when chance is at or above every normal drop-rate bound; the package
            // bounds start from there.
            int normalPackageId = this.selectPackage(chance);
            if(normalPackageId > 0) {
               rs.setEntries(this.getPackageDrops(normalPackageId));
            }
         }

         rs.setExplosion(false);
      }

      return rs;
   }

   /**
    * Returns a new empty list when DropManager has no package with this id; otherwise it returns
    * the list that the package builds.
    */
   public java.util.List getPackageDrops(int packageId) {
      List list = new ArrayList();
      DropPackage dropPackage = manager.getPackage(packageId);
      if(dropPackage != null) {
         list = dropPackage.getDrops();
      }

      return list;
   }

   /**
    * Parses every numeric attribute with Integer.parseInt, so a non-numeric value throws
    * NumberFormatException and stops loading partway.
    */
   public void load(Element e) {
      this.id = Integer.parseInt(XmlUtil.getAttribute(e, "uniqueID"));
      this.name = XmlUtil.getAttribute(e, "name");
      this.explosionRate = Integer.parseInt(XmlUtil.getAttribute(e, "explosionRate"));
      Element general = XmlUtil.getChild(e, "GeneralDropRates");
      // Stored as running sums: white, then white+orange, and so on. For example, white 10 and
      // orange 20 give 10 and 30.
      this.normalGeneral = new int[4];
      this.normalGeneral[0] = Integer.parseInt(XmlUtil.getAttribute(general, "dropWhiteRate"));
      this.normalGeneral[1] = Integer.parseInt(XmlUtil.getAttribute(general, "dropOrangeRate")) + this.normalGeneral[0];
      this.normalGeneral[2] = Integer.parseInt(XmlUtil.getAttribute(general, "dropGreenRate")) + this.normalGeneral[1];
      this.normalGeneral[3] = Integer.parseInt(XmlUtil.getAttribute(general, "dropPurpleRate")) + this.normalGeneral[2];
      Element[] s = XmlUtil.getChildren(XmlUtil.getChild(general, "DropRates"), "DropRate");
      this.normalRates = new int[s.length][3];
      // rates are accumulated so a single roll can be compared against each bound
      int total = 0;

      // For example, rates 30, 20 and 50 give bounds 30, 50 and 100, and total ends at 100.
      for(int i = 0; i < this.normalRates.length; ++i) {
         this.normalRates[i][0] = Integer.parseInt(XmlUtil.getAttribute(s[i], "rate"));
         int[] t = this.normalRates[i];
         t[0] += total;
         total = this.normalRates[i][0];
         this.normalRates[i][1] = Integer.parseInt(XmlUtil.getAttribute(s[i], "from"));
         this.normalRates[i][2] = Integer.parseInt(XmlUtil.getAttribute(s[i], "to"));
      }

      Element[] packageElements = XmlUtil.getChildren(XmlUtil.getChild(general, "PackageRates"), "PackageRate");
      int[][] packages = new int[packageElements.length][2];
      int packageCount = 0;
      Element[] elements = packageElements;
      int length = packageElements.length;

      for(int j = 0; j < length; ++j) {
         Element packageElement = elements[j];
         int key = Integer.parseInt(XmlUtil.getAttribute(packageElement, "key"));
         // Entries whose key is -1 are dropped, and Arrays.copyOf then trims the array to the rows
         // that were kept.
         if(key != -1) {
            packages[packageCount][0] = key;
            packages[packageCount][1] = Integer.parseInt(XmlUtil.getAttribute(packageElement, "rate"));
            ++packageCount;
         }
      }

      this.packageRates = Arrays.copyOf(packages, packageCount);

      // package rates continue from the last drop rate
      for(int i = 0; i < this.packageRates.length; ++i) {
         // For example, if the drop-rate total is 100 and the package rates are 20 and 30, the
         // package bounds become 120 and 150.
         int[] row = this.packageRates[i];
         row[1] += total;
         total = this.packageRates[i][1];
      }

      Element explosion = XmlUtil.getChild(e, "ExplosionDropRates");
      this.explosionGeneral = new int[4];
      this.explosionGeneral[0] = Integer.parseInt(XmlUtil.getAttribute(explosion, "dropWhiteRate"));
      this.explosionGeneral[1] = Integer.parseInt(XmlUtil.getAttribute(explosion, "dropOrangeRate")) + this.normalGeneral[0];
      this.explosionGeneral[2] = Integer.parseInt(XmlUtil.getAttribute(explosion, "dropGreenRate")) + this.normalGeneral[1];
      this.explosionGeneral[3] = Integer.parseInt(XmlUtil.getAttribute(explosion, "dropPurpleRate")) + this.normalGeneral[2];
      s = XmlUtil.getChildren(XmlUtil.getChild(explosion, "DropRates"), "DropRate");
      this.explosionRates = new int[s.length][3];
      // Reset so that the explosion bounds start from zero, independent of the normal tables.
      total = 0;

      for(int i = 0; i < this.explosionRates.length; ++i) {
         this.explosionRates[i][0] = Integer.parseInt(XmlUtil.getAttribute(s[i], "rate"));
         int[] row = this.explosionRates[i];
         row[0] += total;
         total = this.explosionRates[i][0];
         this.explosionRates[i][1] = Integer.parseInt(XmlUtil.getAttribute(s[i], "from"));
         this.explosionRates[i][2] = Integer.parseInt(XmlUtil.getAttribute(s[i], "to"));
      }

      Element[] explosionPackageElements = XmlUtil.getChildren(XmlUtil.getChild(explosion, "PackageRates"), "PackageRate");
      int[][] explosionPackageArray = new int[explosionPackageElements.length][2];
      int explosionPackageCount = 0;
      Element[] explosionElements = explosionPackageElements;
      int explosionLength = explosionPackageElements.length;

      for(int j = 0; j < explosionLength; ++j) {
         Element explosionPackageElement = explosionElements[j];
         int explosionKey = Integer.parseInt(XmlUtil.getAttribute(explosionPackageElement, "key"));
         if(explosionKey != -1) {
            explosionPackageArray[explosionPackageCount][0] = explosionKey;
            explosionPackageArray[explosionPackageCount][1] = Integer.parseInt(XmlUtil.getAttribute(explosionPackageElement, "rate"));
            ++explosionPackageCount;
         }
      }

      this.explosionPackages = Arrays.copyOf(explosionPackageArray, explosionPackageCount);

      // Continues from the explosion drop-rate total, as with the normal packages.
      for(int i = 0; i < this.explosionPackages.length; ++i) {
         int[] row = this.explosionPackages[i];
         row[1] += total;
         total = this.explosionPackages[i][1];
      }

   }

   public int getId() {
      return this.id;
   }

   /**
    * Returns {row index, amount} for the first row whose cumulative bound exceeds random, or null
    * when random is at or above every bound. The amount is RandomUtil.between(from, to) when to >
    * 0, and from otherwise. A row with from equal to 0 returns an amount of -1. For example, with
    * bounds 30 and 50 and a roll of 35, row 1 is chosen.
    */
   public int[] rollNormal(int random) {
      for(int i = 0; i < this.normalRates.length; ++i) {
         if(this.normalRates[i][0] > random) {
            if(this.normalRates[i][1] > 1000) {
               return this.normalRates[i][2] > 0?new int[]{i, RandomUtil.between(this.normalRates[i][1], this.normalRates[i][2])}:new int[]{i, this.normalRates[i][1]};
            }

            if(this.normalRates[i][1] == 0) {
               return new int[]{i, -1};
            }

            return this.normalRates[i][2] > 0?(i != 4?new int[]{i, RandomUtil.between(this.normalRates[i][1], this.normalRates[i][2])}:new int[]{i, RandomUtil.between(this.normalRates[i][1], this.normalRates[i][2])}):(i != 4?new int[]{i, this.normalRates[i][1]}:new int[]{i, this.normalRates[i][1]});
         }
      }

      return null;
   }

   public String getName() {
      return this.name;
   }

   /**
    * Same selection as rollNormal on the explosion rows, but with no from == 0 case, so a row with
    * from 0 and to 0 returns an amount of 0.
    */
   public int[] rollExplosion(int random) {
      for(int i = 0; i < this.explosionRates.length; ++i) {
         if(this.explosionRates[i][0] > random) {
            if(this.explosionRates[i][1] > 1000) {
               return this.explosionRates[i][2] > 0?new int[]{i, RandomUtil.between(this.explosionRates[i][1], this.explosionRates[i][2])}:new int[]{i, this.explosionRates[i][1]};
            }

            return this.explosionRates[i][2] > 0?(i != 4?new int[]{i, RandomUtil.between(this.explosionRates[i][1], this.explosionRates[i][2])}:new int[]{i, RandomUtil.between(this.explosionRates[i][1], this.explosionRates[i][2])}):(i != 4?new int[]{i, this.explosionRates[i][1]}:new int[]{i, this.explosionRates[i][1]});
         }
      }

      return null;
   }
}
