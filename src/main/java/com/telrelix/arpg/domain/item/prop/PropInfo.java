/*
 * Read-only view of an item definition; equals and hashCode are declared so that implementations
 * compare definitions by value.
 */
package com.telrelix.arpg.domain.item.prop;

public interface PropInfo {
	public int getUniqueId() ;
	public short getIcon();

	public String getName();

	public String getDesc();

	@Override
	public boolean equals(Object obj) ;
	@Override
	public int hashCode() ;
	byte getQualityColor() ;
	byte getKind();

	short getLevelRequirement();
}
