/*
 * Builds broadcast notice strings for enchanting equipment, raising an equipment's star level and
 * upgrading or buying a mercenary. Each method chains segments into a TableBuilder: the player's
 * name in a header style, a hint text looked up by key in GameHints, and the equipment or
 * mercenary name styled by its color or quality. The result is the builder's string form. A single
 * eagerly created instance is shared through getInstance.
 */
package com.telrelix.arpg.domain.loader;

import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.TextStyle;

public class NoticeBuilder
{
  public static final byte FLAG_ON = 1;

  public static final byte FLAG_OFF = 0;

  public static final byte FLAG_UNSET = -1;

  public static final byte CLOSE_PAREN_CODE = 41;

  /**
   * Created when the class loads. Because the constructor is private, this is the only instance.
   */
  private static NoticeBuilder INSTANCE = new NoticeBuilder();

  private NoticeBuilder()
  {
  }

  public static NoticeBuilder getInstance()
  {
    return INSTANCE;
  }

  /**
   * Returns the same qualityColor(0) style whatever player is passed.
   */
  private String getHeader(Player player)
  {
    return TextStyle.qualityColor(0);
  }

  public String buildEnchantNotice(Player player, Equipment2 equip)
  {
    // Every segment uses the same "cs" format and the same byte value 26; only the text and style
    // differ between segments.
    String rank = getHeader(player);
    TableBuilder table = new TableBuilder();
    table.add(player.getName(), "cs", rank, (byte) 26)
        .add(GameHints.getHint("ENCHANT_NOTICE"), "cs", TextStyle.DEFAULT, (byte) 26)
        .add(equip.getName(), "cs", TextStyle.itemColor(equip.getColor()), (byte) 26);
    return table.toString();
  }

  public String buildMercenaryUpgradeNotice(Player player, Mercenary mer)
  {
    TableBuilder table = new TableBuilder();
    // The mercenary's text is styled by its quality through qualityColor, whereas equipment names
    // use itemColor with the equipment's color.
    table.add(player.getName(), "cs", getHeader(player), (byte) 26)
        .add(GameHints.getHint("MER_UP_SUC"), "cs", TextStyle.DEFAULT, (byte) 26)
        .add(mer.getDescription(), "cs", TextStyle.qualityColor(mer.getQuality()), (byte) 26);
    return table.toString();
  }

  public String buildUpStarNotice(Player player, Equipment2 equip)
  {
    String rank = getHeader(player);
    TableBuilder table = new TableBuilder();
    // Four segments instead of three. The last one is the "UP_STAR_NOTICE" hint formatted with the
    // equipment's current enhance level, so the level must already be updated when this is called.
    table.add(player.getName(), "cs", rank, (byte) 26).add(GameHints.getHint("SUC"), "cs", TextStyle.DEFAULT, (byte) 26)
        .add(equip.getName(), "cs", TextStyle.itemColor(equip.getColor()), (byte) 26)
        .add(GameHints.getFormattedHint("UP_STAR_NOTICE", equip.getEnhanceLevel()), "cs", TextStyle.DEFAULT, (byte) 26);
    return table.toString();
  }

  public String buildMercenaryBuyNotice(Player player, Mercenary mer)
  {
    TableBuilder table = new TableBuilder();
    // Same layout as the upgrade notice; only the hint key differs ("MER_BUY_SUC").
    table.add(player.getName(), "cs", getHeader(player), (byte) 26)
        .add(GameHints.getHint("MER_BUY_SUC"), "cs", TextStyle.DEFAULT, (byte) 26)
        .add(mer.getDescription(), "cs", TextStyle.qualityColor(mer.getQuality()), (byte) 26);
    return table.toString();
  }
}
