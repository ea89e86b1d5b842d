/*
 * Runs login and the player's session requests against a live server. Each test logs in, changes
 * the player with requests, then checks either the Player held by PlayerManager or the Map that
 * leave or savedPlayer reads from thesesave.data. Deleting that file beforehand forces a new role
 * with default values. The keep-alive test shortens the shared static save interval to 0 and puts
 * it back in a finally block, so later tests run with the normal interval.
 */
package com.telrelix.arpg.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telrelix.arpg.ServerClient;
import com.telrelix.arpg.ServerMain;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.runtime.GameConfig;
import com.telrelix.arpg.domain.runtime.PlayerManager;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Over TCP: login (new role or the save), rename, scene change, position, app state, world map
 * travel, no-op ack, leave; the save in thesesave.data. Each test starts and ends with no player online.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerLoginHandlerTest {

	private static Object savedName() {
		// savedPlayer gives null when nothing is saved, and then the name is null too.
		Map player = ServerClient.savedPlayer();
		return player == null ? null : player.get("name");
	}

	@Test
	public void newRoleIsRenamedMovedSavedAtLeaveAndLoadedAtTheNextLogin() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			// Without the save file, login creates a new role, whose world reply carries the
			// default name.
			new File(ServerMain.getDataDirectory(), "thesesave.data").delete();
			c.handshake();
			ServerClient.Reply world = c.login();
			assertTrue(world.isReplyTo(1704455));
			assertTrue(world.contains("至尊宝") && world.contains("gq_hys"));

			assertTrue(c.request(655660, ServerClient.body().putString("悟空")).isReplyTo(655660));
			assertTrue(c.request(4, ServerClient.body().putString("zc_ca").putInt(100).putInt(200)).contains("zc_ca"));
			ServerClient.Reply travel = c.request(1704474, ServerClient.body().putByte((byte) 1).putByte((byte) 0));
			assertTrue(travel.isReplyTo(1704474) && travel.contains("zc_alc"));
			// The position request carries id, x, y, a byte and the scene, and it is what moves
			// the saved player to 300, 400 in zc_alc.
			c.send(268763156, ServerClient.body().putInt(5).putShort((short) 300).putShort((short) 400).putByte((byte) 2).putString("zc_alc"));
			assertTrue(c.fence().isEmpty()); // no reply to the position; the no-op is acked

			Map save = c.leave();
			assertEquals("悟空", save.get("name"));
			assertEquals("zc_alc", save.get("scene"));
			assertEquals(300, save.get("x"));
			assertEquals(400, save.get("y"));

			world = c.login();
			assertTrue(world.isReplyTo(1704455));
			assertTrue(world.contains("悟空") && world.contains("zc_alc"));
			assertFalse(world.contains("至尊宝"));
			// App state 1 saves the player, so the save already holds the new name.
			assertEquals("悟空", c.saveAfter(285278229, ServerClient.body().putByte((byte) 1)).get("name")); // app state unloads
			// With the player gone offline, app state 2 answers with the quit parts.
			assertArrayEquals(new byte[] { 0, 78 }, c.request(285278229, ServerClient.body().putByte((byte) 2)).parts); // offline: quit
		}
	}

	@Test
	public void keepAliveTickSavesTheOnlinePlayer() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			c.handshake();
			c.login();
			c.request(655660, ServerClient.body().putString("八戒"));
			// Interval 0 makes every keep-alive tick save, and the loop polls every 100 ms, giving
			// up after 100 tries.
			GameConfig.saveIntervalMillis = 0;
			try {
				for (int i = 0; !"八戒".equals(savedName()); i++, Thread.sleep(100)) {
					if (i == 100) {
						fail("no keep-alive save within 10 s");
					}
				}
			} finally {
				// The field is static and shared, so it must be restored even when the wait fails.
				GameConfig.saveIntervalMillis = 300000L;
			}
			c.leave();
		}
	}

	@Test
	public void badNameOrSceneGetsNoReplyAndLeavesThePlayerAsItWas() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			c.handshake();
			c.login();
			Player player = PlayerManager.getInstance().getPlayerById(1);
			String name = player.getDescription();
			String scene = player.getSource().getSceneName();

			// The length byte claims 20 bytes but only 2 follow, so the name can't be read and the
			// request is dropped.
			c.send(655660, ServerClient.body().putByte((byte) 20).putBytes("ab".getBytes())); // name cut short
			// A scene name that doesn't exist leaves the player where it was, with no reply.
			c.send(4, ServerClient.body().putString("nowhere").putInt(1).putInt(1));
			assertTrue(c.fence().isEmpty());
			assertEquals(name, player.getDescription());
			assertEquals(scene, player.getSource().getSceneName());
			c.leave();
		}
	}
}
