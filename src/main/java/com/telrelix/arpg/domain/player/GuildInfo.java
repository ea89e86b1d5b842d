package com.telrelix.arpg.domain.player;

/**
 * The guild a player belongs to. Nothing in this server creates or joins guilds, so getGuild is
 * null and every guild condition fails.
 */
public class GuildInfo {
    private Guild guild;

    /**
     * Null here, so callers check it before getLevel or getTemplate.
     */
    public Guild getGuild() {
        return guild;
    }

    public static class Guild {
        private int level;
        private Template template;

        public int getLevel() {
            return level;
        }

        public Template getTemplate() {
            return template;
        }
    }

    public static class Template {
        /**
         * 0 unless assigned.
         */
        private int id;

        public int getId() {
            return id;
        }
    }
}
