package com.telrelix.arpg;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.runtime.PlayerManager;
import com.telrelix.bytes.ByteBuf;

import java.io.File;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * A client of the game server that speaks the frame protocol (shared/gaps/server-start-protocol-data.md §2),
 * for the server tests: start the server as Update does, connect, handshake, send request frames,
 * read reply frames.
 */
public class ServerClient implements AutoCloseable {
	/** Bytes of the reply header before the result byte: int8, int32, int32, int64, int32, int32, int64, int32, int32. */
	static final int REPLY_HEADER = 41;

	/**
	 * 0 until the server has been started; it stays the same for the rest of the JVM.
	 */
	private static int port;

	/** Starts the server once per JVM as Update does (context, then Start_Server_main on a free port); returns the port. */
	public static synchronized int startServer() throws IOException {
		if (port == 0) {
			// Binding port 0 finds a free port; the probe is closed so that the server can bind
			// it.
			try (ServerSocket probe = new ServerSocket(0)) {
				port = probe.getLocalPort();
			}
			// The context is set before the server starts, in the same order Update uses.
			ServerMain.SetApplicationCtx(RuntimeEnvironment.getApplication());
			ServerMain.Start_Server_main(new String[] { String.valueOf(port) });
		}
		return port;
	}

	/** One reply frame: msgId (0x01000000 | opcode), result byte, part count and the parts' bytes. */
	public static class Reply {
		public final int msgId;
		public final byte result;
		public final int partCount;
		public final byte[] parts;

		Reply(byte[] frame) {
			// Skips the 41 header bytes: 1 + 4 + 4 + 8 + 4 + 4 + 8 + 4 + 4.
			ByteBuf in = ByteBuf.wrap(frame).setPosition(REPLY_HEADER);
			// In the frame, the result byte comes before msgId.
			result = in.getByte();
			msgId = in.getInt();
			// & 0xFF reads the count as 0 to 255.
			partCount = in.getByte() & 0xFF;
			parts = in.readBytes(in.remaining());
		}

		/** Whether this is the reply to (or a push for) the request with that opcode: msgId is 0x01000000 | opcode. */
		public boolean isReplyTo(int opcode) {
			// For example, opcode 65538 (0x10002) has the reply msgId 0x01010002.
			return msgId == (0x01000000 | opcode);
		}

		/** Whether the parts' bytes hold these bytes; parts carry no lengths, so tests look for what they hold. */
		public boolean contains(byte[] bytes) {
			// ISO-8859-1 maps each byte to one char, so this is a byte search
			return new String(parts, ISO_8859_1).contains(new String(bytes, ISO_8859_1));
		}

		/** Whether the parts hold this string (UTF-8). */
		public boolean contains(String text) {
			return contains(text.getBytes(UTF_8));
		}

		/** Whether the parts hold this new value of the player's currency, as EntityStateMessage writes it (ordinal byte, int). */
		public boolean hasCurrency(CurrencyType type, int value) {
			// 5 bytes: the ordinal byte, then the int.
			return contains(ByteBuf.allocate(5).putByte((byte) type.ordinal()).putInt(value).toBytes());
		}
	}

	private final Socket socket;
	private final DataInputStream in;
	private final OutputStream out;

	/** Connects to 127.0.0.1:port, waiting up to 10 s for the listener. */
	public ServerClient(int port) throws IOException, InterruptedException {
		Socket s = null;
		// Up to 101 tries 100 ms apart, about 10 s; the last ConnectException is then thrown.
		for (int i = 0; s == null; i++) {
			try {
				s = new Socket("127.0.0.1", port);
			} catch (ConnectException e) {
				if (i == 100) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		socket = s;
		// Every read fails after 10 s without data; poll() changes this only for its own read.
		socket.setSoTimeout(10000);
		in = new DataInputStream(socket.getInputStream());
		out = socket.getOutputStream();
	}

	/** A frame: length, the 25 skipped header bytes, session id 7, zone 1, channel 1, then the payload. */
	public void sendFrame(byte[] payload) throws IOException {
		// 45 = the 4-byte length plus 41 header bytes (25 skipped, then 8 + 4 + 4); the length
		// counts everything after itself.
		ByteBuf buf = ByteBuf.allocate(45 + payload.length);
		buf.putInt(41 + payload.length).putByte((byte) 0).putInt(0).putInt(0).putLong(0).putInt(0).putInt(0);
		buf.putLong(7).putInt(1).putInt(1).putBytes(payload);
		write(buf.toBytes());
	}

	/** Writes raw bytes, e.g. a bad length. */
	public void write(byte[] bytes) throws IOException {
		out.write(bytes);
		out.flush();
	}

	/** The first frame of a connection (int64, int16-prefixed name); returns the raw login reply after its length. */
	public byte[] handshake() throws IOException {
		// 64 bytes hold the long and the short-prefixed "test".
		sendFrame(ByteBuf.allocate(64).putLong(1).putString("test", ByteBuf.LEN_SHORT).toBytes());
		return readFrame();
	}

	/** Sends a request frame: the opcode, then the body written so far (null for none). */
	public void send(int opcode, ByteBuf body) throws IOException {
		// A null body sends the opcode alone.
		byte[] b = body == null ? new byte[0] : body.toBytes();
		sendFrame(ByteBuf.allocate(4 + b.length).putInt(opcode).putBytes(b).toBytes());
	}

	/** Reads the next reply frame (fails after 10 s). */
	public Reply read() throws IOException {
		return new Reply(readFrame());
	}

	/** The next reply frame, or null when none comes within the time. */
	public Reply poll(int millis) throws IOException {
		socket.setSoTimeout(millis);
		try {
			return read();
		} catch (SocketTimeoutException e) {
			return null;
		} finally {
			// Restored even after a timeout, so later reads wait the full 10 s again.
			socket.setSoTimeout(10000);
		}
	}

	/**
	 * Takes the next frame as is; use call() when pushes may come first.
	 */
	public Reply request(int opcode, ByteBuf body) throws IOException {
		send(opcode, body);
		return read();
	}

	/** Sends a request and reads the frames up to its reply: the pushes (e.g. menu notices) sent before it, then the reply. */
	public List<Reply> frames(int opcode, ByteBuf body) throws IOException {
		send(opcode, body);
		List<Reply> frames = new ArrayList<>();
		Reply r;
		// A reply that never comes ends this with the 10 s read timeout.
		do {
			frames.add(r = read());
		} while (!r.isReplyTo(opcode));
		return frames;
	}

	/** Sends a request and returns its reply, past the pushes sent before it. */
	public Reply call(int opcode, ByteBuf body) throws IOException {
		List<Reply> frames = frames(opcode, body);
		return frames.get(frames.size() - 1);
	}

	/** Sends the no-op ack (65538) as a fence; returns the frames that came before its reply. */
	public List<Reply> fence() throws IOException {
		// The body is int 0, then byte 0.
		List<Reply> frames = frames(65538, body().putInt(0).putByte((byte) 0));
		// Drops the fence's own reply, keeping only what came before it.
		frames.remove(frames.size() - 1);
		return frames;
	}

	/** Whether any of the frames holds this string. */
	public static boolean contains(List<Reply> frames, String text) {
		for (Reply r : frames) {
			if (r.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Logs the player in (1704455: mode 2 = resources loaded, line 3, channel, platform, account, no screen size); returns the world snapshot. */
	public Reply login() throws IOException {
		return request(1704455, body().putByte((byte) 2).putInt(3).putString("ch").putString("pf").putString("acc").putByte((byte) 0));
	}

	/** Handshakes and logs in a new role (the save deleted first); returns the online player. */
	public Player newRole() throws IOException {
		// Without the save, login creates a new role, which has player id 1.
		new File(ServerMain.getDataDirectory(), "thesesave.data").delete();
		handshake();
		login();
		return PlayerManager.getInstance().getPlayerById(1);
	}

	/** Leaves (269484033, no position) and waits until the player is offline and saved; returns the saved "player" map. */
	public Map leave() throws IOException, InterruptedException {
		return saveAfter(269484033, body().putByte((byte) 0));
	}

	/** Sends a request that unloads the player and waits until the player is offline and saved; returns the saved "player" map. */
	public Map saveAfter(int opcode, ByteBuf request) throws IOException, InterruptedException {
		// Only a save whose leaveTime is at or after this send counts, so an older save cannot
		// satisfy the wait.
		long sent = System.currentTimeMillis();
		send(opcode, request);
		// Up to 200 checks 50 ms apart, about 10 s.
		for (int i = 0; i < 200; i++, Thread.sleep(50)) {
			Map player = savedPlayer();
			// The player must also be gone from PlayerManager.
			if (player != null && ((Timestamp) player.get("leaveTime")).getTime() >= sent && PlayerManager.getInstance().getPlayerById(1) == null) {
				return player;
			}
		}
		throw new AssertionError("the leave saved nothing");
	}

	/** The "player" map of thesesave.data, or null while there is none or it is being written. */
	public static Map savedPlayer() {
		Map save = GameServices.SAVE_STORAGE.loadSaveForSlot(1);
		return save == null ? null : (Map) save.get("player");
	}

	/** A body to fill with ByteBuf's put methods. */
	public static ByteBuf body() {
		// 1024 bytes is the room each body has.
		return ByteBuf.allocate(1024);
	}

	byte[] readFrame() throws IOException {
		// The big-endian length counts the bytes after it; readFully blocks until all of them
		// arrive, the timeout passes or the stream ends.
		byte[] frame = new byte[in.readInt()];
		in.readFully(frame);
		return frame;
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
