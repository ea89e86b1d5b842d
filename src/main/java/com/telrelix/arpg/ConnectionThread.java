/*
 * Resets the shared login flag for each new connection and starts a packet reader that shares its
 * running flag.
 */
package com.telrelix.arpg;

class ConnectionThread extends Thread {
	ConnectionThread(ServerListener o, boolean[] r) {
		owner = o;
		running = r;
	}

	final ServerListener owner;
	private final boolean[] running;

	@Override
	public void run() {
		ServerMain.loggedIn = false;
		new PacketReader(this, running).start();
	}
}
