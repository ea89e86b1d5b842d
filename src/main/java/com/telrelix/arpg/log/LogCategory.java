/*
 * Binds each log channel to a java.util.logging Logger looked up by name at enum initialization,
 * so every use of a channel shares that logger.
 */
package com.telrelix.arpg.log;

import java.util.logging.Logger;

public enum LogCategory {
	GOLD(Logger.getLogger("gold")),
	MAIL(Logger.getLogger("mail")),
	ACTIVITY(Logger.getLogger("activity")),
	QUEST(Logger.getLogger("quest")),
	EQUIP(Logger.getLogger("equip")),
	/**
	 * Constant and logger names can differ: PLAYER writes to "role".
	 */
	PLAYER(Logger.getLogger("role")),
	MERCENARY(Logger.getLogger("mer")),
	ALLY(Logger.getLogger("ally")),
	LOGIN(Logger.getLogger("login")),
	GM(Logger.getLogger("gm")),
	BATTLE(Logger.getLogger("battle")),
	SYSDATA(Logger.getLogger("sysdata")),
	ARENA(Logger.getLogger("arena")),
	FRIEND(Logger.getLogger("friend")),
	DUNGEON(Logger.getLogger("dungeon")),
	
	;
	public static LogCategory[] categories = values();
	
	/**
	 * Returns the one array cached at class load, not a fresh values() copy.
	 */
	public static LogCategory[] getAll(){
		return categories;
	}
	
	Logger logger;
	private LogCategory(Logger logger){
        this.logger=logger;
    }
	   
    public Logger getLogger()
    {
        return logger;
    }
	 

	
}
