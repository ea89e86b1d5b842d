package com.telrelix.arpg.domain.player;

/**
 * The account the player logged in with (login request 1704455); its name goes into every
 * player log record.
 */
public class Account {
    /**
     * Starts empty, not null, for log records written before a name is set.
     */
    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
