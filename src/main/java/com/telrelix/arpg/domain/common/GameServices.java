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
 * getInstance call runs then, once. Look up each service by its declared type, not by its field
 * name.
 */
public interface GameServices {
   PlayerManager   SCENE_SERVICE   =PlayerManager.getInstance();
   /**
    * The only field created with new rather than getInstance. This one FileSaveStorage instance is
    * shared by every caller.
    */
   FileSaveStorage ACTOR_FACTORY   =new FileSaveStorage();
   SceneLoader     BATTLE_SERVICE  =SceneLoader.getInstance();
   GameScheduler   MAP_SERVICE     =GameScheduler.getInstance();
   SkillManager    ITEM_SERVICE    =SkillManager.getInstance();
   QuestConfigLoader SKILL_SERVICE    =QuestConfigLoader.getInstance();
   GameDataManager    BUFF_SERVICE    =GameDataManager.getInstance();
   NpcTriggerManager TRIGGER_SERVICE=NpcTriggerManager.getInstance();
   PropManager     EVENT_SERVICE   =PropManager.getInstance();
   EquipTable   TASK_SERVICE    =EquipTable.getInstance();
   ProductManager     PLAYER_SERVICE  =ProductManager.getInstance();
   VipShop MONSTER_SERVICE=VipShop.getInstance();
   DungeonFailedConfig   ROLE_SERVICE   =DungeonFailedConfig.getInstance();
   MercenaryManager NETWORK_SERVICE =MercenaryManager.getInstance();
   HorseRepository    SAVE_SERVICE    =HorseRepository.getInstance();
   NoticeBuilder    SHOP_SERVICE    =NoticeBuilder.getInstance();
   StrengthenConfig ACHIEVEMENT_SERVICE=StrengthenConfig.getInstance();
}
