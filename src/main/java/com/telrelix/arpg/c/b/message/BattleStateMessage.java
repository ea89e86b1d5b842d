/*
 * Builds the opcode-58 snapshot of a battle as one unit sees it. write sends a header of mode,
 * view and speed bytes plus the round, then two unit lists, each with a one-byte count, written
 * through writeUnit. battle.isParticipant decides which fighter list is treated as the viewer's
 * side. Each unit's role flag depends on whether it is the viewer, a player, a mercenary on the
 * viewer's team or the stage boss. setSpeed, setFlagL and setFlagK only take effect if called
 * before write.
 */
package com.telrelix.arpg.c.b.message;

import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.actor.Monster;
import com.telrelix.arpg.domain.actor.MonsterGroup;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.battle.Battle;
import com.telrelix.bytes.ByteBuf;
import com.telrelix.util.time.RandomUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Battle state for one viewer: their own side first, sorted, then the other side in
 * random order.
 */
public class BattleStateMessage implements Message2
{
    private short speed;
    private boolean flagK;

    private boolean flagL;

    private Battle battle;
    private BaseUnit viewer;

    public BattleStateMessage(Battle source,BaseUnit target)
    {
        speed = 0;
        this.battle = source;
        this.viewer = target;
        switch(source.getType())
        {
            case DUNGEON:
                break;
            default:
                break;
        }
        speed = 0;

    }

    /**
     * Writes one unit record. It starts with slot and active byte, then a byte that is 0 for
     * persistent units and type code 24 and 1 otherwise, then name, tag, role flag, monster kind
     * and HP values, and ends with the rank bytes, default type and kind.
     */
    public static void writeUnit(ByteBuf buf,BaseUnit unit,byte slot,byte flag,byte monsterKind,byte hpStyle,boolean hpType)
    {
        buf.putByte(slot);
        buf.putByte((byte) (unit.getEffects().isActive() ? 1 : 0));
        buf.putByte((byte) ((unit.isPersistent() || unit.getTypeCode() == 24) ? 0 : 1));
        buf.putString(unit.getName());
        buf.putString(unit.getTag());
        buf.putByte(flag);
        // The HP style byte is present only when the flag is 3, so the record's length depends on
        // the flag.
        if(flag == 3)
        {
            buf.putByte(hpStyle);
        }
        buf.putByte(monsterKind);
        int maxhp = unit.getAttributes().getAttribute(AttributeType.MAXHP);
        buf.putInt(maxhp);
        // When hpType is true, current HP is sent as max HP; both calls in write pass false.
        if(hpType)
        {
            buf.putInt(maxhp);
        }
        else
        {
            buf.putInt(unit.getAttributes().getHitPoints());
        }
        buf.putByte(unit.getEffects().getRage());
        buf.putString(unit.getDescription());
        buf.putInt(unit.getGroupId());
        // Every persistent unit must be a Player, because it is cast here to read faction, VIP
        // level and VIP round.
        if(unit.isPersistent())
        {
            Player p = (Player) unit;
            buf.putByte(p.getFaction());
            buf.putByte(p.getVipCharge().getVipLevel());
            buf.putByte(p.getVipCharge().getVipRound());
        }
        else
        {
            buf.putByte((byte) 0);
            // Non-players write 0, then quality+1 for type code 5 (cast to Mercenary) or 0, then
            // 0. This keeps the same three bytes as the player branch; for example, quality 3
            // writes 4.
            if(unit.getTypeCode() == 5)
            {
                buf.putByte((byte) (((Mercenary) unit).getQuality() + 1));
            }
            else
            {
                buf.putByte((byte) 0);
            }

            buf.putByte((byte) 0);
        }
        buf.putByte(unit.getDefaultType());
        buf.putByte(unit.getKind());

    }

    /**
     * Role flags passed to writeUnit. FLAG_NONE (-1) remains when no rule in write matches a unit.
     */
    public static final byte FLAG_0 = 0;
    public static final byte FLAG_1 = 1;
    public static final byte FLAG_2 = 2;
    public static final byte FLAG_5 = 5;
    public static final byte FLAG_3 = 3;
    public static final byte FLAG_4 = 4;
    public static final byte FLAG_6 = 6;
    public static final byte FLAG_NONE = -1;

    @Override
    public short getOpcode()
    {
        return OPCODE_58;
    }

    @Override
    public void write(ByteBuf buf)
    {
        buf.putShort(getOpcode());
        int modeIndex = 0;
        // A battle ready to advance writes byte 0 followed by the short 5. Otherwise it writes
        // byte 1 and no short.
        if(battle.isReadyToAdvance())
        {
            modeIndex = 0;
        }
        else
        {
            modeIndex = 1;
        }
        buf.putByte((byte) (modeIndex != 0 ? 1 : 0));
        if(modeIndex == 0)
        {
            buf.putShort((short) 5);
        }
        // flagL selects 2 instead of 0 for this byte.
        if(!flagL)
        {
            buf.putByte((byte) 0);
        }
        else
        {
            buf.putByte((byte) 2);
        }
        if(viewer.isPersistent())
        {
            buf.putByte((byte) 0);
        }
        else
        {
            buf.putByte((byte) 0);
        }
        // 1 when the viewer's weight is 6 or more.
        buf.putByte((byte) (viewer.getWeight() >= 6 ? 1 : 0));
        buf.putByte((byte) (viewer.getEffects().isActive() ? 1 : 0));
        buf.putShort(speed);
        buf.putByte((byte) battle.getRound());
        List as = null;
        List bs = null;
        // A participating viewer sees the left fighters as its own list; any other viewer sees the
        // right fighters first.
        if(battle.isParticipant(viewer))
        {
            as = battle.getLeftFighters();
            bs = battle.getRightFighters();
        }
        else
        {
            as = battle.getRightFighters();
            bs = battle.getLeftFighters();
        }
        // The list is copied before sorting, so the battle's own list order is left unchanged.
        List<BaseUnit> lt = new ArrayList<>(as);
        Collections.sort(lt,new StateOrderComparator(this));
        buf.putByte((byte) lt.size());
        for(BaseUnit unit : lt)
        {
            // The viewer and type code 24 get flag 0, other persistent units 2, and mercenaries 1
            // if their team is the viewer, else 5. Anything else keeps -1.
            byte flag = FLAG_NONE;
            if(unit == viewer || unit.getTypeCode() == 24)
            {
                flag = FLAG_0;
            }
            else if(unit.isPersistent())
            {
                flag = FLAG_2;
            }
            else if(unit.getTypeCode() == 5)
            {
                Mercenary m = (Mercenary) unit;
                boolean isTeam = (m.getTeam() == viewer);
                flag = isTeam ? FLAG_1 : FLAG_5;
            }
            // In a ready battle, a type-4 unit whose English name is "scriptsx" overrides that
            // flag. It gets 1 when the left side has fewer than 6 fighters and 5 otherwise; type 4
            // must be a Monster for the cast.
            if(battle.isReady() && unit.getTypeCode() == 4 && ((Monster) unit).getEnName().equals("scriptsx"))
            {
                flag = battle.getLeftFighters().size() < 6 ? FLAG_1 : FLAG_5;
            }

            writeUnit(buf,unit,battle.slotOf(unit),flag,(byte) 0,(byte) 0,false);
        }
        List<BaseUnit> up = new ArrayList<>(bs);
        // The shuffled copy uses RandomUtil's generator, so the other side's order can differ
        // between sends without reordering the battle's list.
        Collections.shuffle(up,RandomUtil.getRandom());
        buf.putByte((byte) up.size());
        for(BaseUnit unit : up)
        {
            byte flag = FLAG_NONE;
            byte hptype = 0;
            // Persistent units and type code 24 get flag 4, type codes 5 and 10 get 6, and the
            // rest keep -1.
            if(unit.isPersistent() || unit.getTypeCode() == 24)
            {
                flag = FLAG_4;
            }
            else if(unit.getTypeCode() == 5 || unit.getTypeCode() == 10)
            {
                flag = FLAG_6;
            }
            // A unit on the stage's boss seat gets flag 3 regardless of the rules above. The
            // stage's HP UI value is then sent as its HP style byte.
            MonsterGroup mg = battle.getStage();
            if(mg != null && unit.getEffects().getSeat() == mg.getBoss())
            {
                hptype = mg.getHpui();
                flag = FLAG_3;
            }
            byte monsterKind = 0;
            // Unless flagK is set, type-4 units send their template's unique id, cast to byte, as
            // the monster kind. Every other unit, and the whole first list, sends 0.
            if(!flagK && unit.getTypeCode() == 4)
            {
                monsterKind = (byte) ((Monster) unit).getTemplate().getUniqueId();
            }
            writeUnit(buf,unit,battle.slotOf(unit),flag,monsterKind,hptype,false);
        }

    }

    public void setSpeed(short speed)
    {
        this.speed = speed;
    }

    public void setFlagL(boolean flagL)
    {
        this.flagL = flagL;
    }

    /**
     * The cast only succeeds when the viewer is a Player.
     */
    public Player getPlayer()
    {
        return ((Player) viewer);
    }

    public void setFlagK(boolean flagK)
    {
        this.flagK = flagK;
    }

}
