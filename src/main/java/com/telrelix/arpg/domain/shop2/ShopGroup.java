/*
 * Groups shop commodities loaded from one XML element with an id, a name and a discount.
 * loadFromXml builds equipment commodities from the Equips children, then goods from the Goods
 * children, keeping only those whose item was built. Callers then look up a commodity by type and
 * item id, or list those visible at a player level.
 */
package com.telrelix.arpg.domain.shop2;

import com.telrelix.util.time.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class ShopGroup
{
  private int id;

  private String name;

  private int discount;

  /**
   * Raw list holding only ShopCommodity objects, equipment first and then goods, in XML order.
   */
  private List commodities = new ArrayList();

  public int getId()
  {
    return id;
  }

  // type 1 looks among items whose isTradable() is true, type 0 among the others
  public ShopCommodity findCommodity(int type, int uniqueId)
  {
    // The first match in list order is returned. Any type other than 0 or 1 always gives null, as
    // does an id with no match.
    if(type == 1)
      for(Object each : commodities)
        if((((ShopCommodity) each).getItem().isTradable()) && (((ShopCommodity) each).getItem().getId() == uniqueId))
          return(ShopCommodity) each;
    if(type == 0)
      for(Object each : commodities)
        if((!((ShopCommodity) each).getItem().isTradable()) && (((ShopCommodity) each).getItem().getId() == uniqueId))
          return(ShopCommodity) each;
    return null;
  }

  public List filterByLevel(int playerLevel)
  {
    // Works on a copy, so the group's own list is never changed. ShopCommodity does not override
    // equals, so remove drops exactly the instance being checked.
    List result = new ArrayList(commodities);
    for(ShopCommodity each : (List<ShopCommodity>) commodities)
      if((playerLevel > each.getMaxLevel()) || (playerLevel < each.getMinLevel()))
        result.remove(each);
    return result;
  }

  public void loadFromXml(Element element)
  {
    id = Integer.parseInt(XmlUtil.getChildText(element, "id"));
    name = XmlUtil.getChildText(element, "name");
    discount = Integer.parseInt(XmlUtil.getChildText(element, "discount"));
    Element[] equips = XmlUtil.getChildren(XmlUtil.getChild(element, "Equips"), "Equip");
    Element[] entries = XmlUtil.getChildren(XmlUtil.getChild(element, "Goods"), "Item");

    // Equipment is loaded before goods, which fixes the order that findCommodity and filterByLevel
    // see.
    if((equips != null) && (equips.length > 0))
      for(int cursor = 0; cursor < equips.length; cursor++ )
      {
        ShopCommodity commodity = new ShopCommodity();
        commodity.loadFromXml(equips[cursor], true);
        // Entries whose item could not be built are skipped, so every listed commodity has a
        // non-null item.
        if(commodity.getItem() != null)
          commodities.add(commodity);
      }

    if((entries != null) && (entries.length > 0))
      for(int cursor = 0; cursor < entries.length; cursor++ )
      {
        ShopCommodity commodity = new ShopCommodity();
        commodity.loadFromXml(entries[cursor], false);
        if(commodity.getItem() != null)
          commodities.add(commodity);
      }
  }

  public String getName()
  {
    return name;
  }

  public int getDiscount()
  {
    return discount;
  }

  /**
   * Returns the live list, so a caller that changes it changes this group.
   */
  public List getCommodities()
  {
    return commodities;
  }
}
