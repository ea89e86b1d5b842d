/*
 * Looks up the message registered for a session's protocol id, logs the request, and asks that
 * message to build the reply packet for the current player.
 */
package com.telrelix.arpg;

import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;

public class RequestHandler {
	static RequestHandler instance = new RequestHandler();

	private RequestHandler() {
	}

	public static RequestHandler getInstance() {
		return instance;
	}

	public Packet handle(SessionHolder session) {
		Packet packet = null;
		try {
			GameServices.PLAYER_MANAGER.setCurrent(session.getServiceId());
			ProtocolMessage msg = (ProtocolMessage) ProtocolMessage.registry.get(session.userId);
			// 该协议号的请求不打印日志
			if (session.userId.intValue() != 268763156) {
				Logger2.logMessage("Q: " + Integer.toHexString(session.userId.intValue()) + " ::: " + msg);
			}
			// Returns null when no message is registered for the id or when any step throws;
			// sendPacket then sends nothing.
			packet = msg == null ? null : msg.createPacket(session, GameServices.PLAYER_MANAGER.getCurrent());
		} catch (Exception e) {
			Logger2.logError("REQ ERROR : JOY_ID " + session, e);
			packet = null;
		}
		return packet;
	}
}
