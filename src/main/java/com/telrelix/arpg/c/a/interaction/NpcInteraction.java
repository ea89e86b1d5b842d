/*
 * Handles a request to interact with a scene object: the client sends an id string, an interaction
 * kind and an optional extra byte, and enterScene routes them to NPC dialogue and quest progress,
 * portal travel, or a battle against a monster. Each path looks the object up in the player's
 * current scene and answers with a hint string when it is gone. The dialogue path builds a quest
 * trigger part and may hand the reply to the handler registered as 655377. The portal path
 * refreshes a dungeon flag from opened-chest records before moving the player and firing the scene
 * event.
 */
package com.telrelix.arpg.c.a.interaction;

import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.actor.GameDataEntity;
import com.telrelix.arpg.domain.actor.Monster;
import com.telrelix.arpg.domain.actor.Npc;
import com.telrelix.arpg.domain.actor.Portal;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.battle.Battle;
import com.telrelix.arpg.domain.battle.BattleManager;
import com.telrelix.arpg.domain.dungeon.DungeonConfig;
import com.telrelix.arpg.domain.quest.QuestState;
import com.telrelix.arpg.domain.quest2.Quest;
import com.telrelix.arpg.domain.quest2.QuestNode;
import com.telrelix.arpg.domain.runtime.StatusMessage;
import com.telrelix.arpg.domain.triggers.NpcRefreshConfig;
import com.telrelix.arpg.domain.triggers.NpcTrigger;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.BattleStateMessage;
import com.telrelix.arpg.net.message.misc.DialogPacket;
import com.telrelix.arpg.net.message.misc.TagSetPacket;
import com.telrelix.arpg.packet.quest.QuestStatePacket;
import com.telrelix.arpg.packet.quest.QuestTriggerPacket;
import com.telrelix.arpg.packet.quest.StatusInfoPacket;
import com.telrelix.util.time.GameHints;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NpcInteraction extends ProtocolMessage {


    /**
     * Builds the reply for talking to an NPC: refresh configs and names starting with "bigmap_"
     * get their own parts; otherwise the quest bound to this NPC, or the player's current quest if
     * the NPC offers it, decides the text, the triggers that run and whether the next quest is
     * marked ready.
     */
    public Packet dispatch(Player player, String npcId, byte taskType) {
        // Cleared first so that only the branches below that set it leave it true; every early
        // return leaves it false.
        player.getQuests().setNextQuestReady(false);
        Packet packet = new Packet(messageId);
        Npc npc = player.getSource().getScene().findObject(npcId);

        if (npc == null) {
            packet = createStringPacket( GameHints.getHint("NPC_JUST_DISAPPEAR"));
            return packet;
        }
        player.getNpcStates().setKey(npcId);
        // A refresh config takes priority over all quest logic and is sent with a null state and
        // level 0.
        NpcRefreshConfig nrc = TRIGGER_SERVICE.getRefreshConfig(npcId);
        if (nrc != null) {
            QuestTriggerPacket qtp = new QuestTriggerPacket(npcId, player);
            qtp.setState(null, (byte) 0);
            qtp.setTriggerEvent(nrc);
            packet = new Packet(messageId).addPart(qtp);
            return packet;
        } else if (npc.getEnName().startsWith("bigmap_")) {
            packet = createEmptyPacket();
            // taskType here is the optional trailing byte from the request, or -1 when the client
            // sent none.
            TagSetPacket tagSetPacket = new TagSetPacket(player, taskType);
            packet.addPart(tagSetPacket);
            return packet;
        } else {

            player.getNpcStates().bindNpc(npc); //触摸NPC
            QuestTriggerPacket qtp = new QuestTriggerPacket(npcId, player);
            QuestState state = player.getQuests().getStateByNpc(npc);

            if (state == null) {
                // With no quest bound to this NPC, the player's current quest is used only if this
                // NPC lists that same quest object.
                QuestState autoQuestState = player.getQuests().getCurrentQuest();
                if (autoQuestState == null) {
                    packet = createEmptyPacket()
                            .addPart(new StatusInfoPacket(npc));
                    return packet;
                }
                Quest doQuest = null;
                // Matching is by object identity, not by quest id.
                for (Quest quest : (List<Quest>) npc.getItems()) {
                    if (quest == autoQuestState.getQuest()) {
                        doQuest = quest;
                        break;
                    }
                }

                if (doQuest == null) {
                    packet = createEmptyPacket()
                            .addPart(new StatusInfoPacket(npc));
                    return packet;
                }
                // A non-null message is sent as text and stops the dialogue.
                StatusMessage descriptor = player.getQuests().firstAvailableMessage(doQuest);
                if (descriptor != null) {
                    packet = createStringPacket(descriptor.getMessage());
                    return packet;
                }
                // An empty first dialogue means there is nothing to show, so the reply is built by
                // handler 655377 with this quest and NPC id.
                if (doQuest.getDialogues().getNpcDialogs()[0].isEmpty()) {
                    ProtocolMessage pm = (ProtocolMessage) registry.get(655377);
                    packet = pm.createPacketWithArgs(player, doQuest.getId(), npcId, messageId,true);
                    return packet;
                }

                // A fresh state is made only to drive the code below; triggers in slot 0 run for
                // such quests, while slot 1 triggers run for quests already bound to the NPC.
                state = new QuestState(doQuest);
                NpcTrigger[][] ts = doQuest.getDialogues().getDialogTriggers();
                if (ts[0].length > 0) {
                    for (NpcTrigger t : ts[0]) {
                        t.execute(player, packet);
                    }
                }

            } else {
                NpcTrigger[][] ts = state.getQuest().getDialogues().getDialogTriggers();
                if (ts[1].length > 0) {
                    for (NpcTrigger t : ts[1]) {
                        t.execute(player, packet);
                    }
                }
            }

            // state is non-null here on every path that reaches this point.
            if (state != null) {
                if (state.getState() == 1 || state.getState() == 2) {
                    // For states 1 and 2 an empty second dialogue also hands the reply to handler
                    // 655377.
                    if (state.getQuest().getDialogues().getNpcDialogs()[1].isEmpty()) {
                        ProtocolMessage pm = (ProtocolMessage) registry.get(655377);
                        packet = pm.createPacketWithArgs(player, state.getQuestId(), npcId, messageId,true);
                        return packet;
                    }
                }
                // stql becomes 1 only when the trigger part is flagged and the next quest is
                // marked ready.
                byte stql = 0;
                if (state.getState() > 0) {
                    StatusMessage sm = player.getQuests().checkCompletion(state);
                    // A null result from checkCompletion means the quest is done; the next quest
                    // is offered here only if it exists, has no blocking message and its first
                    // node is visible with a description equal to this NPC id.
                    if (sm == null) {
                        if (!state.hasSpecialTrigger()) {
                            int nextQuestId = state.getQuest().getNextQuestId();
                            if (nextQuestId != 0) {
                                Quest nextQuest = QUEST_CONFIG.getTask(nextQuestId);
                                if (nextQuest != null) {
                                    StatusMessage desc = player.getQuests().firstAvailableMessage(nextQuest);
                                    if (desc == null) {
                                        QuestNode qn = nextQuest.getNode1();
                                        if (qn != null && !qn.isHidden() && qn.getDescription().equals(npcId)) {
                                            qtp.setFlag(true);
                                            stql = 1;
                                            player.getQuests().setNextQuestReady(true);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // An unfinished quest answers with the in-progress hint followed by the
                        // state's description.
                        packet = createStringPacket(GameHints.getHint("QUESTING_IN_")+ state.describeState(player));
                        return packet;
                    }
                } else if (state.getState() < 1) {
                    // A quest not yet taken is flagged only if it can be accepted, has no accept
                    // trigger and its second node names this NPC.
                    if (player.getQuests().canAccept(state.getQuest())) {
                        if (!state.hasAcceptSpecialTrigger()) {
                            QuestNode qn = state.getQuest().getNode2();
                            if (qn != null && !qn.isHidden() && npcId.equals(qn.getDescription())) {
                                qtp.setFlag(true);
                                stql = 1;
                                player.getQuests().setNextQuestReady(true);
                            }
                        }
                    }
                }
                qtp.setState(state, stql);
            }
            qtp.setText(npc.getSuffix());
            // Inserted at index 0 so the trigger part comes before any parts the NPC triggers
            // added.
            packet.getParts().add(0, qtp);

            return packet;
        }
    }

    @Override
    public Packet createPacket(SessionHolder session, Player player) {
        // The third byte is optional: when the buffer is exhausted, -1 is passed through as the
        // extra value.
        return enterScene(player, session.getSession().readString(), session.getSession().getByte(), (session.getSession().hasRemaining() ? session.getSession().getByte() : -1));
    }


    /**
     * Moves the player through a portal to the scene named by the portal; a portal whose initial
     * state is not 0 is treated the same as a missing one.
     */
    private Packet interactNpc(Player player, String npcId) {
        Packet packet = new Packet(messageId);

        Area area = player.getSource().getScene();
        //当前场景还有NPC
        Portal np = area.findUnit(npcId);
        if (np == null) {
            packet = createStringPacket(GameHints.getHint("NPC_JUST_DISAPPEAR"));
            return packet;
        }
        if (np.getInitState() != 0) {
            packet = createStringPacket(GameHints.getHint("NPC_JUST_DISAPPEAR"));
            return packet;
        }
        //NPC交互
        String npcSceneId = np.getScene();
        //目的NPC场景id
        Area targetArea = SCENE_LOADER.getSceneByName(npcSceneId);
        short mapX = np.getMapX();
        short mapY = np.getMapY();
        // The scene and point the player leaves are kept as the way back out (655668). The player
        // is moved to the portal's target point before the dungeon state is recalculated and the
        // scene event fires.
        player.getSource().saveEnterPoint();
        player.getSource().moveTo(np.getMapX(), np.getMapY());
        // The flag is recalculated only for dungeons whose config has boss type 2 and whose flag
        // is not yet 3.
        DungeonConfig config = DUNGEON_FAILED_CONFIG.getEntryByName(area.getFileName());
        if (config != null) {
            byte dungeonState = player.getDungeon().getDungeonFlag(config.getId());
            if (config.getBossType() == 2 && dungeonState != 3) {
                List<GameDataEntity> list = area.getPoints();
                int counter = 0;
                for (GameDataEntity dn : list) {
                    if (player.getDungeon().hasBoxRecord(area.getFileName(), Short.valueOf((short) dn.getId()))) {
                        counter++;
                    }
                }
                // Counts points in the current area that have a box record: with 4 points and 2
                // opened the flag becomes 1, all 4 give 3, none gives 0. An area with no points
                // takes the first branch, because 0 equals the size, and gets 3.
                if (counter == list.size()) {
                    player.getDungeon().setDungeonFlag(config.getId(), (byte) 3);
                } else if (counter == 0) {
                    player.getDungeon().setDungeonFlag(config.getId(), (byte) 0);
                } else {
                    player.getDungeon().setDungeonFlag(config.getId(), (byte) 1);
                }
            }
        }
        // Event type 0 carries the target area and the portal coordinates read before the move.
        player.dispatchEvent((byte) 0, targetArea, (int) mapX, (int) mapY);
        player.getSource().buildEnterPackets(packet, false);
        return packet;
    }

    /**
     * Kind 2 is dialogue, 3 is portal travel and 4 is a monster battle; any other kind gets the
     * data-error hint.
     */
    public Packet enterScene(Player player, String npcId, byte npcTaskType, byte stqc) {
        if (player == null) return null;
        Packet packet;
        switch (npcTaskType) {
            case 2://地图npc npc
                packet = dispatch(player, npcId, stqc);
                break;
            case 3://地图npc 传送npc
                packet = interactNpc(player, npcId);
                break;
            case 4:
                packet = startMobBattle(player, npcId);
                break;
            default:
                packet = createStringPacket(GameHints.getHint("DATA_ERROR"));
                break;
        }
        return packet;
    }


    /**
     * Starts a battle against a monster in the current scene, after fully healing the player and
     * every mercenary, which also happens when the monster is missing.
     */
    private Packet startMobBattle(Player player, String npcId) {
        player.getAttributes().healPercent(100);
        List<Mercenary> list = player.getMercenaries().getMercenaries();
        for (Mercenary mercenary : list) {
            mercenary.getAttributes().healPercent(100);
        }
        Packet packet = new Packet(messageId);
        Area area = player.getSource().getScene();
        Monster mob = area.findNpc(npcId);
        if (mob == null) {
            Logger2.logMessage("mob " + npcId + "   not exist!");
            // A missing monster marks its id with quest state 4 and shows the data-error dialog;
            // the reply is rebuilt as a packet constructed with the extra byte 1 that carries the
            // same parts.
            QuestStatePacket qsp = new QuestStatePacket(player, false);
            qsp.putState(npcId, (byte) 4);
            packet.addPart(qsp);
            packet.addPart(DialogPacket.createPlain(GameHints.getHint("DATA_ERROR")));

            return new Packet(messageId, (byte) 1).addParts(packet.getParts());
        } else {
            player.getEffects().reset();
            Battle battle = BattleManager.create(player, mob, GAME_DATA.getMonsterGroup(mob.getGameDataId()));
            // BattleManager.create returns null when the player is already in a battle; the method
            // then returns null instead of a packet.
            if (battle == null) {
                Logger2.logMessage("in battle already!");
                packet = null;
            } else {
                String gq = player.getQuests().getCurrentScene();
                // For monster data id 34, the first left-side fighter tagged "bjjzd" is removed
                // both from the fighter list and from its seat in the battle.
                if (mob.getGameDataId()==34) {
                    boolean flag=false;
                    for(BaseUnit baseUnit:(List<BaseUnit>) battle.getLeftFighters()){
                        if(baseUnit.getTag().equals("bjjzd")){
                            flag=true;
                            break;
                        }
                    }
                    if(flag) {
                        Iterator<BaseUnit> iterator = battle.getLeftFighters().iterator();
                        while (iterator.hasNext()) {
                            BaseUnit baseUnit = iterator.next();
                            if (baseUnit.getTag().equals("bjjzd")) {
                                iterator.remove();
                                battle.removeAt(baseUnit.getEffects().getSeat());
                                break;
                            }
                        }
                    }
                }
                String addNpcs = null;
                if ("gq_wys2_4".equals(gq)) {
                    // Entries are separated by '#'; each has five ';' fields: the seat byte, the
                    // fighter name, the value matched against fighter tags and set as alias, the
                    // value set as tag, and a comma list of skill ids.
                    addNpcs = "0;白晶晶;bjjzd;bjjdj;25,32,104,138,64#1;春三十娘;cunzd;cundj;25,38";
                    battle.setReadyFlag(true);
                }
                if (addNpcs != null) {
                    //初始化援兵,做了判断，防止前面初始化过
                    String[] arr = addNpcs.split("\\#");
                    for (String str : arr) {
                        String[] npcArr = str.split("\\;");
                        byte type = Byte.parseByte(npcArr[0]);
                        String dec = npcArr[1];
                        String iconId = npcArr[2];

                        boolean flag = false;
                        // A reinforcement whose name and tag already match a left-side fighter is
                        // skipped, so repeating this code does not add it twice.
                        for (BaseUnit au : (List<BaseUnit>) battle.getLeftFighters()) {
                            if (au.getName().equals(dec) && au.getTag().equals(iconId)) {
                                flag = true;
                                break;
                            }
                        }
                        if (flag) continue;
                        String bgNpcName = npcArr[3];
                        String[] arr1 = npcArr[4].split("\\,");
                        // Each skill row is {id, 1, 0}: "25,38" becomes {{25, 1, 0}, {38, 1, 0}}.
                        int[][] skills = new int[arr1.length][3];
                        byte i = 0;
                        for (String skillId : arr1) {
                            skills[i][0] = Integer.parseInt(skillId);
                            skills[i][1] = 1;
                            i++;
                        }

                        // Every reinforcement is built from monster template 31, then placed at
                        // the seat given by its first field.
                        Monster monster = Monster.create(type, "scriptsx", dec, type, GAME_DATA.getMonster(31));

                        monster.getEffects().setSeat(type);
                        monster.getExtra().reset();
                        monster.getExtra().setSkills(skills);

                        List<Attribute> attrList = new ArrayList<>(8);
                        // The reinforcement copies the player's values for attribute indices 0
                        // through 7 as its base attributes.
                        for (int j = 0; j < 8; j++) {
                            AttributeType attrId = AttributeType.fromIndex(j);
                            attrList.add(new Attribute(attrId, player.getAttributes().getAttribute(attrId)));
                        }

                        monster.getAttributes().setBaseAttributes(attrList);
                        monster.setAlias(iconId);
                        monster.setTag(bgNpcName);
                        battle.placeFighter(monster, type);
                    }
                }
                packet.addPart(new BattleStateMessage(battle, player));
            }
        }
        return packet;
    }

}
