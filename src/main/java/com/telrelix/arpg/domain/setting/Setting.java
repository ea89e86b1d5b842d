/*
 * Plain mutable holder for one setting: an enabled flag, a label, a short rank and a byte type.
 * Every field is set in the constructor and has its own getter and setter.
 */
package com.telrelix.arpg.domain.setting;

public class Setting
{
  private boolean enabled;

  private String label;

  private short rank;

  private byte type;

  /**
   * Stores the arguments unchanged; no value is checked, so a null label is kept as given.
   */
  public Setting(boolean enabled, String label, short rank, byte type)
  {
    this.enabled = enabled;
    this.label = label;
    this.rank = rank;
    this.type = type;
  }

  public void setType(byte type)
  {
    this.type = type;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public void setRank(short rank)
  {
    this.rank = rank;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public String getLabel()
  {
    return label;
  }

  public byte getType()
  {
    return type;
  }

  public short getRank()
  {
    return rank;
  }
}
