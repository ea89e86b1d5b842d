/*
 * Buys from store 801 and sells bag slots over TCP against an in-process server, checking each
 * reply's text and currency and the server's own Player and bag. Requests are built by buy() and
 * sell(), which write the store id, type, item id and count, or the slot and count, in fixed
 * widths. A last test loads a shop entry list straight from XML to show that unknown items are
 * dropped.
 */
package com.telrelix.arpg.net.handler.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrelix.arpg.ServerClient;
import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.bag.PlayerBag;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.shop2.ShopGroup;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Over TCP: 656641 buy from store 801 (props of type 1, equipment of type 0) and 656642 sell a bag
 * slot, each seen in the reply and in the money and bag. A new role has no money: each test gives 1000.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreBuySellTest {

	/**
	 * The count is cast to one byte, so -1 is sent as 0xFF and 100 fits as is.
	 */
	static ServerClient.Reply buy(ServerClient c, int type, int id, int count) throws Exception {
		return c.request(656641, ServerClient.body().putInt(801).putByte((byte) type).putInt(id).putByte((byte) count));
	}

	/**
	 * The slot is one byte and the count a short.
	 */
	static ServerClient.Reply sell(ServerClient c, int slot, int count) throws Exception {
		return c.request(656642, ServerClient.body().putByte((byte) slot).putShort((short) count));
	}

	@Test
	public void buysAPropAndAnEquipmentAndSellsThem() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player player = c.newRole();
			PlayerBag bag = player.getBag();
			assertEquals(0, player.getMoney());
			player.addMoney(1000, ActivityType.NULL);

			// 1000 - 2 × 200 = 600; both props stack in slot 0, so the sword goes to slot 1.
			ServerClient.Reply r = buy(c, 1, 801, 2); // 钱袋, 200 each
			assertTrue(r.isReplyTo(656641) && r.contains("花费400铜钱购买成功。") && r.contains("钱袋"));
			assertTrue(r.hasCurrency(CurrencyType.MONEY, 600));
			assertEquals(600, player.getMoney());
			assertEquals(2, bag.countById(801));
			r = buy(c, 0, 900, 1); // 铁剑 at its template price 100
			assertTrue(r.contains("花费100铜钱购买成功。") && r.contains("铁剑"));
			assertEquals(500, player.getMoney());
			assertEquals("铁剑", bag.getItem(1).getName());

			// Selling one prop from slot 0 at 10 gives 500 + 10 = 510 and leaves one in the stack.
			r = sell(c, 0, 1); // sellPrice 10
			assertTrue(r.isReplyTo(656642) && r.contains("出售获得10铜钱。") && r.hasCurrency(CurrencyType.MONEY, 510));
			assertEquals(510, player.getMoney());
			assertEquals(1, bag.countById(801));
			// The sword sells for 50 (510 to 560) and empties slot 1.
			assertTrue(sell(c, 1, 1).contains("出售获得50铜钱。"));
			assertEquals(560, player.getMoney());
			assertNull(bag.getItem(1));
			c.leave();
		}
	}

	@Test
	public void refusesACountOutOfRangeAFullBagAndTooLittleMoney() throws Exception {
		try (ServerClient c = new ServerClient(ServerClient.startServer())) {
			Player player = c.newRole();
			player.addMoney(1000, ActivityType.NULL);
			assertTrue(buy(c, 1, 803, 100).contains("超过物品数量上限。"));
			assertTrue(buy(c, 1, 803, -1).contains("物品数量不正确。"));
			// 49 swords need 49 slots but the bag has 48; 6 props cost 1200, more than the 1000
			// held.
			assertTrue(buy(c, 0, 900, 49).contains("背包空间不足。")); // 48 slots
			assertTrue(buy(c, 1, 801, 6).contains("铜钱不足，无法购买。")); // 1200
			assertTrue(buy(c, 1, 999, 1).contains("商店已更新。"));
			// No refusal took money or a bag slot.
			assertEquals(1000, player.getMoney());
			assertEquals(0, player.getBag().getCapacity() - player.getBag().getFreeSlots());

			// Prop 803 costs 10, leaving 990; a stack of one cannot sell two, and slot 5 is empty.
			buy(c, 1, 803, 1);
			assertTrue(sell(c, 0, 2).contains("数据错误。"));
			assertTrue(sell(c, 5, 1).contains("物品不存在。"));
			assertEquals(990, player.getMoney());
			assertEquals(1, player.getBag().countById(803));
			c.leave();
		}
	}

	@Test
	public void anEntryWhoseItemIsUnknownIsLeftOutOfItsShop() throws Exception {
		// Only the server start is needed here; its returned client address is not used.
		ServerClient.startServer();
		Element product = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
				"<Product id=\"9\" name=\"x\" discount=\"100\"><Goods><Item uniqueId=\"1\" price=\"5\"/><Item uniqueId=\"801\"/></Goods></Product>")))
				.getDocumentElement();
		ShopGroup group = new ShopGroup();
		group.loadFromXml(product);
		// The entry with uniqueId 1 is dropped even though it has a price, and 801 with no price
		// attribute reports 200, the price paid in the first test.
		assertEquals(1, group.getCommodities().size());
		assertEquals(200, group.findCommodity(1, 801).getPrice());
	}
}
