/*
 * Keeps a process-wide table that maps integer message codes to one handler object each, and gives
 * those handlers shared helpers for building reply packets. At startup registerAll creates one
 * instance of each concrete handler and calls register on it. register writes the code into the
 * instance's messageId and puts the instance into the static registry map. Lookups by code then
 * return that single shared instance, whose subclass-supplied createPacket builds a Packet from
 * the session and player. The helper builders stamp messageId on every packet they make, so they
 * depend on register having run first.
 */
package com.telrelix.arpg.c.a.action;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.battle.BattleEndAction;
import com.telrelix.arpg.c.a.battle.BattleStartAction;
import com.telrelix.arpg.c.a.equip.EnchantAction;
import com.telrelix.arpg.c.a.equip.EquipListAction;
import com.telrelix.arpg.c.a.exit.ExitBattleAction;
import com.telrelix.arpg.handler.ClearTagHandler;
import com.telrelix.arpg.handler.EnterByStateHandler;
import com.telrelix.arpg.handler.MoveToTargetHandler;
import com.telrelix.arpg.handler.PetSceneHandler;
import com.telrelix.arpg.handler.PlayerLeaveHandler;
import com.telrelix.arpg.handler.PlayerLoginHandler;
import com.telrelix.arpg.handler.QuestGuideHandler;
import com.telrelix.arpg.handler.RoleNameHandler;
import com.telrelix.arpg.handler.SceneChangeHandler;
import com.telrelix.arpg.handler.StartQuestHandler;
import com.telrelix.arpg.handler.StateChangeHandler;
import com.telrelix.arpg.horse.HorseDismissHandler;
import com.telrelix.arpg.horse.HorseInfoHandler;
import com.telrelix.arpg.horse.HorseLevelUpHandler;
import com.telrelix.arpg.horse.HorseNoopHandler;
import com.telrelix.arpg.horse.HorseRefreshHandler;
import com.telrelix.arpg.horse.HorseRideHandler;
import com.telrelix.arpg.horse.HorseUnlockHandler;
import com.telrelix.arpg.c.a.interaction.ChestInteraction;
import com.telrelix.arpg.c.a.interaction.NpcInteraction;
import com.telrelix.arpg.net.action.mercenary.MercenaryDetailHandler;
import com.telrelix.arpg.net.action.mercenary.MercenaryEvolveHandler;
import com.telrelix.arpg.net.action.mercenary.MercenaryGodhoodTrainHandler;
import com.telrelix.arpg.c.a.mercenary.ItemAction;
import com.telrelix.arpg.c.a.mercenary.MercenaryHireAction;
import com.telrelix.arpg.c.a.mercenary.NpcAction;
import com.telrelix.arpg.c.a.mercenary.SummonPondAction;
import com.telrelix.arpg.net.handler.pet.PetEmptyAction;
import com.telrelix.arpg.net.handler.pet.PetOperate;
import com.telrelix.arpg.quest.EmptyResultAction;
import com.telrelix.arpg.quest.FlagAction;
import com.telrelix.arpg.quest.ItemDropAction;
import com.telrelix.arpg.quest.QuestAcceptAction;
import com.telrelix.arpg.quest.QuestCancelAction;
import com.telrelix.arpg.quest.QuestStateAction;
import com.telrelix.arpg.quest.QuestStepAction;
import com.telrelix.arpg.quest.TeleportAction;
import com.telrelix.arpg.request.handler.BagArrangeHandler;
import com.telrelix.arpg.request.handler.BattleOperateHandler;
import com.telrelix.arpg.request.handler.EquipFromBagHandler;
import com.telrelix.arpg.request.handler.ExchangeEquipHandler;
import com.telrelix.arpg.request.handler.LevelUpHandler;
import com.telrelix.arpg.request.handler.NoopHandler;
import com.telrelix.arpg.request.handler.SetActiveHandler;
import com.telrelix.arpg.request.handler.SetPositionHandler;
import com.telrelix.arpg.request.handler.SkillOpenAction;
import com.telrelix.arpg.request.handler.SkillUpHandler;
import com.telrelix.arpg.request.handler.UnequipHandler;
import com.telrelix.arpg.request.handler.UseItemHandler;
import com.telrelix.arpg.net.handler.store.StoreBuy;
import com.telrelix.arpg.net.handler.store.StoreSell;
import com.telrelix.arpg.c.a.vipshop.VipShopBuy;
import com.telrelix.arpg.c.a.vipshop.VipShopRefresh;
import com.telrelix.arpg.c.a.vipshop.VipShopResponse;
import com.telrelix.arpg.net.message.misc.DialogPacket;

import java.util.HashMap;

/**
 * 封包处理器
 * 该类用于控制封包的执行，继承之后可以实现自己定义的封包操作类
 */
public abstract class ProtocolMessage implements GameServices {
    /**
     * Static map shared by every subclass, keyed by the autoboxed Integer code passed to register
     * and holding the ProtocolMessage registered for it. It holds one entry per code, and a later
     * put for the same code replaces the earlier handler. Because the map is raw, lookups must use
     * an int or Integer key: a Long of the same value never matches, since Integer.equals only
     * accepts Integer. Each value is one instance used for every session, so any instance fields a
     * subclass keeps are shared by all players.
     */
    public static final HashMap registry = new HashMap();
    /**
     * Each constant's name restates its own value, so the name carries no meaning beyond the
     * number. A code's behaviour comes only from the handler bound to it in registerAll. Several
     * registrations there pass the same number as a literal instead of the constant. Changing a
     * constant's value therefore changes only the registrations that name it, and literal ones
     * keep the old key.
     */
    public static final int OPCODE_655361 = 655361;
    public static final int OPCODE_655362 = 655362;
    public static final int OPCODE_655376 = 655376;
    public static final int OPCODE_655377 = 655377;
    public static final int OPCODE_655378 = 655378;
    public static final int OPCODE_655379 = 655379;
    public static final int OPCODE_655380 = 655380;
    public static final int OPCODE_655381 = 655381;
    public static final int OPCODE_655392 = 655392;
    public static final int OPCODE_655394 = 655394;
    public static final int OPCODE_655873 = 655873;
    public static final int OPCODE_655874 = 655874;
    public static final int OPCODE_655875 = 655875;
    public static final int OPCODE_655876 = 655876;
    public static final int OPCODE_655877 = 655877;
    public static final int OPCODE_1704458 = 1704458;
    public static final int OPCODE_1704454 = 1704454;
    public static final int OPCODE_1704455 = 1704455;
    public static final int OPCODE_1704456 = 1704456;
    public static final int OPCODE_1704457 = 1704457;
    public static final int OPCODE_1704464 = 1704464;
    public static final int OPCODE_1704474 = 1704474;
    public static final int OPCODE_269484033 = 269484033;
    public static final int OPCODE_1048578 = 1048578;
    public static final int OPCODE_269484035 = 269484035;
    /**
     * The smallest code in the table; registerAll binds SceneChangeHandler to the literal 4, which
     * equals this value.
     */
    public static final int OPCODE_4 = 4;
    public static final int OPCODE_655635 = 655635;
    public static final int OPCODE_655636 = 655636;
    public static final int OPCODE_655637 = 655637;
    public static final int OPCODE_655638 = 655638;
    public static final int OPCODE_655639 = 655639;
    public static final int OPCODE_269091096 = 269091096;
    public static final int OPCODE_655641 = 655641;
    public static final int OPCODE_655645 = 655645;
    public static final int OPCODE_655646 = 655646;
    public static final int OPCODE_655647 = 655647;
    public static final int OPCODE_655648 = 655648;
    public static final int OPCODE_655649 = 655649;
    public static final int OPCODE_655650 = 655650;
    public static final int OPCODE_655651 = 655651;
    public static final int OPCODE_655652 = 655652;
    public static final int OPCODE_655653 = 655653;
    public static final int OPCODE_655654 = 655654;
    public static final int OPCODE_655655 = 655655;
    public static final int OPCODE_655656 = 655656;
    public static final int OPCODE_655657 = 655657;
    public static final int OPCODE_655658 = 655658;
    public static final int OPCODE_655659 = 655659;
    public static final int OPCODE_655660 = 655660;
    public static final int OPCODE_655661 = 655661;
    public static final int OPCODE_655662 = 655662;
    public static final int OPCODE_655663 = 655663;
    public static final int OPCODE_655408 = 655408;
    public static final int OPCODE_655409 = 655409;
    public static final int OPCODE_655410 = 655410;
    public static final int OPCODE_269156353 = 269156353;
    public static final int OPCODE_269156354 = 269156354;
    public static final int OPCODE_269156355 = 269156355;
    public static final int OPCODE_269156356 = 269156356;
    public static final int OPCODE_655365 = 655365;
    public static final int OPCODE_655366 = 655366;
    public static final int OPCODE_269156359 = 269156359;
    public static final int OPCODE_269156360 = 269156360;
    public static final int OPCODE_720905 = 720905;
    public static final int OPCODE_655623 = 655623;
    public static final int OPCODE_655624 = 655624;
    public static final int OPCODE_655625 = 655625;
    public static final int OPCODE_655626 = 655626;
    public static final int OPCODE_655627 = 655627;
    public static final int OPCODE_655628 = 655628;
    public static final int OPCODE_655629 = 655629;
    public static final int OPCODE_655631 = 655631;
    public static final int OPCODE_269091088 = 269091088;
    public static final int OPCODE_655630 = 655630;
    public static final int OPCODE_655633 = 655633;
    public static final int OPCODE_655642 = 655642;
    public static final int OPCODE_655643 = 655643;
    public static final int OPCODE_655634 = 655634;
    public static final int OPCODE_269091147 = 269091147;
    public static final int OPCODE_269091148 = 269091148;
    public static final int OPCODE_655693 = 655693;
    public static final int OPCODE_655694 = 655694;
    public static final int OPCODE_269091151 = 269091151;
    public static final int OPCODE_655696 = 655696;
    public static final int OPCODE_655697 = 655697;
    public static final int OPCODE_655698 = 655698;
    public static final int OPCODE_655699 = 655699;
    public static final int OPCODE_655700 = 655700;
    public static final int OPCODE_655701 = 655701;
    public static final int OPCODE_655702 = 655702;
    public static final int OPCODE_655703 = 655703;
    public static final int OPCODE_656128 = 656128;
    public static final int OPCODE_656129 = 656129;
    public static final int OPCODE_656130 = 656130;
    public static final int OPCODE_656131 = 656131;
    public static final int OPCODE_656132 = 656132;
    public static final int OPCODE_656134 = 656134;
    public static final int OPCODE_656135 = 656135;
    public static final int OPCODE_656136 = 656136;
    public static final int OPCODE_656137 = 656137;
    public static final int OPCODE_656138 = 656138;
    public static final int OPCODE_656139 = 656139;
    public static final int OPCODE_656144 = 656144;
    public static final int OPCODE_656145 = 656145;
    public static final int OPCODE_655664 = 655664;
    public static final int OPCODE_655665 = 655665;
    public static final int OPCODE_655666 = 655666;
    public static final int OPCODE_655667 = 655667;
    public static final int OPCODE_655668 = 655668;
    public static final int OPCODE_655669 = 655669;
    public static final int OPCODE_655670 = 655670;
    public static final int OPCODE_655673 = 655673;
    public static final int OPCODE_655671 = 655671;
    public static final int OPCODE_655672 = 655672;
    public static final int OPCODE_655674 = 655674;
    public static final int OPCODE_269091131 = 269091131;
    public static final int OPCODE_655676 = 655676;
    public static final int OPCODE_655677 = 655677;
    public static final int OPCODE_655678 = 655678;
    public static final int OPCODE_655679 = 655679;
    public static final int OPCODE_655680 = 655680;
    public static final int OPCODE_655681 = 655681;
    public static final int OPCODE_655682 = 655682;
    public static final int OPCODE_655683 = 655683;
    public static final int OPCODE_655684 = 655684;
    public static final int OPCODE_655685 = 655685;
    public static final int OPCODE_655686 = 655686;
    public static final int OPCODE_655687 = 655687;
    public static final int OPCODE_655689 = 655689;
    public static final int OPCODE_269091146 = 269091146;
    public static final int OPCODE_656649 = 656649;
    public static final int OPCODE_656650 = 656650;
    public static final int OPCODE_656651 = 656651;
    public static final int OPCODE_656652 = 656652;
    public static final int OPCODE_656653 = 656653;
    public static final int OPCODE_656654 = 656654;
    public static final int OPCODE_656655 = 656655;
    public static final int OPCODE_656656 = 656656;
    public static final int OPCODE_656657 = 656657;
    public static final int OPCODE_656658 = 656658;
    public static final int OPCODE_655440 = 655440;
    public static final int OPCODE_656400 = 656400;
    public static final int OPCODE_656401 = 656401;
    public static final int OPCODE_656402 = 656402;
    public static final int OPCODE_656403 = 656403;
    public static final int OPCODE_656405 = 656405;
    public static final int OPCODE_656406 = 656406;
    public static final int OPCODE_656407 = 656407;
    public static final int OPCODE_656408 = 656408;
    public static final int OPCODE_656409 = 656409;
    public static final int OPCODE_656410 = 656410;
    public static final int OPCODE_656411 = 656411;
    public static final int OPCODE_656416 = 656416;
    public static final int OPCODE_656417 = 656417;
    public static final int OPCODE_656432 = 656432;
    public static final int OPCODE_656448 = 656448;
    public static final int OPCODE_656146 = 656146;
    public static final int OPCODE_656147 = 656147;
    public static final int OPCODE_656148 = 656148;
    public static final int OPCODE_656149 = 656149;
    public static final int OPCODE_656150 = 656150;
    public static final int OPCODE_656151 = 656151;
    public static final int OPCODE_656152 = 656152;
    public static final int OPCODE_656153 = 656153;
    public static final int OPCODE_656154 = 656154;
    public static final int OPCODE_656155 = 656155;
    public static final int OPCODE_656160 = 656160;
    public static final int OPCODE_656161 = 656161;
    public static final int OPCODE_656162 = 656162;
    public static final int OPCODE_656163 = 656163;
    public static final int OPCODE_656164 = 656164;
    public static final int OPCODE_656165 = 656165;
    public static final int OPCODE_656166 = 656166;
    public static final int OPCODE_656640 = 656640;
    public static final int OPCODE_656641 = 656641;
    public static final int OPCODE_656642 = 656642;
    public static final int OPCODE_656643 = 656643;
    public static final int OPCODE_269092100 = 269092100;
    public static final int OPCODE_656645 = 656645;
    public static final int OPCODE_656646 = 656646;
    public static final int OPCODE_656647 = 656647;
    public static final int OPCODE_656648 = 656648;
    public static final int OPCODE_656475 = 656475;
    public static final int OPCODE_656476 = 656476;
    public static final int OPCODE_656477 = 656477;
    public static final int OPCODE_656478 = 656478;
    public static final int OPCODE_656479 = 656479;
    public static final int OPCODE_656480 = 656480;
    public static final int OPCODE_656486 = 656486;
    public static final int OPCODE_656481 = 656481;
    public static final int OPCODE_656482 = 656482;
    public static final int OPCODE_656483 = 656483;
    public static final int OPCODE_656484 = 656484;
    public static final int OPCODE_656485 = 656485;
    public static final int OPCODE_656488 = 656488;
    public static final int OPCODE_656896 = 656896;
    public static final int OPCODE_656897 = 656897;
    public static final int OPCODE_656899 = 656899;
    public static final int OPCODE_656900 = 656900;
    public static final int OPCODE_656901 = 656901;
    public static final int OPCODE_656902 = 656902;
    public static final int OPCODE_656904 = 656904;
    public static final int OPCODE_656905 = 656905;
    public static final int OPCODE_656912 = 656912;
    public static final int OPCODE_656913 = 656913;
    public static final int OPCODE_656914 = 656914;
    public static final int OPCODE_656915 = 656915;
    public static final int OPCODE_656916 = 656916;
    public static final int OPCODE_656449 = 656449;
    public static final int OPCODE_656450 = 656450;
    public static final int OPCODE_656451 = 656451;
    public static final int OPCODE_656452 = 656452;
    public static final int OPCODE_656453 = 656453;
    public static final int OPCODE_656454 = 656454;
    public static final int OPCODE_656455 = 656455;
    public static final int OPCODE_656456 = 656456;
    public static final int OPCODE_656457 = 656457;
    public static final int OPCODE_656458 = 656458;
    public static final int OPCODE_656459 = 656459;
    public static final int OPCODE_656460 = 656460;
    public static final int OPCODE_656461 = 656461;
    public static final int OPCODE_656462 = 656462;
    public static final int OPCODE_656463 = 656463;
    public static final int OPCODE_656464 = 656464;
    public static final int OPCODE_656465 = 656465;
    public static final int OPCODE_656466 = 656466;
    public static final int OPCODE_656467 = 656467;
    public static final int OPCODE_656468 = 656468;
    public static final int OPCODE_656469 = 656469;
    public static final int OPCODE_656470 = 656470;
    public static final int OPCODE_656471 = 656471;
    public static final int OPCODE_656472 = 656472;
    public static final int OPCODE_656473 = 656473;
    public static final int OPCODE_656474 = 656474;
    public static final int OPCODE_657010 = 657010;
    public static final int OPCODE_657009 = 657009;
    public static final int OPCODE_657008 = 657008;
    public static final int OPCODE_657007 = 657007;
    public static final int OPCODE_657006 = 657006;
    public static final int OPCODE_657005 = 657005;
    public static final int OPCODE_656936 = 656936;
    public static final int OPCODE_656996 = 656996;
    public static final int OPCODE_656937 = 656937;
    public static final int OPCODE_656952 = 656952;
    public static final int OPCODE_656944 = 656944;
    public static final int OPCODE_656953 = 656953;
    public static final int OPCODE_656955 = 656955;
    public static final int OPCODE_657004 = 657004;
    public static final int OPCODE_656945 = 656945;
    public static final int OPCODE_656946 = 656946;
    public static final int OPCODE_656947 = 656947;
    public static final int OPCODE_656948 = 656948;
    public static final int OPCODE_656949 = 656949;
    public static final int OPCODE_656950 = 656950;
    public static final int OPCODE_656951 = 656951;
    public static final int OPCODE_656960 = 656960;
    public static final int OPCODE_656961 = 656961;
    public static final int OPCODE_656962 = 656962;
    public static final int OPCODE_656963 = 656963;
    public static final int OPCODE_656964 = 656964;
    public static final int OPCODE_656917 = 656917;
    public static final int OPCODE_656918 = 656918;
    public static final int OPCODE_656919 = 656919;
    public static final int OPCODE_656920 = 656920;
    public static final int OPCODE_656921 = 656921;
    public static final int OPCODE_656922 = 656922;
    public static final int OPCODE_656923 = 656923;
    public static final int OPCODE_656924 = 656924;
    public static final int OPCODE_656925 = 656925;
    public static final int OPCODE_656928 = 656928;
    public static final int OPCODE_656929 = 656929;
    public static final int OPCODE_656930 = 656930;
    public static final int OPCODE_656931 = 656931;
    public static final int OPCODE_656932 = 656932;
    public static final int OPCODE_656933 = 656933;
    public static final int OPCODE_656934 = 656934;
    public static final int OPCODE_656935 = 656935;
    public static final int OPCODE_657019 = 657019;
    public static final int OPCODE_657018 = 657018;
    public static final int OPCODE_657017 = 657017;
    public static final int OPCODE_657016 = 657016;
    public static final int OPCODE_657015 = 657015;
    public static final int OPCODE_657014 = 657014;
    public static final int OPCODE_657013 = 657013;
    public static final int OPCODE_657012 = 657012;
    public static final int OPCODE_657011 = 657011;
    public static final int OPCODE_656988 = 656988;
    public static final int OPCODE_656989 = 656989;
    public static final int OPCODE_656990 = 656990;
    public static final int OPCODE_269092447 = 269092447;
    public static final int OPCODE_269092448 = 269092448;
    public static final int OPCODE_656994 = 656994;
    public static final int OPCODE_656993 = 656993;
    public static final int OPCODE_656998 = 656998;
    public static final int OPCODE_656999 = 656999;
    public static final int OPCODE_657000 = 657000;
    public static final int OPCODE_657001 = 657001;
    public static final int OPCODE_657002 = 657002;
    public static final int OPCODE_656954 = 656954;
    public static final int OPCODE_657020 = 657020;
    public static final int OPCODE_657021 = 657021;
    public static final int OPCODE_657022 = 657022;
    public static final int OPCODE_657027 = 657027;
    public static final int OPCODE_657025 = 657025;
    public static final int OPCODE_657026 = 657026;
    public static final int OPCODE_657024 = 657024;
    public static final int OPCODE_657152 = 657152;
    public static final int OPCODE_657153 = 657153;
    public static final int OPCODE_657154 = 657154;
    public static final int OPCODE_657155 = 657155;
    public static final int OPCODE_657156 = 657156;
    public static final int OPCODE_657157 = 657157;
    public static final int OPCODE_656965 = 656965;
    public static final int OPCODE_656997 = 656997;
    public static final int OPCODE_656966 = 656966;
    public static final int OPCODE_656967 = 656967;
    public static final int OPCODE_656968 = 656968;
    public static final int OPCODE_656969 = 656969;
    public static final int OPCODE_656970 = 656970;
    public static final int OPCODE_656971 = 656971;
    public static final int OPCODE_656972 = 656972;
    public static final int OPCODE_656995 = 656995;
    public static final int OPCODE_656973 = 656973;
    public static final int OPCODE_656975 = 656975;
    public static final int OPCODE_656976 = 656976;
    public static final int OPCODE_656974 = 656974;
    public static final int OPCODE_656977 = 656977;
    public static final int OPCODE_656978 = 656978;
    public static final int OPCODE_657003 = 657003;
    public static final int OPCODE_656979 = 656979;
    public static final int OPCODE_656898 = 656898;
    public static final int OPCODE_656980 = 656980;
    public static final int OPCODE_656981 = 656981;
    public static final int OPCODE_656982 = 656982;
    public static final int OPCODE_656983 = 656983;
    public static final int OPCODE_656984 = 656984;
    public static final int OPCODE_656985 = 656985;
    public static final int OPCODE_656987 = 656987;
    public static final int OPCODE_657158 = 657158;
    public static final int OPCODE_657159 = 657159;
    public static final int OPCODE_657160 = 657160;
    public static final int OPCODE_657161 = 657161;
    public static final int OPCODE_657162 = 657162;
    public static final int OPCODE_657163 = 657163;
    public static final int OPCODE_657164 = 657164;
    public static final int OPCODE_657165 = 657165;
    public static final int OPCODE_657166 = 657166;
    public static final int OPCODE_657167 = 657167;
    public static final int OPCODE_657168 = 657168;
    public static final int OPCODE_657169 = 657169;
    /**
     * These values match literals used in registerAll (for example 268763156 for
     * SetPositionHandler), so both spellings produce the same registry key.
     */
    public static final int OPCODE_268435456 = 268435456;
    public static final int OPCODE_268763142 = 268763142;
    public static final int OPCODE_268697603 = 268697603;
    public static final int OPCODE_268763156 = 268763156;
    public static final int OPCODE_268501005 = 268501005;
    public static final int OPCODE_268501002 = 268501002;
    public static final int OPCODE_65538 = 65538;
    public static final int OPCODE_285278229 = 285278229;
    public static final int OPCODE_268435489 = 268435489;
    /**
     * Holds 0 from construction until register assigns a code, and every packet helper below reads
     * it. It is public and writable, and the last register call on an instance decides its value.
     */
    public int messageId;


    /**
     * Does nothing, so a new subclass instance has messageId 0 and is absent from registry until
     * register is called on it.
     */
    protected ProtocolMessage() {
    }

    /**
     * Must run before any lookup in registry, since the map starts empty and only this method
     * fills it. The codes bound here are all distinct, so a single run logs no collision. A second
     * call would build fresh instances, and every put would find the earlier one. Each code would
     * then log a fatal entry while the new instance silently replaces the old. The order of the
     * lines does not affect lookups, only which handler wins if two lines ever share a code.
     */
    public static final void registerAll() {
        new VipShopRefresh().register(OPCODE_269156353);
        new PlayerLoginHandler().register(OPCODE_1704455);
        new PetSceneHandler().register(OPCODE_1704474);
        new PlayerLeaveHandler().register(OPCODE_269484033);
        // A literal rather than a named constant; the value equals OPCODE_268763156, so the key is
        // the same either way.
        new SetPositionHandler().register(268763156);
        new QuestGuideHandler().register(268501005);
        new BattleOperateHandler().register(268501002);
        new NoopHandler().register(65538);
        new StateChangeHandler().register(285278229);
        new ClearTagHandler().register(269156359);
        new StartQuestHandler().register(269156360);
        new MoveToTargetHandler().register(657027);
        new RoleNameHandler().register(OPCODE_655660);
        new BattleStartAction().register(OPCODE_655668);

        // Six consecutive codes, 655376 through 655381, each bound to its own handler. All of
        // these use the constants, so changing one of those values moves the binding with it.
        new ItemDropAction().register(OPCODE_655376);
        new QuestAcceptAction().register(OPCODE_655377);
        new QuestCancelAction().register(OPCODE_655378);
        new TeleportAction().register(OPCODE_655379);
        new EmptyResultAction().register(OPCODE_655380);
        new QuestStepAction().register(OPCODE_655381);
        // 655392 and the lines below pass raw numbers; each also exists as an OPCODE_ constant of
        // the same value.
        new NpcInteraction().register(655392);
        new ChestInteraction().register(268435489);
        new QuestStateAction().register(1048578);
        new FlagAction().register(269484035);
        // Code 4 is the only single-digit key here. It is registered like the rest, so a lookup
        // must use the Integer 4 to find SceneChangeHandler.
        new SceneChangeHandler().register(4);

        new SkillOpenAction().register(OPCODE_655409);
        new SkillUpHandler().register(OPCODE_655410);

        // StoreBuy and StoreSell take adjacent codes 656641 and 656642. A new handler placed on
        // either code would replace the store handler and log a fatal collision.
        new StoreBuy().register(OPCODE_656641);
        new StoreSell().register(OPCODE_656642);
        new EnterByStateHandler().register(OPCODE_655652);

        // Bag and equipment handlers bound by literal codes. 656154 for ExchangeEquipHandler sits
        // apart from the 656136–656144 run, so a handler added in that gap will not collide with
        // it.
        new EquipFromBagHandler().register(656136);
        new UnequipHandler().register(656137);
        new ExchangeEquipHandler().register(656154);
        new UseItemHandler().register(656144);
        new BagArrangeHandler().register(656139);

        new SetActiveHandler().register(269091096);

        // The mercenary handlers are not numerically ordered: 656952, 656996 and 656937.
        // BattleEndAction on 269091088 shares this group only by position in the method.
        new MercenaryGodhoodTrainHandler().register(656952);
        new MercenaryDetailHandler().register(656996);
        new MercenaryEvolveHandler().register(656937);
        new BattleEndAction().register(269091088);

        // Horse handlers cover 656960 through 656965, plus 656997 for HorseRideHandler. The lines
        // below register 656965, 656964 and 656963 in descending order, which has no effect since
        // each key is independent.
        new HorseRefreshHandler().register(656960);
        new HorseInfoHandler().register(656961);
        new HorseDismissHandler().register(656962);

        new HorseUnlockHandler().register(656965);
        new HorseNoopHandler().register(656964);
        new HorseLevelUpHandler().register(656963);
        new HorseRideHandler().register(656997);

        // EquipListAction and EnchantAction take 656966 and 656967, right after the horse block's
        // 656965.
        new EquipListAction().register(656966);
        new EnchantAction().register(656967);

        // The pet codes 656973 and 656976 leave 656974 and 656977 between and after them, and
        // those are bound to mercenary-package actions just below. Moving either group by one
        // would collide.
        new PetEmptyAction().register(656973);
        new PetOperate().register(656976);

        new SummonPondAction().register(656974);
        new ItemAction().register(656977);
        new MercenaryHireAction().register(656978);

        new NpcAction().register(657003);

        // VipShopBuy is bound to 657017 before VipShopResponse takes 657016. VipShopRefresh,
        // registered first in the method, uses the constant OPCODE_269156353.
        new VipShopBuy().register(657017);
        new VipShopResponse().register(657016);
        // The last two bindings use the highest codes in the 657xxx range, 657168 and 657169; both
        // also exist as constants.
        new ExitBattleAction().register(657168);
        new LevelUpHandler().register(657169);

    }

    /**
     * Prints SQL INSERT lines to standard output and touches neither registry nor any handler. The
     * loop runs i from 51 to 99 inclusive, which gives 49 lines. Each row's first value is i +
     * 797, the name suffix is i + 1 and the seventh value is 105 - i. For i = 51 that gives 848,
     * SERVER52 and 54; for i = 99 it gives 896, SERVER100 and 6.
     */
    public static void printServerInserts(String[] args) {
        for (int i = 51; i < 100; i++) {
            System.out.println(String.format("INSERT INTO `xiyou` VALUES ('%d', '0', '2', 'SERVER%d', '10.80.1.1', '4', '%d', '');", i + 797, i + 1, 105 - i));
        }

    }

    /**
     * 抽象方法，所有继承 ProtocolMessage 类的实现类，必须实现该方法，来封装数据包
     *
     * @param session                 用户连接 session
     * @param player                  用户的角色
     * @return                        返回封装的数据包
     */
    public abstract Packet createPacket(SessionHolder session, Player player);

    /**
     * Returns null unless a subclass overrides it. A caller that uses this on a handler without an
     * override gets null, not a packet, and must check before sending.
     */
    public Packet createPacketWithArgs(Player player, Object... args) {
        return null;
    }

    /**
     * @param text                   获得的字符串
     * @return                       返回封装的数据包
     */
    public Packet createStringPacket(String text) {

        // Builds a packet stamped with this handler's messageId and the flag byte 1, with the text
        // wrapped by DialogPacket.createPlain as its one part. It differs from createRequestPacket
        // only in that byte. On an instance that has not been registered, the packet carries id 0.
        return new Packet(this.messageId, (byte) 1).addPart(DialogPacket.createPlain(text));

    }

    /**
     * 注册操作码，在启动初始化的时候可以把操作吗都装到 ProtocolMessage 类的 registry map中，后面都可以从registry拿出来用
     * @param packetMessageId        操作码
     */
    public void register(int packetMessageId) {
        // The id is set before the put, so the instance's messageId already matches its new key
        // when a collision is logged. If one instance is registered under code A and then B, both
        // keys map to it, but messageId ends as B. Its helper-built packets then carry B even when
        // looked up through A.
        this.messageId = packetMessageId;
        // HashMap.put returns the value previously stored for the key, or null when the code is
        // new. Here that previous value is cast back to ProtocolMessage for the log message.
        ProtocolMessage oldRegistry = (ProtocolMessage) registry.put(packetMessageId, this);
        if (oldRegistry != null) {
            // The Exception is built only to be passed to Logger2.logFatal, not thrown, so
            // register itself returns normally. By this point put has already replaced the old
            // handler with this one. The message joins the old handler's string form with the new
            // code.
            Logger2.logFatal(new Exception(oldRegistry + "  regged  " + messageId));
        }

    }

    /**
     * 返回操作码
     * @return 操作码
     */
    public int getMessageId() {
        // Returns the same value as the public messageId field: 0 before register, and the most
        // recent code after it.
        return messageId;
    }

    /**
     * @param p  获得的字符串
     * @return  返回封装的数据包
     */
    public Packet createRequestPacket(String p) {
        // Same layout as createStringPacket (messageId, one plain dialog part built from p), but
        // with the flag byte 0. Passing the text through DialogPacket.createPlain keeps both
        // builders encoding text the same way.
        return new Packet(messageId, (byte) 0).addPart(DialogPacket.createPlain(p));
    }

    /**
     * 创建空包
     * @return 空包
     */
    protected Packet createEmptyPacket() {
        // Uses the one-argument Packet constructor, so the packet carries only messageId and no
        // parts. It is protected, so only subclasses and classes in this package can build these
        // code-only replies.
        return new Packet(messageId);
    }
}
