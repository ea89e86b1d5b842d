/*
 * Declares the load and save pair that saved objects implement against a DataMap, plus the string
 * keys their fields are stored under. Several constants share one key string: ID_PLAYER,
 * ID_MERCENARY, ID_SHOP_ITEM and ID_SALE are all "id", and EQUIPS and EQUIPS_LIST are both
 * "equips". So the values, not the constant names, decide which entries would collide when written
 * into the same map.
 */
package com.telrelix.arpg.a;

public interface SaveFields {
	/**
	 * Reads fields back from a map filled by saveData; DataMap's getters give zero, false or null
	 * for keys that are missing.
	 */
	void loadData(DataMap data);
	/**
	 * Writes fields into the given map, which other objects may share; FileSaveStorage.saveRole
	 * fills one DataMap from the bag, then the dungeon, then the player.
	 */
	void saveData(DataMap data);
	String STAMINA = "stamina";
	String CLIENT_UI_BUTTONS = "client_uibuttons";
	String GAIN_FIRST_CHARGE = "gain_first_charge";
	String TEAM_TYPES = "team_types";
	String SOULS = "souls";
	String SETTINGS = "settings";
	String LEAVE_TIME = "leaveTime";
	String LOGIN_TIME = "loginTime";
	String TITLES = "titles";
	String INIT_SEAT = "init_seat";
	String AUTO_FIGHT = "auto_fight";
	String CAN_AUTO_FIGHT = "can_auto_fight";
	// /*元神真元*/
	String YUANSHEN_ZHENYUAN = "yuanshen_zhenyuan";

	String CHARM = "charm";
	String TODAY_CHARGE = "today_charge";
	String TODAY_IS_POST = "today_is_post";
	String VIP_ROUND = "vip_round";
	String VIP_LVL = "vip_lvl";
	String GIFT_PACKET = "gift_packet";
	/**
	 * The key is "channelid", all lowercase with no underscore, unlike most keys around it.
	 */
	String CHANNEL_ID = "channelid";
			// /*设备号*/
	String IMEI = "imei";
	String ENTERED_CA = "entered_ca";
	String FABAO = "fabao";
	String HEAVEN_WAVE = "heavenWave";
	String STAY_HEAVEN_MIN_TIME = "stayHeavenMinTime";
	String DAILY_CLEAR_TIME = "daily_clear_time";
	String XMOLU_TIMES = "xmolu_times";
	String OPERATE_TREE_NUM = "operateTreeNum";
	String YA_BIAO = "ya_biao";
	String JIE_BIAO = "jie_biao";
	String TEAM_DUNG_TIMES = "team_dung_times";
	String WAKEYS = "wakeys";
	String RESET_HAVOC = "resethavoc";

	String RESET_TOWER = "resettower";
	String STAMINA_BUY = "stamina_buy";
	String CONN_GM_TIMES = "conn_gm_times";
	String ADULT_CHECK_COUNT = "adult_check_count";
	String WISH_RECEIVER_ID = "wish_receiver_id";
	String COUPLE_DUNG_TIMES = "coupledungtimes";
	String TRIG_ACTS_TIMES = "trig_acts_times";
	String EIGHT_CODE_TIMES = "eight_code_times";
	String QQ_DAY_GIFT = "qq_day_gift";
	String CHARGE_LIMIT = "charge_limit";
	String HORSE = "horse";
	String FABAO_QILING = "fabao_qiling";
	String TAVERN_DATA = "tavern_data";
	String GIFT_TEMP = "gift_temp";
	String REAL_CHARGE_AMOUNT = "real_charge_amount";
	String NEW_WEEK_CLEAR = "new_week_clear";

	/**
	 * Names constants declared further down. These are compile-time constant strings, so the array
	 * receives their values rather than nulls.
	 */
	String[] SAVE_TABLES = new String[]{ SaveFields.PLAYER,//
			 SaveFields.PLAYER_ALLY,//
			SaveFields.PLAYER_DAILY,//
			 SaveFields.PLAYER_DUNGEON, SaveFields.PLAYER_FRIEND };
	/**
	 * "player" is also the literal key saveRole uses for the player's map in the save file.
	 */
	String PLAYER = "player";
	String REGISTER_CODE_ID = "register_code_id";
	String ID_PLAYER = "id";

	String USED_CODE_TIMES = "used_code_times";
	String JOY_ID = "joy_id";
	String EXCHANGE_CODE_TYPE = "exchange_code_type";
	String NAME = "name";
	String FRIEND_CODE_ID = "friend_code_id";
	String LEVEL = "level";

	String SHARE_STATUS = "share_status";
	String FACTION = "faction";
	String ANDROID_ID = "androidId";

	String SCENE = "scene";// 场景
	String PLAYER_AREA = "player_area";
	/**
	 * Position keys are the single letters "x" and "y"; POS_Y is declared much further down.
	 */
	String POS_X = "x";
	String CONTINUE_CHARGE_TIMES = "continue_charge_times";
	// /* 背包 */
	String BAG = "bag";
	String GM_MAXHP = "gm_maxhp";
		// /* 装备 */
	String EQUIPS = "equips";
	String GM_MAXDMG = "gm_maxdmg";
		// /* 装备提示 */
	String EQUIP_HINT = "equip_hint";

	String PLAYER_DAILY = "player_daily";
	String SIGN = "sign";
	/**
	 * The key is camelCase "usedStamina" and is a separate entry from STAMINA's "stamina".
	 */
	String USED_STAMINA = "usedStamina";

	String CREATE_TIME = "createtime";
	String ESCORT_ID = "escort_id";
	String HEAD_IMG_ID = "head_img_id";
	String ESCORT_REFRESH = "escort_refresh";
	String GODHOOD_DATA = "godhoodData";
	String TOWER_HIGHEST_FLOOR = "towerhighestfloor";
	String INTO_TOWER = "intoTower";
	String STAY_TOWER_MIN_TIME = "stayTowerMinTime";
	String INTO_HEAVEN = "intoHeaven";
	String ACCEPT = "accept";
	/**
	 * The key string is "compelete", and lookups must match the stored string exactly.
	 */
	String COMPLETE = "compelete";

	String CLIENT_SCRIPTS = "clientScripts";

	String OWNER_NAME = "ownername";

	String NPCS_STATE = "npcs_state";

	String HAS_FIRST_DEAD = "has_first_dead";
	String WILL_GAIN = "will_gain";
	/**
	 * "mercenary" is the prefix saveRole numbers from 1 for each mercenary's map, as in
	 * "mercenary2", though saveRole builds it from a literal rather than from this constant.
	 */
	String MERCENARY = "mercenary";
	String ID_MERCENARY = "id";

	String PRO_ID = "proId";

	String STATUS = "status";
	String DEVOTED = "devoted";
	String EQUIPS_LIST = "equips";
	String SKILLS = "skills";
	String SCORE = "score";
	String OWNER_ID = "ownerId";
	String INIT_SEAT_LIST = "init_seat";
	String QUALITY = "quality";
	/**
	 * GODHOOD_DATA_2, RAGE_2, SKILLS_2 and INIT_SEAT_LIST repeat the values of GODHOOD_DATA, RAGE,
	 * SKILLS and INIT_SEAT, so either name of a pair reads the same entry.
	 */
	String GODHOOD_DATA_2 = "godhoodData";
	String RAGE_2 = "rage";
	String SHOP = "shop";

	String ID_SHOP_ITEM = "id";
	String ITEM_TYPE = "itemtype";
	String ITEM_ID = "itemId";
	String PRICE = "price";
	String PLAYER_ALLY = "player_ally";
	String ALLY = "ally";
	String ALLY_JOB = "allyjob";
	String ALLY_MONEY = "allymoney";
	String APPLY_ALLY_NUM = "apply_ally_num";
	String ALLY_COUNT = "allycount";
	String GOLD_CLUB_LEVEL = "goldClubLevel";
	String ALLY_BLESS = "allyBless";
	String ALLY_ENTER_TIME = "allyentertime";
	String ALLY_RARE_ITEM_LIST = "allyrareitemlist";
	String IS_EXITED_ALLY = "is_exited_ally";
	String ALLY_WEEK_CONTRI = "ally_week_contri";
		String RAGE = "rage";
		String MEMORY = "memory";
	String PLAYER_FRIEND = "player_friend";
	String FRIEND = "friend";
	String FRIEND_ASKS = "friend_asks";
	String CONSORT = "consort";
	String POST_STAMINA = "post_stamina";
	String MARRY_DATETIME = "marry_datetime";
	String REFUSED_IDS = "refused_ids";
	String IS_TODAY_MARRYED = "is_today_marryed";
	String IS_TODAY_MARRY_CREATED = "is_today_marry_created";
	String IS_CANDY_GAIN = "is_candy_gain";
	String IS_MARRYED = "is_marryed";
	String CHAT_FORBIDS = "chat_forbids";
	String PLAYER_DUNGEON = "player_dungeon";
	String MY_DUNGEONS = "my_dungeons";
	String DROP_REC = "drop_rec";
	String BOX_REC = "box_rec";
	String GATE_REW_REC = "gate_rew_rec";
	String DUNGEON_KILLEDS = "dungeon_killeds";
	String QUEST = "quest";

	String ID_SALE = "id";
		// /*类型 */
	String TYPE = "type";
		// /*打折 */
	String DISCOUNT = "discount";
	String SORT = "sort";
	String SALE_TYPE = "saleType";

	// /*是否是新品 */
	String IS_NEW = "isnew";
	String POS_Y = "y";
	String HONOR = "honor";
	String WORLD_MAP = "world_map";
	String ENTER_REC = "enter_rec";
		// /*朝向 */
	String DIRECTION = "direction";

	String SKILLS_2 = "skills";
	String MONEY = "money";

	String GOLD = "gold";
	String EXP = "exp";
	// /*战斗力 */
	String FIGHT = "fight";

	String ONLINE_SECS = "online_secs";
	String ONLINE_GIFT_SEC = "online_gift_sec";
	String TODAY_ONLINE_SECS = "today_online_secs";
	String CHARGE_AMOUNT = "chargeAmount";
}
