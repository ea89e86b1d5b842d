/*
 * Checks over a live server connection that the pet information request (one byte, -1) is refused
 * with the NOT_HERE text where a new role starts, and is answered without that text once request 4
 * has placed the role in zc_alc.
 */
package com.telrelix.arpg.net.handler.pet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrelix.arpg.ServerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Over TCP: the pet information (656976 -1) is answered only in a main city. */
@RunWith(RobolectricTestRunner.class)
public class PetOperateTest {
	private static final int PET = 656976;
	/**
	 * Matched as a substring of the reply, so any reply that carries this message counts as a
	 * refusal.
	 */
	private static final String NOT_HERE = "当前场景不能操作宠物";

	@Test
	public void petInfoAnswersInAMainCityOnly() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			c.newRole();
			assertTrue(c.request(PET, ServerClient.body().putByte((byte) -1)).contains(NOT_HERE));
			c.request(4, ServerClient.body().putString("zc_alc").putInt(100).putInt(200));
			ServerClient.Reply info = c.request(PET, ServerClient.body().putByte((byte) -1));
			assertTrue(info.isReplyTo(PET));
			assertFalse(info.contains(NOT_HERE));
			c.leave();
		}
	}
}
