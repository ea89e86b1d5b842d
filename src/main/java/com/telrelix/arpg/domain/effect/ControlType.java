/*
 * Five control kinds; VALUES caches values(), which copies the array per call.
 */
package com.telrelix.arpg.domain.effect;

public enum ControlType {
    SEAL,STUN,EXIT,POLYMORPH,CHARMED;
    final public static ControlType[] VALUES=ControlType.values();
}
