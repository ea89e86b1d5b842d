/*
 * Base for a per-player prompt that waits for an answer. A send method builds a dialog or flag
 * packet and, if the player is online, sends it and registers this request in a static map keyed
 * by player id, cancelling the timer of any request it replaces. takePacket later removes the
 * entry for an id and asks the subclass for its ok or fail packet. If a timeout was scheduled, run
 * removes the entry when it expires and calls buildFailPacket.
 */
package com.telrelix.arpg.net;

import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.message.misc.DialogPacket;
import com.telrelix.arpg.net.message.misc.NamedFlagPacket;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class TimedRequest implements Runnable {

	protected Integer playerId;
	protected String text;
	private String option;
	/**
	 * Maps a player id to the latest request sent to that player, with one entry per player.
	 */
	static HashMap pending = new HashMap();

	private ScheduledFuture timeoutFuture;

	public TimedRequest(Integer playerId, String text, String message) {
		this.playerId = playerId;
		this.text = text;
		this.option = message;
	}

	public boolean sendPacket(int npc) {
		// Passes 0 seconds, so no timeout is scheduled and the request stays pending until
		// takePacket claims it.
		sendPacketTimed(npc, 0, (byte) 2);
		return true;
	}

	public boolean sendPacketFlags(int npc, boolean... ok) {
		// The type is 1 only when a first flag is given and is false. No flags, or a true first
		// flag, gives 0.
		Packet packet = new Packet(npc, ok.length != 0 && !ok[0] ? (byte) 1 : (byte) 0);
		// An option of "1" sends FLAG_OFF and anything else sends FLAG_ON. A null option throws
		// here.
		if (this.option.equals("1")) {
			packet.addPart(NamedFlagPacket.create(text, FlagConstants.FLAG_OFF));
		} else {
			packet.addPart(NamedFlagPacket.create(text, FlagConstants.FLAG_ON));
		}
		Player player = GameServices.PLAYER_MANAGER.getPlayerById(playerId);
		boolean result = false;
		if (player != null) {
			MessageSender.sendTo(packet, player);
			// Registering replaces any older request for the same player. The old timer is
			// cancelled with false, so a timeout already running is not interrupted.
			TimedRequest o = (TimedRequest) pending.put(playerId, this);

			if (o != null && o.timeoutFuture != null)
				o.timeoutFuture.cancel(false);
			result = true;
		}
		return result;
	}

	public boolean sendPacketTimed(int npc, int seconds, byte sc) {
		Packet packet = new Packet(npc, sc);
		Object[][] obs = new Object[][] { new Object[] { (byte) 0, (byte) 1 } };
		packet.addPart(DialogPacket.createScripted((byte) 1, text, option, 655652, obs));
		Player player = GameServices.PLAYER_MANAGER.getPlayerById(playerId);
		boolean result = false;
		if (player != null) {
			MessageSender.sendTo(packet, player);
			TimedRequest o = (TimedRequest) pending.put(playerId, this);
			if (o != null && o.timeoutFuture != null)
				o.timeoutFuture.cancel(false);
			// A positive value schedules run once after that many seconds. Zero or less leaves the
			// request pending with no timer.
			if (seconds > 0)
				timeoutFuture = GameServices.SCHEDULER.scheduleOnce(null, this, seconds, TimeUnit.SECONDS);
			result = true;
		}
		return result;
	}

	@Override
	public void run() {
		// The removal also serves as a check: if takePacket has already claimed the entry, nothing
		// is built.
		TimedRequest r = (TimedRequest) pending.remove(playerId);
		if (r != null) {
			buildFailPacket();
		}
	}

	public static Packet takePacket(int id, boolean ok) {
		TimedRequest r = (TimedRequest) pending.get(id);
		Packet p = null;
		if (r != null) {
			// The entry is removed and its timer cancelled before building, so a late timeout
			// finds nothing to fail.
			pending.remove(id);
			if (r.timeoutFuture != null)
				r.timeoutFuture.cancel(false);
			p = ok ? r.buildOkPacket() : r.buildFailPacket();
		}
		return p;
	}

	public abstract Packet buildOkPacket();

	public abstract Packet buildFailPacket();
}
