/*
 * Holds a session buffer together with a user id read from it.
 */
package com.telrelix.arpg.net;

import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.bytes.ByteBuf;

public class SessionHolder implements GameServices {
	public Integer userId;
	public ByteBuf session;

	public long getServiceId() {
		return 1;
	}

	public void setSession(ByteBuf session) {
		// The user id is read from the buffer before the buffer is stored, so the buffer must hold
		// at least an int.
		this.userId = session.getInt();
		this.session = session;
	}

	protected void onSession(ByteBuf cb) {

		// do nothing
	}

	public ByteBuf getSession() {
		return session;
	}

}
