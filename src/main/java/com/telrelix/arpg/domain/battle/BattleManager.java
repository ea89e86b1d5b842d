/*
 * Creates battles for players, keeps every registered battle in a static map keyed by battle id,
 * and looks battles up or drops them by id.
 */
package com.telrelix.arpg.domain.battle;

import com.telrelix.arpg.domain.actor.ActorBase;
import com.telrelix.arpg.domain.actor.MonsterGroup;
import com.telrelix.arpg.domain.player.Player;

import java.util.HashMap;
import java.util.Map;

public class BattleManager {
    public static Map battles = new HashMap();

    /**
     * Returns null when the player already has a battlefield; otherwise it builds a dungeon
     * battle, registers it and marks the player in combat, all under the class lock.
     */
    public static synchronized Battle create(Player player, ActorBase actorBase, MonsterGroup monsterGroup) {
        if (player.getBattlefield() != null) {
            return null;
        } else {
            Battle battle = new Battle(player, actorBase, monsterGroup, BattleType.DUNGEON);
            if (battle != null) {
                register(battle);
                player.setInCombat(true);
            }

            return battle;
        }
    }

    /**
     * Same checks and registration as create, with the battle type supplied by the caller.
     */
    public static synchronized Battle createOfType(Player player, ActorBase actorBase, MonsterGroup monsterGroup, BattleType battleType) {
        if (player.getBattlefield() != null) {
            return null;
        } else {
            Battle battle = new Battle(player, actorBase, monsterGroup, battleType);
            if (battle != null) {
                register(battle);
                player.setInCombat(true);
            }

            return battle;
        }
    }

    public static Battle get(Integer id) {
        return (Battle) battles.get(id);
    }

    public static void register(Battle battle) {
        battles.put(battle.getBattleId(), battle);
    }

    public static void unregister(Integer battleId) {
        battles.remove(battleId);
    }
}
