package com.telrelix.arpg.protocol.misc;

/**
 * The process-wide game context that PlayerStatusPacket (reply to 657168) reports: a state byte
 * and a slot text. Nothing in this server changes either, so the reply carries state 0 and an
 * empty slot.
 */
class gameContext {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final gameContext instance = new gameContext();
    private byte state;
    /**
     * Empty, not null, so the reply can write it as it is.
     */
    private String slot = "";

    static gameContext getInstance() {
        return instance;
    }

    byte getState() {
        return state;
    }

    String getSlot() {
        return slot;
    }
}
