/*
 * Level and ownership quest condition chosen by a numeric type code from the NEED_ constants:
 * subload reads that code and a threshold needlvl, and checkOK tests the player's equipment,
 * mercenaries or nothing, depending on the code. Nothing is counted, so count and setOwnernum do
 * nothing and getOwnernum is 0. encode writes only "L,type", and decode rebuilds from the template
 * with the same type, taking needlvl from it. getTrackerShowMsg formats the matching hint for the
 * quest tracker.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.item.equip.EquipType;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.util.time.GameHints;

import java.util.List;

public class TrCondOtherLvl extends TrQuestCondition
{
  /**
   * These are the values of type; checkOK and getTrackerShowMsg switch on these numbers directly.
   */
  public static final byte NEED_YUANSHEN_STATE = 0;
  public static final byte NEED_WEAP_LEVEL = 1;
  public static final byte NEED_HELM_LEVEL = 2;
  public static final byte NEED_COLH_LEVEL = 3;
  public static final byte NEED_BOOT_LEVEL = 4;
  public static final byte NEED_NECK_LEVEL = 5;
  public static final byte NEED_RING_LEVEL = 6;
  public static final byte NEED_FRIEND_COUNT = 7;
  public static final byte NEED_ONE_PET_QUALITY = 8;
  public static final byte NEED_PET_COUNT = 9;
  public static final byte NEED_THE_PET = 10;
  /**
   * type is one of the NEED_ codes; needlvl is the threshold it is compared with, or a mercenary
   * template id for NEED_THE_PET.
   */
  private int type;
  private int needlvl;
  
  @Override
  public boolean checkCond(Player player, String msg, Object... args)
  {
    // The type is compared by reference with ==; args[0] must be a Byte holding a type code, and
    // only the condition with that code answers true.
    if (msg == getType()) {
      int mobid = ((Byte)args[0]).intValue();
      if (this.type == mobid) return true;
    }
    return false;
  }
  
  @Override
  public boolean checkOK(Player player)
  {
    Equipment2 weap = null;
    // Codes 0 and 7 pass with no check. Each equipment code needs an item in that slot whose
    // getIcon() is at least needlvl, and an empty slot fails.
    switch (this.type)
    {
    case 0: 
      return true;
    case 1: 
      weap = player.getGroup().getSlot(EquipType.WEAPON.ordinal());
      if ((weap != null) && (weap.getIcon() >= this.needlvl)) return true;
      break;
    case 2: 
      weap = player.getGroup().getSlot(EquipType.HELMET.ordinal());
      if ((weap != null) && (weap.getIcon() >= this.needlvl)) return true;
      break;
    case 3: 
      weap = player.getGroup().getSlot(EquipType.CLOTHES.ordinal());
      if ((weap != null) && (weap.getIcon() >= this.needlvl)) return true;
      break;
    case 4: 
      weap = player.getGroup().getSlot(EquipType.BOOTS.ordinal());
      if ((weap != null) && (weap.getIcon() >= this.needlvl)) return true;
      break;
    case 5: 
      weap = player.getGroup().getSlot(EquipType.NECKLACE.ordinal());
      if ((weap != null) && (weap.getIcon() >= this.needlvl)) return true;
      break;
    
    case 6: 
      // For the ring code only the RING1 slot is checked.
      weap = player.getGroup().getSlot(EquipType.RING1.ordinal());
      if ((weap != null) && (weap.getIcon() >= this.needlvl)) return true;
      break;
    case 7: 
      return true;
    
    case 8: 
      // The check passes if any one mercenary has quality at least needlvl; with no mercenaries it
      // is false.
      List<Mercenary> mercs = player.getMercenaries().getMercenaries();
      for (Mercenary mer : mercs) {
        if (mer.getQuality() >= this.needlvl) {
          return true;
        }
      }
      break;
    
    case 9: 
      // Example: needlvl 3 passes with three or more mercenaries.
      return player.getMercenaries().getMercenaries().size() >= this.needlvl;
    
    case 10: 
      // Here needlvl is the mercenary template id.
      return player.getMercenaries().hasTemplate(this.needlvl);
    
    default: 
      return false;
    }
    
    // This is reached when an equipment or quality check fails and breaks out of the switch.
    return false;
  }
  
  @Override
  public TrQuestCondition clone()
  {
    TrCondOtherLvl cond = new TrCondOtherLvl();
    // The clone carries id, type and needlvl, which is all the state this class declares.
    cond.id = this.id;
    cond.type = this.type;
    cond.needlvl = this.needlvl;
    return cond;
  }
  

  @Override
  public void count(int num) {}
  
  @Override
  public TrQuestCondition decode(String[] code)
  {
    if (code[0].equals(getType())) {
      int tmp = Integer.parseInt(code[1]);
      // Only the type code is matched, since encode stores nothing else; the clone restores
      // needlvl from this template.
      if (this.type == tmp) { return clone();
      }
    }
    return null;
  }
  
  @Override
  public String encode() {
    StringBuilder sb = new StringBuilder(getType());
    sb.append(",");
    sb.append(this.type);
    return sb.toString();
  }
  
  @Override
  public int getOwnernum()
  {
    return 0;
  }
  
  @Override
  public String getTrackerShowMsg(Player player)
  {
    String result = "";
    switch (this.type) {
    case 0: 
      result = GameHints.getFormattedHint("TR_COND_OTHER_0", new Object[] { "" });
      break;
    case 1: 
      result = GameHints.getFormattedHint("TR_COND_OTHER_1", new Object[] { Integer.valueOf(this.needlvl) });
      break;
    case 2: 
      result = GameHints.getFormattedHint("TR_COND_OTHER_2", new Object[] { Integer.valueOf(this.needlvl) });
      break;
    case 3: 
      result = GameHints.getFormattedHint("TR_COND_OTHER_3", new Object[] { Integer.valueOf(this.needlvl) });
      break;
    case 4: 
      result = GameHints.getFormattedHint("TR_COND_OTHER_4", new Object[] { Integer.valueOf(this.needlvl) });
      break;
    case 5: 
      result = GameHints.getFormattedHint("TR_COND_OTHER_5", new Object[] { Integer.valueOf(this.needlvl) });
      break;
    case 6: 
      result = GameHints.getFormattedHint("TR_COND_OTHER_6", new Object[] { Integer.valueOf(this.needlvl) });
      break;
    case 7: 
      result = GameHints.getFormattedHint("TR_COND_OTHER_7", new Object[] { Integer.valueOf(this.needlvl) });
      break;
    case 8: 
      // Here needlvl indexes COLOR_NAMES, so it must lie within that array.
      result = GameHints.getFormattedHint("TR_COND_OTHER_8", new Object[] { GameConstants.COLOR_NAMES[this.needlvl] });
      break;
    case 9: 
      result = GameHints.getFormattedHint("TR_COND_OTHER_9", new Object[] { Integer.valueOf(this.needlvl) });
      break;
    case 10: 
      // Here needlvl is a mercenary template id, looked up for its display name.
      result = GameHints.getFormattedHint("TR_COND_OTHER_10", new Object[] { MERCENARY_MANAGER.getPrototype(this.needlvl).getName() });
      break;
    default: 
      // Unknown codes fall back to a generic hint.
      result = GameHints.getHint("TR_COND_OTHER_X");
    }
    return result;
  }
  
  @Override
  public String getType()
  {
    return "L";
  }
  
  @Override
  public void setOwnernum(int ownernum)
  {
  }
  
  @Override
  public void subload(String[] subarr)
  {
    // subarr is the type code, then needlvl; for example ["1","20"] requires a weapon whose
    // getIcon() is at least 20.
    this.type = Integer.parseInt(subarr[0]);
    this.needlvl = Integer.parseInt(subarr[1]);
  }
}
