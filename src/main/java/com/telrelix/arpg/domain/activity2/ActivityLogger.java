/*
 * Declares static calls that record either an "activity" or an "outcome" for a player under an
 * ActivityType, keyed by a resource type and function mask or by an item id, count and remark. As
 * shown, each method returns at once without reading its arguments.
 */
package com.telrelix.arpg.domain.activity2;

import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.player.Player;

public class ActivityLogger implements GameServices
{
  public static void logSimpleActivity()
  {
  }

  public static void logActivity(byte resourceType, int functionMask, Player player, ActivityType type)
  {
  }

  public static void logItemActivity(Integer propId, int num, Player player, ActivityType type, int functionMask, String remark)
  {
  }

  public static void logSimpleOutcome()
  {
  }

  public static void logActivityOutcome(byte resourceType, int functionMask, Player player, ActivityType type)
  {
  }

  public static void logItemOutcome(Integer propId, int num, Player player, ActivityType type, int functionMask, String remark)
  {
  }
}
