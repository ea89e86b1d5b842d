package com.telrelix.arpg.domain.player;

/**
 * The player's achievement record; its memory points go into every player log record. Nothing in
 * this server awards achievements, so the points stay 0.
 */
public class Achieve {
    /**
     * 0 by default; nothing here sets it.
     */
    private int memoryPoint;

    public int getMemoryPoint() {
        return memoryPoint;
    }
}
