/*
 * Kill-count quest condition: subload reads the mob id and the needed count, count adds kills to
 * ownernum, and checkOK passes once ownernum reaches neednum. encode and decode carry progress as
 * "K,mobid,ownernum", so a saved count can be put back onto a fresh clone of the matching
 * template.
 */
package com.telrelix.arpg.domain.triggers.quest;

import com.telrelix.arpg.domain.actor.MonsterTemplate;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.util.time.GameHints;

public class TrCondKillMob extends TrQuestCondition
{
  private int mobid;
  private int ownernum;
  private int neednum;
  
  @Override
  public boolean checkCond(Player player, String type, Object... args)
  {
    // The type is compared by reference with ==, and args[0] must be an Integer mob id; any other
    // type or mob gives false.
    if (type == getType())
    {
      int mobid = ((Integer)args[0]).intValue();
      if (this.mobid == mobid) return true;
    }
    return false;
  }
  
  @Override
  public boolean checkOK(Player player)
  {
    // Example: with neednum 10, checkOK stays false at 9 kills and turns true at 10.
    return getOwnernum() >= this.neednum;
  }
  
  @Override
  public TrQuestCondition clone()
  {
    // The copy starts with ownernum 0; only the template fields mobid and neednum are carried
    // over.
    TrCondKillMob cond = new TrCondKillMob();
    cond.mobid = this.mobid;
    cond.neednum = this.neednum;
    return cond;
  }
  












  @Override
  public void count(int num)
  {
    setOwnernum(getOwnernum() + num);
  }
  











  @Override
  public TrQuestCondition decode(String[] code)
  {
    TrCondKillMob cond = null;
    // code holds the three fields encode writes; a different type or mob id returns null.
    if (code[0].equals(getType())) {
      int tmp = Integer.parseInt(code[1]);
      if (this.mobid == tmp) {
        cond = (TrCondKillMob)clone();
        tmp = Integer.parseInt(code[2]);
        cond.setOwnernum(tmp);
      }
    }
    return cond;
  }
  









  @Override
  public String encode()
  {
    StringBuilder sb = new StringBuilder(getType());
    sb.append(",");
    sb.append(this.mobid);
    sb.append(",");
    sb.append(getOwnernum());
    return sb.toString();
  }
  








  @Override
  public int getOwnernum()
  {
    return this.ownernum;
  }
  






  @Override
  public String getTrackerShowMsg(Player player)
  {
    StringBuilder sb = new StringBuilder();
    sb.append(GameHints.getHint("KILL"));
    MonsterTemplate mt = GAME_DATA.getMonster(this.mobid);
    // getMonster's result is used without a null check, so mobid must name a known monster.
    sb.append(mt.getName()).append(" x ").append(this.neednum);
    return sb.toString();
  }
  
  @Override
  public String getType()
  {
    return "K";
  }
  
  @Override
  public void setOwnernum(int ownernum) {
    this.ownernum = ownernum;
  }
  








  @Override
  public void subload(String[] subarr)
  {
    // subarr is the mob id, then the needed count; for example ["12","5"] asks for five kills of
    // mob 12.
    this.mobid = Integer.parseInt(subarr[0]);
    this.neednum = Integer.parseInt(subarr[1]);
  }
}
