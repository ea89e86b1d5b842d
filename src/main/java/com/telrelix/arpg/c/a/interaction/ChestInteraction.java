/*
 * Opens a point in the player's current scene, decides whether it may still be opened, grants its
 * gold and returns reward text plus the player's state and item slots. Points that are not type 20
 * open once per scene file and are tracked by a box record keyed by file name and point id. Type
 * 20 points pay one reward per opening until a per-point count reaches the number of rewards.
 * Types 18 and 19 send a name or quest-state part instead of a single reward.
 */
package com.telrelix.arpg.c.a.interaction;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.actor.GameDataEntity;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.log.LogEvent;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.arpg.net.message.ItemSlotListPacket;
import com.telrelix.arpg.net.message.misc.ViewportPacket;
import com.telrelix.arpg.packet.quest.NamePacket;
import com.telrelix.arpg.packet.quest.QuestStatePacket;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.TextStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChestInteraction extends ProtocolMessage {

    @Override
    public Packet createPacket(SessionHolder holder, Player player) {
        // The only client argument is the point id string read from the session.
        return openChest(player, holder.getSession().readString());
    }

    public Packet openChest(Player player, String npcId) {
        if (player == null) return null;
        Area area = player.getSource().getScene();
        GameDataEntity dn = area.findPoint(npcId);
        if (dn == null) return null;
        // Reward amounts come from game data for the point's data id, and their count also caps
        // how often a repeatable point pays out.
        int[] drops = GAME_DATA.getChestRewards(dn.getGameDataId());
        if (!(dn.isType20())) {
            // The record is written before any reward is granted, so a second request finds it and
            // returns null.
            if (player.getDungeon().hasBoxRecord(area.getFileName(), Short.valueOf((short) dn.getId()))) return null;
            player.getDungeon().addBoxRecord(area.getFileName(), Short.valueOf((short) dn.getId()));
        } else {//可重复开箱
            Byte state = player.getDungeon().getBoxCount(area.getFileName(), (short) dn.getId());
            // A null count means the point was never opened here; with three rewards, a count of 3
            // refuses further openings.
            if (state != null && state >= drops.length) return null;
        }
        int res = 0;
        Packet packet = createEmptyPacket();
        if (dn.isType18()) {//检查点
            packet.addPart(new NamePacket(dn.getEnName()));
        } else if (dn.isType19()) {
            QuestStatePacket qsp = new QuestStatePacket(player, false);
            qsp.putState(dn.getEnName(), (byte) 4);
            packet.addPart(qsp);
        } else {
            // The returned count is used as a 1-based reward index: with rewards {10, 20, 30}, the
            // first opening gives 10 and the third gives 30.
            int value = player.getDungeon().incrementBoxCount(area.getFileName(), (short) dn.getId());
            if (value <= drops.length) {
                res = drops[value - 1];
                player.addGold(drops[value - 1], ActivityType.GAIN_CHEST_DROPS);
                TableBuilder builderTemp = new TableBuilder(30);
                List<TableBuilder> ls = Collections.singletonList(builderTemp.addCell(GameHints.getFormattedHint("RES_GAIN_%d1", drops[value - 1]), "c", TextStyle.HIGHLIGHT));
                packet.addPart(new ViewportPacket(ls));
            }
        }
        if (!dn.isType20()) {
            // For one-time points every reward is listed and added into res, and the total is
            // granted in a single gold call.
            List<TableBuilder> lists = new ArrayList<>(drops.length);
            for (int drop : drops) {
                TableBuilder builderTemp = new TableBuilder(30);
                TableBuilder ls = builderTemp.addCell(GameHints.getFormattedHint("RES_GAIN_%d1", drop), "c", TextStyle.HIGHLIGHT);
                lists.add(ls);
                res += drop;
            }
            player.addGold(res, ActivityType.GAIN_CHEST_DROPS);
            packet.addPart(new ViewportPacket(lists));
        }
        // res stays zero when neither reward branch ran.
        Logger2.logRecord(player, LogEvent.DUNGEON_GAIN_BOX, dn.getId(), dn.getGameDataId(), res);
        return packet.addPart(new EntityStateMessage(player)).addPart(new ItemSlotListPacket(player, false));
    }

}
