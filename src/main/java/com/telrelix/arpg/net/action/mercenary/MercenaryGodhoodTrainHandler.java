/*
 * Spends souls of a mercenary's template to train its passive levels. createPacket reads a
 * mercenary id and a count byte. godhoodTrain requires a positive count, at least that many souls
 * and a passive that is not maxed, then removes the souls and calls upgrade with the count. The
 * reply carries the mercenary and player states, a MercenaryEvolvePacket, and a 450 by 300
 * viewport listing each non-zero gain as a hint plus amount. A log record holds the quality, the
 * id and the passive levels.
 */
package com.telrelix.arpg.net.action.mercenary;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.FightMode;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.LogBuilder;
import com.telrelix.arpg.log.LogEvent;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.packet.mercenary.MercenaryEvolvePacket;
import com.telrelix.arpg.net.message.misc.ViewportPacket;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.TextStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 佣兵训练神格
 */

public class MercenaryGodhoodTrainHandler extends ProtocolMessage {

    private Packet godhoodTrain(Player player, int mid, byte godhoodCount, int msgId) {
        Packet packet;
        Mercenary mercenary  = player.getMercenaries().getMercenaryById(mid);

        if(mercenary==null){
            return createStringPacket(GameHints.getHint("DATA_ERROR"));
        } else if (godhoodCount> 0) {
            // The soul check comes before the maxed check; holding 3 souls and asking for 5 gives
            // TRAIN_NEED_MORE_SOUL even if the passive is full.
            if (player.getMercenaries().getSoulCount(mercenary.getTemplate().getId()) >= godhoodCount) {
                if (!mercenary.getPassive().isMaxed()) {
                    // Souls for the full requested count are removed before upgrade is called.
                    player.getMercenaries().removeSouls(mercenary.getTemplate().getId(), godhoodCount, ActivityType.UP_GODHOOD_STATE);
                    LogBuilder log = new LogBuilder();
                    log.appendInt(mercenary.getQuality());
                    mercenary.addFightMode(FightMode.GH_4_MAX);
                    // ss is the array getLevels returns before upgrade; its entries are appended
                    // to the log here and again after upgrade.
                    short [] ss=mercenary.getPassive().getLevels();
                    log.appendInt(mercenary.getId());
                    for (int i=0;i<ss.length;i++) {
                        log.appendShort(ss[i]);
                    }

                    // result is read by index: entries 3, 1, 2 and 0 feed the MERCENARY_GODHOOD_1
                    // to _4 lines in that order.
                    int[] result = mercenary.getPassive().upgrade(godhoodCount);
                    mercenary.addFightMode(FightMode.SINGLE_FIGHT);
                    player.markChanged(CurrencyType.TEAM_SCORE);
                    packet = new Packet(msgId);
                    packet.addPart(new EntityStateMessage(mercenary));
                    packet.addPart(new EntityStateMessage(player));
                    packet.addPart(new MercenaryEvolvePacket(player,mercenary));
                    TableBuilder t0 = new TableBuilder();
                    TableBuilder t1 = new TableBuilder();
                    TableBuilder t2 = new TableBuilder();
                    TableBuilder t3 = new TableBuilder();
                    List<TableBuilder> list = new ArrayList<>();
                    // A line is added only for a non-zero gain; result {0,2,0,1} lists GODHOOD_1
                    // +1 and then GODHOOD_2 +2.
                    if(result[3]!=0){
                        t0.add(GameHints.getHint("MERCENARY_GODHOOD_1") + "+" + result[3], "cs", TextStyle.NORMAL, 35);
                        list.add(t0);
                    }
                    if(result[1]!=0){
                        t1.add(GameHints.getHint("MERCENARY_GODHOOD_2") + "+" + result[1], "cs", TextStyle.NORMAL, 35);
                        list.add(t1);
                    }
                    if(result[2]!=0){
                        t2.add(GameHints.getHint("MERCENARY_GODHOOD_3") + "+" + result[2], "cs", TextStyle.NORMAL, 35);
                        list.add(t2);
                    }
                    if(result[0]!=0){
                        t3.add(GameHints.getHint("MERCENARY_GODHOOD_4") + "+" + result[0], "cs", TextStyle.NORMAL, 35);
                        list.add(t3);
                    }
                    // The same ss reference is appended again, after upgrade has run.
                    for (int i=0;i<ss.length;i++) {
                        log.appendShort(ss[i]);
                    }
                    Logger2.logRecord(player, LogEvent.GODHOOD_UP, new Object[]{log});
                    // The viewport is added even when list is empty, that is when all four gains
                    // are 0.
                    packet.addPart(new ViewportPacket(450, 300, list, (byte) 0));
                } else {
                    return createStringPacket(GameHints.getHint("GOD_HOOD_ALL_FULL"));
                }
            } else {
                return createStringPacket(GameHints.getHint("TRAIN_NEED_MORE_SOUL"));
            }
        }else{
            return null;
        }
        return packet;
    }

    @Override
    public Packet createPacket(SessionHolder holder, Player player) {
        if (player==null) {
            return null;
        }
        int mid = holder.getSession().getInt();
        // The byte read here is passed on as the godhood count.
        byte costType = holder.getSession().getByte();
        return godhoodTrain(player,mid, costType, messageId);
    }
}
