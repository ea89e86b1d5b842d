package com.telrelix.arpg.net.handler.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrelix.arpg.ServerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S11 over TCP: 656973 and the pet information (656976 -1) and storage (-2) replies, only in a main city. */
@RunWith(RobolectricTestRunner.class)
public class PetOperateTest {
	private static final int PET = 656976;

	private static ServerClient.Reply pet(ServerClient c, int op) throws Exception {
		return c.request(PET, ServerClient.body().putByte((byte) op));
	}

	@Test
	public void petInfoAndStorageAnswerInAMainCityOnly() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			c.newRole();
			assertTrue(pet(c, -1).contains("Not possible in this scene."));
			c.request(4, ServerClient.body().putString("zc_alc").putInt(100).putInt(200));
			for (int op = -1; op >= -2; op--) {
				ServerClient.Reply info = pet(c, op);
				assertTrue(info.isReplyTo(PET));
				assertEquals(0, info.partCount); // a player holds no pets
			}
			ServerClient.Reply empty = c.request(656973, ServerClient.body().putByte((byte) 0));
			assertTrue(empty.isReplyTo(656973));
			assertEquals(0, empty.partCount);
			c.leave();
		}
	}
}
