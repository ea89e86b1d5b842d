/*
 * Represents one shop item read from XML: the item it sells, its price and the player level range
 * that may see it. loadFromXml builds the item through ItemFactory, as an equipment or a plain
 * entry. When no price is given, it falls back to the catalogue price. toDisplayString renders the
 * name, price and an icon for the shop list.
 */
package com.telrelix.arpg.domain.shop2;

import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.TextStyle;
import com.telrelix.util.time.XmlUtil;

import org.w3c.dom.Element;

public class ShopCommodity implements GameServices
{
  private int uniqueId;

  private Item item;

  private int price;

  /**
   * Default bounds, kept whenever the minlevel or maxlevel child is empty.
   */
  private int minLevel = 1;

  private int maxLevel = 100;

  public int getUniqueId()
  {
    return uniqueId;
  }

  public void loadFromXml(Element element, boolean isEquip)
  {
    // Any failure is only logged; an entry whose item was not built is left out of the group.
    try
    {
      uniqueId = Integer.parseInt(XmlUtil.getChildText(element, "uniqueId"));
      // Building the item comes before anything else is parsed. If an exception occurs after this
      // point, the commodity keeps its item, with price 0 and whichever levels were parsed, so its
      // group still lists it.
      item = isEquip
             ? ItemFactory.createEquip(uniqueId)
             : ItemFactory.createEntry(uniqueId);
      String priceString = XmlUtil.getChildText(element, "price");
      // An empty price falls back to the equipment table or the prop manager. For example, an
      // equip entry with uniqueId 100 and no price takes EQUIP_TABLE.getEquip(100).getPrice().
      if(!priceString.equals(""))
        price = Integer.parseInt(priceString);
      else
        price = isEquip ? EQUIP_TABLE.getEquip(uniqueId).getPrice() : PROP_MANAGER.findById(uniqueId).getPrice();

      String minLevelString = XmlUtil.getChildText(element, "minlevel");

      if(!minLevelString.equals(""))
        minLevel = Integer.parseInt(minLevelString);

      String maxLevelString = XmlUtil.getChildText(element, "maxlevel");

      if(!maxLevelString.equals(""))
        maxLevel = Integer.parseInt(maxLevelString);
    }
    catch(Exception e)
    {
      Logger2.logError("load shop commodity is error...", e);
    }
  }

  public Item getItem()
  {
    return item;
  }

  public int getPrice()
  {
    return price;
  }

  public int getMinLevel()
  {
    return minLevel;
  }

  public int getMaxLevel()
  {
    return maxLevel;
  }

  public String toDisplayString()
  {
    // A tradable item must be a PropWrapper and any other item an Equipment2, otherwise the cast
    // throws ClassCastException. The color comes from the prop's quality color or from the
    // equipment's color.
    byte color = item.isTradable() ? ((PropWrapper) item).getProp().getQualityColor() : ((Equipment2) item).getColor();
    // Layout: the colored name on one line, a blank spacer line, then the "ui" image 35 followed
    // by the price.
    return new TableBuilder()
        .add(this.getItem().getName(), "csw", TextStyle.itemColor(color), Integer.valueOf(18),
            Integer.valueOf(1)).newLine()
        .add(" ", "sw", Integer.valueOf(10), Integer.valueOf(1)).newLine()
        .addImage("ui", 35)
        .add(" " + this.getPrice(), "sw", Integer.valueOf(18),
            Integer.valueOf(1))
        .toString();
  }
}
