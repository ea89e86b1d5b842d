/*
 * Lists battle kinds; each constant holds the notifier that finishBattle calls with the battle,
 * and setStrategy swaps it for every battle of that kind.
 */
package com.telrelix.arpg.domain.battle;

import com.telrelix.arpg.domain.battle.result.DungeonStrategy;
import com.telrelix.arpg.domain.battle.result.ResultNotifier;

public enum BattleType {
    DUNGEON(new DungeonStrategy());

    private ResultNotifier strategy;

    private BattleType(ResultNotifier strategy) {
        this.strategy = strategy;
    }

    public ResultNotifier getStrategy() {
        return this.strategy;
    }

    public void setStrategy(ResultNotifier strategy) {
        this.strategy = strategy;
    }
}
