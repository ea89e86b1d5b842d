/*
 * Holds one mercenary hire option read from an element's attributes: a script, a message, the
 * mercenary id and the gold it costs.
 */
package com.telrelix.arpg.domain.loader.config;

import org.w3c.dom.Element;

public class MercenaryHireInfo
{
  String script = null;

  String msg = null;

  int mercenaryId = 0;

  int goldNeed = 0;

  public String getScript()
  {
    return script;
  }

  /**
   * Element.getAttribute returns an empty string when an attribute is absent. A missing script or
   * msg therefore becomes "", while a missing merproid or goldneed makes Integer.parseInt throw
   * NumberFormatException.
   */
  public void loadFromXml(Element element)
  {
    script = element.getAttribute("script");
    msg = element.getAttribute("msg");
    mercenaryId = Integer.parseInt(element.getAttribute("merproid"));
    goldNeed = Integer.parseInt(element.getAttribute("goldneed"));
  }

  public String getMsg()
  {
    return msg;
  }

  public int getMercenaryId()
  {
    return mercenaryId;
  }

  public int getGoldNeed()
  {
    return goldNeed;
  }
}
