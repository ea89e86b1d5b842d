/*
 * Two-valued attack outcome: succeeded or failed.
 */
package com.telrelix.arpg.domain.battle;

public enum AttackResult {
    ATK_SUCC,
    ATK_FAIL
}
