/*
 * Applies a charge order to a player. handleCharge logs the request, reads a user id from the
 * first comma-separated field of desc, looks up the target player, records the charge, saves the
 * player and sends them a state update plus a dialog. The handler is a lazily created singleton
 * with no state of its own and reaches the player manager through GameServices. Exceptions thrown
 * inside the try block are caught and logged with the order details.
 */
package com.telrelix.arpg.net;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.LogEvent;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.net.message.misc.DialogPacket;

public class ChargeHandler implements GameServices {

	private static ChargeHandler instance = null;

	private ChargeHandler() {
	}

	public static ChargeHandler getInstance() {
		// Created on the first call and reused afterwards.
		if (instance == null) {
			instance = new ChargeHandler();
		}
		return instance;
	}

	/**
	 * 充值
	 * 
	 * @param id
	 *            订单号
	 * @param pid
	 *            玩家id
	 * @param money
	 *            充值金额
	 * @param chargeType
	 *            充值类型
	 * @param chargeSubType
	 *            充值子类型
	 * @param desc
	 *            描述，以逗号分隔，首项为玩家id
	 * @param isGm
	 *            是否gm
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void handleCharge(long id, long pid, int money, byte chargeType, byte chargeSubType, String desc,
			String goodsId, boolean isGm) {

		Logger2.logMessage(String.format("request charge %16d, %16d, %6d, %6d, %s,%s", id, pid, money, chargeType,
				desc, isGm));
		try {
			String[] strings = desc.split("\\,");
			// If the first field is not an integer, valueOf throws NumberFormatException, which
			// the catch below logs. userid appears only in the missing-player message.
			Integer userid = Integer.valueOf(strings[0]);

			Player target = PLAYER_MANAGER.getPlayerById(1);
			if (target == null) {
				Logger2.logFatal(new Exception(String.format("2none charge player exist of %d, %d, %d, %d, %d, %s,%s",
						userid, pid, pid, money, chargeType, desc, isGm)));
				return;
			}
			// The record is written before the amount check, so rejected amounts are still logged.
			Logger2.logRecord(target, LogEvent.GOLD_CHARGE, new Object[] { id, pid, chargeType, chargeSubType, desc,
					money, target.getGold(), 1, isGm });
			// Accepts 0 through 1073741823 (2^30 - 1). For example, 1073741824 or -5 return here
			// without crediting anything.
			if (money < 0 || money >= (1 << 30)) {
				return;
			}

			// The charge is added to the player and saved before the packet is sent.
			Packet result = new Packet();
			target.addChargeRecord(money, ActivityType.CHARGE);
			result.addPart(new EntityStateMessage(target)).addPart((DialogPacket.createLinked(goodsId)));
			PLAYER_MANAGER.savePlayer(target);
			MessageSender.sendTo(result, target);
		} catch (Exception e) {
			Logger2.logError("get player[" + pid + "] order[" + id + "," + money + "],isGm[" + isGm + "] is error...", e);
		}
	}

}
