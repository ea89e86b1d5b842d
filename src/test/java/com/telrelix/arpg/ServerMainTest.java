package com.telrelix.arpg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrelix.bytes.ByteBuf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server that ServerMain starts loads the data, listens and answers; the frame rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ServerMainTest {
	/** App state "resumed" (285278229, 2) while no player is logged in: the one request answered without a player (QuitMessage). */
	private static ServerClient.Reply quitFence(ServerClient c) throws Exception {
		// The one request answered without a player, so a reply to it shows that every frame sent
		// before it has been read.
		return c.request(285278229, ServerClient.body().putByte((byte) 2));
	}

	@Test
	public void startedServerAnswersTheHandshakeWithTheLoginReply() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			// Byte for byte: any change to the order or width of a field in the login reply fails
			// this test.
			byte[] expected = ByteBuf.allocate(64).putByte((byte) 1).putInt(1).putInt(1).putLong(1).putInt(0).putInt(3)
					.putLong(123123123).putInt(1).putInt(1).putByte((byte) 0).putLong(123123123).toBytes();
			assertArrayEquals(expected, c.handshake());
		}
	}

	@Test
	public void shortFrameIsSkippedAndNegativeLengthEndsOnlyThatConnection() throws Exception {
		int port = ServerClient.startServer();
		try (ServerClient c = new ServerClient(port)) {
			c.handshake();
			c.sendFrame(new byte[0]); // its length (41) covers the header only: no opcode to read
			assertTrue(quitFence(c).isReplyTo(285278229));
		}
		try (ServerClient c = new ServerClient(port)) {
			c.handshake();
			// Four 0xFF bytes read as a length of -1; this connection is ended, so the request
			// after it is never answered.
			c.write(new byte[] { -1, -1, -1, -1 });
			c.send(285278229, ServerClient.body().putByte((byte) 2));
			// No frame arrives within 300 ms.
			assertNull(c.poll(300));
		}
		// A new connection to the same port is still answered, so the bad length ended only the
		// earlier connection.
		try (ServerClient c = new ServerClient(port)) {
			c.handshake();
			assertTrue(quitFence(c).isReplyTo(285278229));
		}
	}

	@Test
	public void unknownOpcodeAndRequestsWithoutPlayerGetNoReply() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			c.handshake();
			c.send(12345, ServerClient.body().putInt(1));
			c.send(65538, ServerClient.body().putInt(0).putByte((byte) 0));
			c.send(4, ServerClient.body().putString("gq_hys").putInt(1).putInt(1));
			// The fence is answered next, so none of the three requests before it got a reply.
			assertTrue(quitFence(c).isReplyTo(285278229));
		}
	}
}
