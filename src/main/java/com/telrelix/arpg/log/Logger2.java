/*
 * Writes game event records and plain messages to standard output, each line prefixed by the
 * current timestamp and a tab-dash. Both logRecord overloads build the same eleven-field header
 * ending in the event. They then append the variable event parameters through
 * LogBuilder.appendObject, so each parameter is formatted by its runtime type. The action-id
 * overload fills the player columns with -1 or "null", which keeps its columns lined up with the
 * player overload. Formatting failures are caught and reported through logError instead of being
 * thrown to the caller.
 */
package com.telrelix.arpg.log;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.runtime.GameConfig;

import java.sql.Timestamp;

public class Logger2{
	public static final char SEPARATOR = '|';
	public static void logRecord(int actionId, LogEvent event, Object...eventParams) {
		try{
			StringBuffer buffer = new StringBuffer(256);
			// The column order must match the player overload exactly, and the action id goes in
			// the player-id column.
			buffer.append(-1).append(SEPARATOR);
			buffer.append(GameConfig.serverIndex).append(SEPARATOR);
			buffer.append(actionId).append(SEPARATOR);
			buffer.append("null").append(SEPARATOR);
			buffer.append(-1).append(SEPARATOR);
			buffer.append(-1).append(SEPARATOR);
			buffer.append(-1).append(SEPARATOR);
			buffer.append("null").append(SEPARATOR);
			buffer.append("null").append(SEPARATOR);
			buffer.append(-1).append(SEPARATOR);
			buffer.append(event).append(SEPARATOR);
			LogBuilder sb = new LogBuilder();
			for(Object obj:eventParams){
				sb.appendObject(obj);
			}
			// Every parameter already ends with a separator, so the line ends with "|". With no
			// parameters it ends right after the event field.
			buffer.append(sb.getBuffer());
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			System.out.println(timestamp.toString()+"\t- "+buffer.toString());
		}catch(Exception e){
			logError("logRecord failed for event "+event, e);
		}
		
	}
	
	public static void logRecord(Player player, LogEvent event, Object...eventParams){
		// If any player getter throws, the record line is not printed, and only the error message
		// and stack trace appear.
		try{
			StringBuffer buffer = new StringBuffer(256);
			buffer.append(player.getEffects().getSeat()).append(SEPARATOR);
			buffer.append(GameConfig.serverIndex).append(SEPARATOR);
			buffer.append(player.getId()).append(SEPARATOR);
			buffer.append(player.getAccount().getName()).append(SEPARATOR);
			buffer.append(player.getWeight()).append(SEPARATOR);
			buffer.append(player.getVipCharge().getVipLevel()).append(SEPARATOR);
			buffer.append(player.getGiftPacket()).append(SEPARATOR);
			buffer.append(player.getDungeon().getUsedStamina()).append(SEPARATOR);
			buffer.append(player.getMaxHurt()).append(SEPARATOR);
			buffer.append(player.getAchieve().getMemoryPoint()).append(SEPARATOR);
			buffer.append(event).append(SEPARATOR);
			LogBuilder sb = new LogBuilder();
			for(Object obj:eventParams){
				sb.appendObject(obj);
			}
			buffer.append(sb.getBuffer());
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			System.out.println(timestamp.toString()+"\t- "+buffer.toString());
		}catch(Exception e){
			logError("logRecord failed for event "+event, e);
		}
	}

	public static void logMessage(String msg){
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		System.out.println(timestamp.toString()+"\t- "+msg);
	}
	
	public static void logError(String msg,Throwable ex){
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		System.out.println(timestamp.toString()+"\t- "+msg);
		ex.printStackTrace(System.out);
	}

	public static void logFatal(Throwable ex) {
		ex.printStackTrace(System.out);
		// Prints the stack trace, then stops the JVM with exit status 0.
		System.exit(0);
	}

	public static void logInfo(String msg) {
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		System.out.println(timestamp.toString()+"\t- "+msg);
	}

	public static void logDebug(String msg) {
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		System.out.println(timestamp.toString()+"\t- "+msg);
	}
}
