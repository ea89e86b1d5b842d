/*
 * Logs a player in. createPacket parses the login message and forwards its fields as positional
 * arguments to createPacketWithArgs, which also accepts shorter argument lists. With no player
 * given, it either builds and saves a new role from the default save template or reloads an
 * existing one, then sets the account, channel, platform, line and signature. If the player may
 * enter (needAlc set, or already in ac_alc), a full bundle of stats, menu states, scene,
 * mercenaries, skills, equipment and quest data is sent directly and null is returned. Otherwise a
 * type-1 instance request packet is returned.
 */
package com.telrelix.arpg.handler;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.battle.Battle;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.domain.runtime.GameConfig;
import com.telrelix.arpg.log.LogEvent;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.PingMessage;
import com.telrelix.arpg.c.b.message.PlayerStatsMessage;
import com.telrelix.arpg.protocol.equipment.ConfigDataPacket;
import com.telrelix.arpg.net.packet.TierStatusPacket;
import com.telrelix.arpg.net.message.misc.DialogPacket;
import com.telrelix.arpg.net.message.misc.LabelPacket;
import com.telrelix.arpg.net.message.AttributeListPacket;
import com.telrelix.arpg.net.message.ChangeListPacket;
import com.telrelix.arpg.net.message.HeroBasicInfoPacket;
import com.telrelix.arpg.net.message.InstanceRequestPacket;
import com.telrelix.arpg.net.message.ItemSlotListPacket;
import com.telrelix.arpg.net.message.SkillTreePacket;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayerLoginHandler extends ProtocolMessage {
    @Override
    public Packet createPacket(SessionHolder s, Player player) {
        boolean firstAlc;
        String signature;
        // A first byte of 2 sets firstAlc, which createPacketWithArgs receives as needAlc; any
        // other value leaves it false.
        if (s.getSession().getByte() == 2) {
            firstAlc = true;
        } else {
            firstAlc = false;
        }
        int lineId = s.getSession().getInt();
        String channelName = s.getSession().readString();
        String platformName = s.getSession().readString();
        String account = s.getSession().readString();
        Short width = (short) 0;
        Short height = (short) 1;
        Boolean autoFight=true;
        // Optional trailing fields sit behind nested flag bytes: one flag adds width and height, a
        // second adds the auto-fight byte, and a third adds the signature. Each missing level
        // leaves the signature empty.
        if (s.getSession().getByte() != 0) {
            width = (short) s.getSession().getShort();
            height = (short) s.getSession().getShort();
            if (s.getSession().getByte() != 0) {
                // Auto-fight is on for byte values below 2, so 0 and 1 enable it and 2 or more
                // disable it.
                autoFight = s.getSession().getByte() < 2 ? true : false;//autoFight
                if (s.getSession().getByte() != 0) {
                    signature = s.getSession().readString();//个性化签名
                }else{
                	signature="";
                }
            }else{
            	signature="";
            }

        } else {
        	signature="";
        }
        // Argument positions matter: 0 is the service id, used as the player id; 1 is null; 2 is
        // force; then come needAlc, line id, channel, platform, account, auto-fight and signature.
        return createPacketWithArgs(player,s.getServiceId(),null,false, firstAlc, lineId, channelName, platformName, account, autoFight,signature);

    }

    @Override
    public Packet createPacketWithArgs(Player player, Object... os) {
        // Trailing arguments are optional by length. With only three, needAlc defaults to true,
        // line id to 1000, the strings to empty and auto-fight to true. Once there are more than
        // five, at least eight are needed, because indexes 5 to 7 are read together.
        long id=(long)os[0];
        boolean force = (boolean) os[2];
        boolean needAlc = true;
        if(os.length>3){
            needAlc = (boolean) os[3];
        }
        int lineId = 1000;
        if(os.length>4){
            lineId = (int) os[4];
        }
        String account="";
        String channelName ="";
        String platformName="";
        if(os.length>5){
            channelName = (String) os[5];
            platformName = (String) os[6];
            account = (String) os[7];
        }
        Boolean autoFight = true;
        String signature="";
        if(os.length>8){
            autoFight = (boolean) os[8];
            if(os.length>9){
            	signature=(String)os[9];
            }
        }



        Packet packet;
        // A player who is already loaded is reactivated, and their action start time and extra
        // byte are reset.
        if (player != null) {
            player.setActive(true);
            player.setActionStart(System.currentTimeMillis());
            player.getSwitches().setExtraByte((byte) 0);
        }
        if (player == null) {
            // For a new role, the template's player map is given the configured game code as
            // scene, the design width and height as position, a fixed role name, and zero gold and
            // money.
            if (!SAVE_STORAGE.hasSave(id)) {
                // new player
                String scene = GameConfig.gameCode;
                int x = GameConfig.designWidth;
                int y = GameConfig.designHeight;
                Map<Object, Object> map = (Map<Object, Object>) SAVE_STORAGE.loadSave().get("player");
                map.put("scene", scene);
                map.put("x", x);
                map.put("y", y);
                String roleName = "至尊宝";
                map.put("name", roleName);
                map.put("gold", 0);
                map.put("money", 0);
                {
                    // The temporary Player loads from that map, gets the listed menus enabled and
                    // all eight settings bits (255) set, and is saved so the load below can find
                    // it.
                    Player np = new Player();
                    np.loadData(new DataMap(map));
                    np.getBag().loadData(new DataMap(map));
                    np.getSwitches().enableStates(new MenuEntry[] { MenuEntry.QUEST });
                    np.getSwitches().enableStates(MenuEntry.SKILL, MenuEntry.MALL, MenuEntry.SUMMON_POND, MenuEntry.HORSE,
                            MenuEntry.YAOQIAN_SHU);
                    np.getSettings().setSettings(255);
                    SAVE_STORAGE.saveRole(np);
                }
                // The role is read back through the fixed id 1, then given the first grid table as
                // skills, the server index, the account name and mode 4, and saved again.
                player = PLAYER_MANAGER.loadPlayerFromDb(1, true);
                byte job = 0;
                byte gender = 0;
                int[][] grid = GameConstants.GRID_TABLE[0];
                player.getExtra().setSkills(grid);
                player.setActive(true);
                player.setServerId(GameConfig.serverIndex);
                Logger2.logRecord(player, LogEvent.ROLE_CREATE, gender, job, roleName);
                player.setLoginTime(System.currentTimeMillis());
                player.getAccount().setName(account);
                player.getSource().setMode((byte) 4);
                SAVE_STORAGE.saveRole(player);
            } else {
                // reload player
                player = PLAYER_MANAGER.loadDefaultPlayer(id, true);
            }
            // A failed load from either path returns a type-1 dialog packet and stops the login.
            if (player == null) {
                Logger2.logMessage("load playerData error joyid[" + id + "], player == null...");
                packet = createEmptyPacket();
                packet.setType((byte) 1);
                packet.addPart(DialogPacket.createPlain("您的角色载入出错"));
                return packet;
            }
            else if (!needAlc && !player.getSource().getSceneName().equals("ac_alc")) {
                packet = createEmptyPacket();
                packet.setType((byte) 1);
                packet.addPart(InstanceRequestPacket.getInstance());
                return packet;
            }
            player.setLoginTime(System.currentTimeMillis());
            player.setServerId(GameConfig.serverIndex);
            player.setActive(true);
            // Event 1 is dispatched, with no arguments, before the first save.
            player.dispatchEvent((byte) 1, new Object[0]);
            PLAYER_MANAGER.savePlayer(player);
        }
        // A blank account from the client keeps the stored account name.
        if (account.trim().length() > 0) {
            player.getAccount().setName(account);
        }
        player.getEffects().setAutoFight(autoFight, false);
        player.setChannelId(channelName);
        player.setSign(signature);
        player.setPlatformName(platformName);
        player.setLineId(lineId);
        // This is the same gate as the instance request above; an already loaded player who fails
        // it reaches the else branch.
        if (needAlc || player.getSource().getSceneName().equals("ac_alc")) {
            player.setActive(true);
            player.refreshState();
            player.setSessionStart(System.currentTimeMillis());
            player.setGuideShown(true);
            player.setLoginTime(System.currentTimeMillis());
            player.setActive(true);
            packet = createEmptyPacket();
            // Player stats are inserted at index 0 so they come first in the bundle.
            packet.getParts().add(0, new PlayerStatsMessage(player));

            AttributeListPacket metP = AttributeListPacket.ofBytes(player.getSwitches().getStates());
            packet.addPart(metP);
            player.resetActionTimer();

            Battle battle = player.getBattlefield();
            if (battle != null) {
                packet.addPart(PingMessage.getInstance());
            }

            // force comes from argument 2; createPacket always passes false.
            player.getSource().buildEnterPackets(packet, force);

            //所有佣兵
            packet.addPart(ChangeListPacket.ofAdded(player.getMercenaries().getMercenaries()));
            // Each mercenary gets its own skill tree part, after the list of added mercenaries.
            for (Mercenary merc : (List<Mercenary>) player.getMercenaries().getMercenaries()) {
                packet.addPart(new SkillTreePacket(merc, true));
            }
            //人物技能包
            packet.addPart(new SkillTreePacket(player, true));
            //人物装备包
            packet.addPart(new ItemSlotListPacket(player, true));
            packet.addPart(new LabelPacket(UUID.randomUUID().toString() + ".png"));

            // metP is already in the packet, so the switch states written into it here are sent
            // with the bundle.
            player.getSwitches().addStateToPacket(metP);
            player.setInCombat(false);

            packet.addPart(HeroBasicInfoPacket.getInstance());
            player.getQuests().appendQuestInfo(packet);
            packet.addPart(new TierStatusPacket(lineId));
            packet.addPart(new ConfigDataPacket());
            // The bundle is sent directly, and null is returned so the caller sends nothing more.
            MessageSender.sendTo(packet, player);
            
            //直接在这里写登陆日志
            Logger2.logRecord(player, LogEvent.ROLE_LOGIN);
            packet = null;  //没有返回值
        } else {
            // A loaded player who fails the gate gets the same type-1 instance request as a
            // reloaded one.
            packet = createEmptyPacket();
            packet.setType((byte) 1);
            packet.addPart(InstanceRequestPacket.getInstance());

        }
        return packet;
    }

}
