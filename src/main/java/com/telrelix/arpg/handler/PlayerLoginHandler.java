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

import java.util.Map;
import java.util.UUID;

public class PlayerLoginHandler extends ProtocolMessage {
    @Override
    public Packet createPacket(SessionHolder s, Player player) {
        boolean firstAlc;
        String pty;
        if (s.getSession().readByte() == 2) {
            firstAlc = true;
        } else {
            firstAlc = false;
        }
        int lineId = s.getSession().readInt();
        String channelName = s.getSession().readString();
        String platformName = s.getSession().readString();
        String account = s.getSession().readString();
        Short width = (short) 0;
        Short height = (short) 1;
        Boolean autoFight=true;
        if (s.getSession().readBoolean()) {
            width = (short) s.getSession().readShort();
            height = (short) s.getSession().readShort();
            if (s.getSession().readBoolean()) {
                autoFight = s.getSession().readByte() < 2 ? true : false;//autoFight
                if (s.getSession().readBoolean()) {
                    pty = (String) s.getSession().readString();//个性化签名
                }else{
                	pty="";
                }
            }else{
            	pty="";
            }

        } else {
        	pty="";
        }
        return handle(player,(long)s.getUserId(),null,false, firstAlc, lineId, channelName, platformName, account, autoFight,pty);

    }

    @Override
    public Packet handle(Player player, Object... os) {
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
        String pty="";
        if(os.length>8){
            autoFight = (boolean) os[8];
            if(os.length>9){
            	pty=(String)os[9];
            }
        }



        Packet packet;
        if (player != null) {
            player.setLoggedIn(true);
            player.setActiveTime(System.currentTimeMillis());
            player.getMenu().setMenuType((byte) 0);
        }
        if (player == null) {
            if (!playerStore.exists(id)) {
                // new player
                String scene = GameConfig.gameCode;
                int x = GameConfig.designWidth;
                int y = GameConfig.designHeight;
                Map<Object, Object> map = playerStore.getValues();
                map.put("scene", scene);
                map.put("x", x);
                map.put("y", y);
                String roleName = "至尊宝";
                map.put("name", roleName);
                map.put("gold", 0);
                map.put("money", 0);
                {
                    Player np = new Player();
                    np.loadFrom(new DataMap(map));
                    np.getMenu().setMenuEntries(new MenuEntry[] { MenuEntry.QUEST });
                    np.getMenu().addEntries(MenuEntry.SKILL, MenuEntry.MALL, MenuEntry.SUMMON_POND, MenuEntry.HORSE,
                            MenuEntry.YAOQIAN_SHU);
                    np.getLimits().setLimit(255);
                    playerStore.save(np);
                }
                player = playerManager.createPlayer(1, true);
                byte job = 0;
                byte gender = 0;
                int[][] grid = GameConstants.SKILL_GRIDS[0];
                player.getSkillBook().setSkills(grid);
                player.setLoggedIn(true);
                player.setServerId(playerManager.getServerId());
                Logger2.logRecord(player, LogEvent.ROLE_CREATE, gender, job, roleName);
                player.setLoginTime(System.currentTimeMillis());
                player.setAccountName(account);
                player.getStatus().setStage((byte) 4);
                playerStore.save(player);
            } else {
                // reload player
                player = playerManager.loadPlayer(id, true);
            }
            if (player == null) {
                Logger2.logMessage("load playerData error joyid[" + id + "], player == null...");
                packet = createEmptyPacket();
                packet.setType((byte) 1);
                packet.addPart(DialogPacket.createPlain("您的角色载入出错"));
                return packet;
            }
            else if (!needAlc && !player.getSceneState().getSceneName().equals("ac_alc")) {
                packet = createEmptyPacket();
                packet.setType((byte) 1);
                packet.addPart(InstanceRequestPacket.getInstance());
                return packet;
            }
            player.setLoginTime(System.currentTimeMillis());
            player.setServerId(playerManager.getServerId());
            player.setLoggedIn(true);
            player.dispatchEvent((byte) 1, new Object[0]);
            playerManager.save(player);
        }
        if (account.trim().length() > 0) {
            player.setAccountName(account);
        }
        player.setAutoFight(autoFight);
        player.setChannelName(channelName);
        player.setSign(pty);
        player.setPlatformName(platformName);
        player.setLineId(lineId);
        if (needAlc || player.getSceneState().getSceneName().equals("ac_alc")) {
            player.setOnline(true);
            player.refreshState();
            player.setOnlineStart(System.currentTimeMillis());
            player.setGuideShown(true);
            player.setLoginTime(System.currentTimeMillis());
            player.setLoggedIn(true);
            packet = createEmptyPacket();
            packet.getParts().add(0, new PlayerStatsMessage(player));

            AttributeListPacket metP = AttributeListPacket.ofEntry(player.getMenu().getEntries());
            packet.addPart(metP);
            player.getTimer().cancel();

            Battle battle = player.getBattle();
            if (battle != null) {
                packet.addPart(PingMessage.getInstance());
            }

            player.getSceneState().enterScene(packet, force);

            //所有佣兵
            packet.addPart(ChangeListPacket.ofAdded(player.getMercenaryTeam().getMercenaries()));
            for (Mercenary merc : player.getMercenaryTeam().getMercenaries()) {
                packet.addPart(new SkillTreePacket(merc, true));
            }
            //人物技能包
            packet.addPart(new SkillTreePacket(player, true));
            //人物装备包
            packet.addPart(new ItemSlotListPacket(player, true));
            packet.addPart(new LabelPacket(UUID.randomUUID().toString() + ".png"));

            player.getMenu().setMenuAttributes(metP);
            player.setInBattle(false);

            packet.addPart(HeroBasicInfoPacket.getInstance());
            player.getQuestLog().fillPacket(packet);
            packet.addPart(new TierStatusPacket(lineId));
            packet.addPart(new ConfigDataPacket());
            MessageSender.sendTo(packet, player);
            
            //直接在这里写登陆日志
            Logger2.logRecord(player, LogEvent.ROLE_LOGIN);
            packet = null;  //没有返回值
        } else {
            packet = createEmptyPacket();
            packet.setType((byte) 1);
            packet.addPart(InstanceRequestPacket.getInstance());

        }
        return packet;
    }

}
