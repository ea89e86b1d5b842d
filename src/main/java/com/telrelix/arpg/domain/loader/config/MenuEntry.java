/*
 * Holds one menu entry read from an XML element: name, description, level range, function byte,
 * two icon ids and a marked flag. isLevelInRange tells whether the entry applies to a given level.
 */
package com.telrelix.arpg.domain.loader.config;

import com.telrelix.util.time.XmlUtil;

import org.w3c.dom.Element;

public class MenuEntry
{
  private String name;

  private String desc;

  private short minLevel;

  private short maxLevel;

  private byte function;

  private short icon;

  private short iconPressed;

  private boolean marked;

  /**
   * Numeric children go through Short.parseShort or Byte.parseByte, so text that is not a number,
   * or that falls outside the type's range, throws NumberFormatException. When that happens,
   * fields assigned before the failing one keep their new values.
   */
  public void loadFromXml(Element element)
  {
    this.minLevel = Short.parseShort(XmlUtil.getChildText(element, "minlevel"));
    this.maxLevel = Short.parseShort(XmlUtil.getChildText(element, "maxlevel"));
    this.icon = Short.parseShort(XmlUtil.getChildText(element, "icon"));
    this.iconPressed = Short.parseShort(XmlUtil.getChildText(element, "iconPressed"));
    this.function = Byte.parseByte(XmlUtil.getChildText(element, "function"));
    this.name = XmlUtil.getChildText(element, "name");
    this.desc = XmlUtil.getChildText(element, "desc");
    // Only the exact text "1" marks the entry; "true", " 1" or "0" all leave it unmarked.
    this.marked = XmlUtil.getChildText(element, "mark").equals("1") ? true : false;

  }

  public void setMarked(boolean marked)
  {
    this.marked = marked;
  }

  public boolean isMarked()
  {
    return marked;
  }

  /**
   * Both bounds are inclusive. With minLevel 10 and maxLevel 20, levels 10 and 20 match and 21
   * does not. If minLevel is greater than maxLevel, no level matches.
   */
  public boolean isLevelInRange(short level)
  {
    return this.minLevel <= level && this.maxLevel >= level;
  }

  public short getMaxLevel()
  {
    return maxLevel;
  }

  public void setIconPressed(short iconPressed)
  {
    this.iconPressed = iconPressed;
  }

  public short getMinLevel()
  {
    return minLevel;
  }

  public byte getFunction()
  {
    return function;
  }

  public short getIcon()
  {
    return icon;
  }

  public String getName()
  {
    return name;
  }

  public String getDesc()
  {
    return desc;
  }

  public short getIconPressed()
  {
    return iconPressed;
  }
}
