/*
 * Timed confirmation that HorseUnlockHandler raises when a horse priced in money (condition type
 * 0) costs more than the player holds. Confirming yields a packet with message id 655652 that
 * carries the stored byte. The unlock handler fills that byte with the charge id from
 * VIP_SHOP_SERVICE.findChargeId.
 */
package com.telrelix.arpg.horse;

import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.TimedRequest;
import com.telrelix.arpg.c.b.message.ByteValueMessage;

/** 解锁坐骑时金币不足的确认提示。*/
class HorseCoinPrompt extends TimedRequest {
    final HorseUnlockHandler owner;
    /**
     * Holds the charge id passed in by the unlock handler, not the horse type itself.
     */
    private final byte horseIndex;

    HorseCoinPrompt(HorseUnlockHandler owner, Integer playerId, String text, String title, byte horseIndex) {
        super(playerId, text, title);
        this.owner = owner;
        this.horseIndex = horseIndex;
    }

    @Override
    public Packet buildOkPacket() {
        return new Packet(655652, (byte) 0)
                .addPart(new ByteValueMessage(horseIndex));
    }

    @Override
    public Packet buildFailPacket() {
        // Declining sends nothing back to the client.
        return null;
    }
}
