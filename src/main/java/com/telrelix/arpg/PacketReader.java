/*
 * Reads length-prefixed frames from one connection while the shared running flag holds, and copies
 * each frame's session, zone and channel ids into ServerMain for replies. The first frame after
 * ConnectionThread clears loggedIn gets a login reply; later frames go through RequestHandler, and
 * the packet it returns is sent back. End-of-stream, socket and bad-length errors clear the flag
 * and end the loop; other exceptions are printed and reading continues.
 */
package com.telrelix.arpg;

import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.bytes.ByteBuf;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.net.SocketException;

class PacketReader extends Thread {
	final ConnectionThread parent;
	private final boolean[] running;
	// the stream of this reader's connection: the next connection replaces ServerMain.input
	private final DataInputStream input = ServerMain.input;

	PacketReader(ConnectionThread p, boolean[] r) {
		parent = p;
		running = r;
	}

	@Override
	public void run() {
		while (running[0]) {
			try {
				byte[] buf2 = readFrame(input);
				ByteBuf byteBuf = ByteBuf.wrap(buf2);
				// 跳过包头中不需要的字段
				byteBuf.getByte();
				byteBuf.getInt();
				byteBuf.getInt();
				byteBuf.getLong();
				byteBuf.getInt();
				byteBuf.getInt();

				// These ids start after 25 skipped header bytes, in the same order sendPacket
				// writes them back.
				ServerMain.sessionId = byteBuf.getLong();
				ServerMain.zoneId = byteBuf.getInt();
				ServerMain.channelId = byteBuf.getInt();

				if (!ServerMain.loggedIn) {
					ServerMain.loggedIn = true;
					Logger2.logMessage(" NEW CONNECT LOGINED " + byteBuf.getLong() + "\t" + byteBuf.readString(ByteBuf.LEN_SHORT));
					ServerMain.sendLoginReply();
				} else {
					SessionHolder session = new SessionHolder();
					session.setSession(byteBuf);

					ServerMain.sendPacket(RequestHandler.getInstance().handle(session));
				}
			} catch (EOFException | SocketException | StreamCorruptedException e0) {
				running[0] = false;
				System.out.println("客户端退出");
			} catch (Exception e0) {
				e0.printStackTrace();
			}
		}
	}

	/**
	 * Loops because read may return fewer bytes than asked for; a 20000-byte frame needs at least
	 * three reads of up to 8192 bytes.
	 */
	private static byte[] readFrame(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 0) {
			throw new StreamCorruptedException("invalid packet length: " + length);
		}
		byte[] chunk = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, chunk.length));
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
