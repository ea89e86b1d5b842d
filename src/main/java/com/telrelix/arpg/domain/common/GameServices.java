/*
 * Gathers the game's singleton managers and loaders, plus one FileSaveStorage, into static fields
 * so any code can reach them through one interface. The first read of any field initializes the
 * interface, which obtains every service in a single pass. If a service's getInstance reads a
 * GameServices field during that pass on the same thread, it sees null for each field not yet
 * assigned, because Java returns from recursive initialization without waiting.
 */
package com.telrelix.arpg.domain.common;

import com.telrelix.arpg.domain.item.equip.EquipTable;
import com.telrelix.arpg.domain.item.prop.PropManager;
import com.telrelix.arpg.domain.loader.DungeonFailedConfig;
import com.telrelix.arpg.domain.loader.GameDataManager;
import com.telrelix.arpg.domain.loader.NoticeBuilder;
import com.telrelix.arpg.domain.loader.ProductManager;
import com.telrelix.arpg.domain.loader.QuestConfigLoader;
import com.telrelix.arpg.domain.loader.SceneLoader;
import com.telrelix.arpg.domain.loader.SkillManager;
import com.telrelix.arpg.domain.horse.HorseRepository;
import com.telrelix.arpg.domain.mercenary.MercenaryManager;
import com.telrelix.arpg.domain.runtime.GameScheduler;
import com.telrelix.arpg.domain.runtime.PlayerManager;
import com.telrelix.arpg.domain.shop.VipShop;
import com.telrelix.arpg.domain.strengthen.StrengthenConfig;
import com.telrelix.arpg.domain.triggers.NpcTriggerManager;
import com.telrelix.arpg.a.FileSaveStorage;

/**
 * Interface fields are set in textual order the first time the interface is initialized. Each
 * getInstance call runs then, once.
 */
public interface GameServices {
   PlayerManager   PLAYER_MANAGER   =PlayerManager.getInstance();
   /**
    * Unlike the other fields, this one calls a constructor, so the storage is shared only through
    * this field. Any other `new FileSaveStorage()` yields a separate object.
    */
   FileSaveStorage SAVE_STORAGE   =new FileSaveStorage();
   SceneLoader     SCENE_LOADER  =SceneLoader.getInstance();
   GameScheduler   SCHEDULER     =GameScheduler.getInstance();
   SkillManager    SKILL_MANAGER    =SkillManager.getInstance();
   QuestConfigLoader QUEST_CONFIG    =QuestConfigLoader.getInstance();
   GameDataManager    GAME_DATA    =GameDataManager.getInstance();
   NpcTriggerManager TRIGGER_SERVICE=NpcTriggerManager.getInstance();
   PropManager     PROP_MANAGER   =PropManager.getInstance();
   EquipTable   EQUIP_TABLE    =EquipTable.getInstance();
   ProductManager     PRODUCT_MANAGER  =ProductManager.getInstance();
   VipShop VIP_SHOP_SERVICE=VipShop.getInstance();
   DungeonFailedConfig   DUNGEON_FAILED_CONFIG   =DungeonFailedConfig.getInstance();
   MercenaryManager MERCENARY_MANAGER =MercenaryManager.getInstance();
   HorseRepository    HORSE_REPOSITORY    =HorseRepository.getInstance();
   NoticeBuilder    NOTICE_BUILDER    =NoticeBuilder.getInstance();
   StrengthenConfig STRENGTHEN_CONFIG=StrengthenConfig.getInstance();
}
