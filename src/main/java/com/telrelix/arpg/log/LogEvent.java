/*
 * Names each loggable game action as a constant that pairs a LogCategory channel with a Chinese
 * label. getCategory() leads to a LogCategory whose getLogger() gives the java.util.logging
 * channel, and getDescription() gives the label to write. Every LogCategory value is used by at
 * least one event, and many events share a channel. The constructor arguments refer to LogCategory
 * constants, so LogCategory is initialized first. Declaration order fixes ordinal() and compareTo,
 * so inserting a constant mid-list shifts the ordinals of every constant after it.
 */
package com.telrelix.arpg.log;

public enum LogEvent {
	/**
	 * Category, not position in the list, picks the channel: these role events, level-up included,
	 * all go to LOGIN.
	 */
	ROLE_CREATE(LogCategory.LOGIN,"创建角色"),
	ROLE_LOGIN(LogCategory.LOGIN,"角色进入游戏"),
	ROLE_LEAVE(LogCategory.LOGIN,"角色离开游戏"),
	ROLE_TODAY_ONLINE(LogCategory.LOGIN,"角色今日在线总时间"),
	ROLE_LEVEL_UP(LogCategory.LOGIN,"角色升级"),
	
	
	//邮件
	MAIL_RECEIVE(LogCategory.MAIL,"邮件接受"),
	MAIL_DELETE(LogCategory.MAIL,"邮件删除"),
	MAIL_SEND(LogCategory.MAIL,"邮件发送"),
	
	//系统数据
	SYSDATA_ITEM_OUTPUT(LogCategory.SYSDATA,"物品系统产出"),
	/**
	 * Item consumption shares SYSDATA with item output, tavern chest openings and flower sending.
	 */
	SYSDATA_ITEM_CONSUME(LogCategory.SYSDATA,"物品系统消耗"),
	
	//竞技场
	ARENA_DAILY_REWARD(LogCategory.ARENA,"竞技场每日奖励"),
	ARENA_CHALLENGE(LogCategory.ARENA,"挑战"),
	ARENA_CHALLENGE_REWARD(LogCategory.ARENA,"竞技场单场奖励"),
	
	//神将_神格
	GODHOOD_UP(LogCategory.MERCENARY,"神将神格提升"),
	
	//法宝
	FABAO_LVLUP(LogCategory.PLAYER,"法宝升级"),
	
	//出售
	SELL_ITEM(LogCategory.PLAYER,"物品售出"),
	
	//神将
	MERCENARY_HIRE_SUCCESS(LogCategory.MERCENARY,"招募神将"),
	/**
	 * Godhood growth, hiring, evolution and soul changes all log to MERCENARY.
	 */
	MERCENARY_EVOLUTION(LogCategory.MERCENARY,"神将进化"),
	
	//法宝形态_解锁
	FABAO_PATTERN_UNLOCK(LogCategory.PLAYER,"法宝形态解锁"),
	
	//座驾_升级
	HORSE_LVLUP(LogCategory.PLAYER,"坐骑升级"),
	
	//座驾_解锁
	HORSE_TYPE_UNLOCK(LogCategory.PLAYER,"解锁坐骑"),
	
	//元神_升级
	YUANSHEN_LVLUP(LogCategory.PLAYER,"元神升级"),
	
	//元神突破
	YUANSHEN_IMPROVE(LogCategory.PLAYER,"元神突破"),
	
	
	//VIP商城
	VIP_SHOP(LogCategory.GOLD,"vip商城"),
	
	
	//领取vip等级奖励
	POST_VIP_REWARD(LogCategory.GOLD,"领取vip奖励"),
	//领取其他礼包
	POST_OTHER_REWARD(LogCategory.GOLD,"领取礼包"),
	//领取开服奖励
	POST_LOGIN_REWARD(LogCategory.GOLD,"领取开服奖励"),
	
	//活动
	//离开锁妖塔
	ACTIVITY_TONGTT_LEAVE(LogCategory.ACTIVITY,"离开锁妖塔"),
	//参加降魔录
	ATTEND_XMOLU(LogCategory.ACTIVITY,"参加降魔录"),
	//重置降魔录次数
	RESET_XMOLU_TIMES(LogCategory.ACTIVITY,"重置降魔录次数"),
	//降魔录结果
	XMOLU_RESULT(LogCategory.ACTIVITY,"降魔录结果"),
	//活动
	ATTEND_ACTIVITY(LogCategory.ACTIVITY,"参加活动"),
	//魔王降临开启
	DEVIL_FALLS(LogCategory.ACTIVITY,"魔王降临开启"),
	//魔王降临战斗结果
	DEVIL_BATTLE_REWARD(LogCategory.ACTIVITY,"魔王降临战斗结果"),
	
	
	// 装备相关：宝石镶嵌，装备强化等
	
	ENCHANT(LogCategory.EQUIP, "装备强化"),
	ADD_STONE(LogCategory.EQUIP,"镶嵌宝石"),
	STONE_LEVEL_UP(LogCategory.EQUIP,"宝石升级"),
	DEL_STONE(LogCategory.EQUIP,"卸下宝石"),
	STAR_LEVEL_UP(LogCategory.EQUIP,"升星"),
	
	//酒馆宝箱
	OPEN_TREASURE(LogCategory.SYSDATA,"酒馆宝箱"),
	
	//决战凌霄
	JUEZHAN_DATA(LogCategory.ACTIVITY,"决战凌霄"),
	JUEZHAN_GOLD_COURAGE(LogCategory.ACTIVITY,"决战凌霄元宝鼓舞"),
	JUEZHAN_BET(LogCategory.ACTIVITY,"决战下注"),
	
	//送花
	SEND_FLOWER(LogCategory.SYSDATA,"送花"),
	//通天塔往上一层
	ACTIVITY_TONGTT_UPFLOOR(LogCategory.ACTIVITY,"往上一层通天塔"),
	
	//主动添加一个好友
	ADD_FRIEND(LogCategory.FRIEND,"添加好友"),
	//同意加好友的请求
	AGREE_ADD_FRIEND_ASK(LogCategory.FRIEND,"同意添加好友的请求"),
	//删除好友
	DELETE_FRIEND(LogCategory.FRIEND,"删除好友"),
	//拒绝好友添加的请求
	REFUSE_FRIEND(LogCategory.FRIEND,"拒绝好友请求"),
	
	
	/**
	 * This constant shares its name with LogCategory.BATTLE but belongs to a separate type, so the
	 * two are not interchangeable.
	 */
	BATTLE(LogCategory.BATTLE,"战斗"),
	
	BATTLE_RESULT(LogCategory.BATTLE,"战斗结果"),
	
	//排行榜记录
	RANK_RECORD(LogCategory.ACTIVITY,"排行榜"),
	
	//副本创建时翻的牌
	DUNGEON_CREATE_CARDS(LogCategory.DUNGEON,"副本创建翻牌"),
	
	//副本中翻牌获得
	DUNGEON_GAIN_CARD(LogCategory.DUNGEON,"副本翻牌获得"),
	
	
	//升级技能的日志
	UP_LEVEL_SKILL(LogCategory.PLAYER,"升级技能"),
	
	//充值日志
	CHARGE(LogCategory.GOLD,"充值元宝"),
	/**
	 * CHARGE and GOLD_CHARGE both log to GOLD; only the constant and its label separate one from
	 * the other.
	 */
	GOLD_CHARGE(LogCategory.GOLD,"充值事件"),
	
	//购买月卡
	MONTH_CARD(LogCategory.GOLD,"购买月卡"),
	
	//副本通过
	CLEAR_DUNGEON(LogCategory.DUNGEON,"副本通过"),
	//推送的时候记录日志
	WAKEY_SHOW(LogCategory.PLAYER,"推送弹出"),
	/**
	 * Like WAKEY_SHOW, this logs to PLAYER, the channel that fabao, mount, yuanshen, skill and
	 * item-sale events also use.
	 */
	WAKEY_CLICK(LogCategory.PLAYER,"推送点击"),
	
	ESCORT_COMPLETE(LogCategory.ACTIVITY,"押镖成功"),
	
	/**
	 * Every GM_ constant in this block goes to the GM channel, even when the action mirrors a
	 * player event, as GM_MERCENARY_EVOLUTION mirrors MERCENARY_EVOLUTION.
	 */
	GM_DELELE_BAG(LogCategory.GM,"删除背包物品"),
	GM_UPDATE_VIRTUAL_CURRENCY(LogCategory.GM,"GM修改虚拟货币"),
	GM_CHARGE_FOR_OTHER(LogCategory.GM,"GM为他人充值"),
	GM_PUT_OFF_EQUIP(LogCategory.GM,"GM脱下装备"),
	GM_UPDATE_SKILL_LVL(LogCategory.GM,"GM修改技能等级"),
	GM_YUANSHEN_STATE_IMPROVE(LogCategory.GM,"GM突破元神境界"),
	GM_YUANSHEN_STATE_ADD_LVL(LogCategory.GM,"GM增加元神等级"),
	GM_FABAO_STATE_UNLOCK(LogCategory.GM,"GM解锁法宝状态"),
	GM_FABO_ADD_LVL(LogCategory.GM,"GM增加法宝等级"),
	GM_HORSE_STATE_UNLOCK(LogCategory.GM,"GM解锁坐骑状态"),
	GM_HORSE_ADD_LVL(LogCategory.GM,"GM增加坐骑等级"),
	GM_QUESET_CANCEL(LogCategory.GM,"GM放弃任务"),
	GM_MAIL_DELETE(LogCategory.GM,"GM删除邮件"),
	GM_MAIL_SEND(LogCategory.GM,"GM发送邮件"),
	GM_MERCENARY_GOD_HOODTRAIN(LogCategory.GM,"GM神将培养"),
	GM_MERCENARY_EVOLUTION(LogCategory.GM,"GM神将进化"),
	GM_ANSWER_GM_MSG(LogCategory.GM,"GM回复玩家留言"),
	GM_FORBID_ADD(LogCategory.GM,"GM冻结玩家"),
	GM_FORBID_DELETE(LogCategory.GM,"GM解冻玩家"),
	GM_ZHENXING_STATE_CHANGE(LogCategory.GM,"GM修改玩家阵型状态"),
	
	ENTER_DUNG(LogCategory.DUNGEON,"进入副本"),
	PASS_DUNG(LogCategory.DUNGEON,"通过副本"),
	GAIN_PASS_DUNG(LogCategory.DUNGEON,"副本过关经验和铜钱"),
	FAILED_DUNG(LogCategory.DUNGEON,"副本失败"),
	
	REFRESH_ESCORT(LogCategory.ACTIVITY,"刷新镖车"),
	GAIN_ESCORT(LogCategory.ACTIVITY,"获取镖车"),	
	START_ESCORT(LogCategory.ACTIVITY,"开始押镖"),
	START_BANDIT_ESCORT(LogCategory.ACTIVITY,"劫镖"),
	BANDIT_ESCORT_FAIL(LogCategory.ACTIVITY,"劫镖失败"),
	BANDIT_ESCORT_SUCC(LogCategory.ACTIVITY,"劫镖成功"),
	
	/**
	 * Multi-player and couple TINGD instances log to ACTIVITY, not DUNGEON, unlike ENTER_DUNG and
	 * its siblings above.
	 */
	CREAT_TINGD(LogCategory.ACTIVITY,"创建多人副本"),
	START_TINGD(LogCategory.ACTIVITY,"开始多人副本"),
	SUCC_TINGD(LogCategory.ACTIVITY,"多人副本奖励"),
	FAIL_TINGD(LogCategory.ACTIVITY,"多人副本失败"),
	
	CATCH_GHOST(LogCategory.ACTIVITY,"捉鬼"),
	SHARE(LogCategory.ACTIVITY,"分享"),
	
	
	ARENA_ITEM_EXCHANGE(LogCategory.ARENA,"竞技场兑换"),

	ACCEPTE_REFUSE_ALLY_APPLYER(LogCategory.ALLY,"同意/拒绝入帮"),
	ALLY_BLESS(LogCategory.ALLY,"帮派上香祈福"),
	ALLY_GOLD_BOOK(LogCategory.ALLY,"藏经阁升级"),
	ALLY_LEVEL_UP(LogCategory.ALLY,"帮派等级升级"),
	ALLY_CALL_BOSS(LogCategory.ALLY,"帮派召唤boss"),
	ALLY_DEKARON(LogCategory.ALLY,"帮派挑战"),
	ALLY_BATTLE(LogCategory.ALLY,"帮派帮战"),
	
	ALLY_PK_DEAL_INVITATION(LogCategory.ALLY,"帮派_PK邀请处理"),
	ALLY_PK_INVITE(LogCategory.ALLY,"帮派_PK邀请"),
	
	ALLY_STORE_EXCHANGE(LogCategory.ALLY,"帮派商店"),
	ALLY_CREATE(LogCategory.ALLY,"帮派创建"),
	ALLY_EXIT_BY_SELF(LogCategory.ALLY,"帮派退出"),
	ALLY_EXIT_FORCED(LogCategory.ALLY,"帮派踢出"),
	ALLY_PLAYER_APPLY(LogCategory.ALLY,"帮派申请"),
	ALLY_UP_JOB(LogCategory.ALLY,"帮派职位更变"),
	ALLY_ADD_VALUE(LogCategory.ALLY,"帮派增加建设值"),
	ALLY_BOSS_REWARD(LogCategory.ALLY,"帮派Boss奖励"),
	ALLY_ATTEND_BOSS(LogCategory.ALLY,"帮派Boss参加"),
	ALLY_ATTEND_BATTLE(LogCategory.ALLY,"帮战/挑战参加"),
	ALLY_BATTLE_REWARD(LogCategory.ALLY,"帮战/挑战奖励"),
	
	ACTIVITY_SYT_CURRENT_FLOOR_REWARD(LogCategory.ACTIVITY,"锁妖塔当前层发送奖励"),
	/**
	 * Its description equals that of ACTIVITY_TONGTT_LEAVE, so the label alone cannot tell the two
	 * apart; match on the constant instead.
	 */
	ACTIVITY_SYT_LEAVE(LogCategory.ACTIVITY,"离开锁妖塔"),
	ACTIVITY_SYT_ATTEND(LogCategory.ACTIVITY,"进入锁妖塔"),
	ACTIVITY_HEAVEN_ATTEND(LogCategory.ACTIVITY,"进入大闹天宫"),
	/**
	 * Its place among activity events has no effect; the GOLD argument sends this duplicate-order
	 * record to the gold channel.
	 */
	GOLD_CHARGE_DUPLICATE(LogCategory.GOLD,"充值订单重复"),
	ACTIVITY_HEAVEN_LEAVE(LogCategory.ACTIVITY,"离开大闹天宫"),
	ACTIVITY_HEAVEN_BUFF_VIEW(LogCategory.ACTIVITY,"大闹天宫BUff界面"),
	ACTIVITY_HEAVEN_CONTINUE_BATTLE(LogCategory.ACTIVITY,"大闹天宫继续战斗"),
	ACTIVITY_SHAKE_MONEY_TREE(LogCategory.ACTIVITY,"摇钱树使用"),
	
	ACTIVITY_SELECT_GENERAL_ARENE(LogCategory.ACTIVITY,"点将台参加"),
	ACTIVITY_SEL_GEN_ARE_RESULT(LogCategory.ACTIVITY,"点将台攻擂结果"),
	ACTIVITY_SELECT_GENERAL_ARENE_REWARDS(LogCategory.ACTIVITY,"点将台发送奖励"),
	
	DUNGEON_GAIN_BOX(LogCategory.DUNGEON,"副本宝箱财富"),
	
	ACTIVITY_RESET_ATTENT_TIMES(LogCategory.ACTIVITY,"活动参加次数重置"),
	
	CREATE_MARRY(LogCategory.ACTIVITY,"创建结婚"),
	JOIN_BIWU_MARRY(LogCategory.ACTIVITY,"参加比武招亲"),
	JOIN_MARRY(LogCategory.ACTIVITY,"参加婚礼"),
	GAIN_FIRST_CHARGE(LogCategory.GOLD,"领取首冲礼包"),
	
	GOLD_CHARGE_HACKER(LogCategory.GOLD,"黑客充值？"),
	GOLD_CHARGE_HACKER_ERROR(LogCategory.GOLD,"黑客充值错误？"),
	MARRY_GAIN_BOX(LogCategory.ACTIVITY, "结婚点宝箱"),
	CHARM_REMOVE(LogCategory.ACTIVITY, "清除魅力值"),
	CREAT_COUPLE_TINGD(LogCategory.ACTIVITY,"创建夫妻副本"),
	START_COUPLE_TINGD(LogCategory.ACTIVITY,"开始夫妻副本"),
	SUCC_COUPLE_TINGD(LogCategory.ACTIVITY,"夫妻副本胜利"),
	FAIL_COUPLE_TINGD(LogCategory.ACTIVITY,"夫妻副本失败"),
	
	/**
	 * These two are the only events on the QUEST channel.
	 */
	QUEST_ACCEPT(LogCategory.QUEST,"接受任务"),
	QUEST_COMPLETE(LogCategory.QUEST,"完成任务"),
	
	ACTIVITY_TRIGGER_CHALLENGE(LogCategory.ACTIVITY, "活动触发器挑战"),
	MERCENARY_SOULS_DROP(LogCategory.MERCENARY,"神将碎片变更"),
	
	/**
	 * The lone semicolon ends the constant list; the trailing comma before it is legal, so new
	 * events can be appended above without touching it.
	 */
	;
	/**
	 * Both fields are set only by the constructor, so each constant's category and label stay
	 * fixed for the life of the program.
	 */
	private String description;
	private LogCategory category;
	/**
	 * Arguments arrive category first and description second, matching every constant declaration
	 * above.
	 */
	private LogEvent(LogCategory category,String description){
		this.description = description;
		this.category = category;
	}
	

	/**
	 * Labels are not unique, as the two leave-tower events show, so do not use them to look an
	 * event up.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Never null for any constant above, since each one passes a LogCategory constant.
	 */
	public LogCategory getCategory()
	{
		return category;
	}
}
