package com.telrelix.arpg.c.b.message;

import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.skill.SkillInstance;
import com.telrelix.arpg.net.message.buff.BuffState;
import com.telrelix.bytes.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/**
 * One result entry in a battle packet; kind picks which of the fields write sends, so each factory
 * sets only the fields its kind needs.
 */
public class BattleResult
{
    private short hpValue;
    private byte sourceType;
    private byte sourceLevel;
    private byte sourceFlag;
    private SkillInstance target;
    private BaseUnit source;
    private List targets;
    private short hp;
    private byte flagE;
    private byte flagF;
    private byte kind;

    /**
     * Kind 3 writes just the source type byte after the kind.
     */
    public static BattleResult fromSource(BaseUnit source)
    {
        BattleResult n = new BattleResult(source,null,null);
        n.kind = 3;
        n.sourceType = source.getEffects().getPosition();
        return n;
    }

    /**
     * Each list element must be a byte array of at least two entries; write sends the first two
     * bytes of each.
     */
    public static BattleResult fromSourceWithList(BaseUnit source,List list)
    {
        BattleResult n = new BattleResult(source,null,null);
        n.kind = 4;
        n.sourceType = source.getEffects().getPosition();
        n.extraList = list;
        return n;
    }

    /**
     * Kinds 5, 6, 7, 9 and 10 read targets as BuffState items; a null list makes write throw.
     */
    public static BattleResult fromTargets(List targets)
    {
        BattleResult n = new BattleResult(null,null,null);
        n.kind = 5;
        n.targets = targets;
        return n;
    }

    public static BattleResult fromDamageTargets(List targets)
    {
        BattleResult n = new BattleResult(null,null,null);
        n.kind = 6;
        n.targets = targets;
        return n;
    }

    public static BattleResult fromBuffTargets(List targets)
    {
        BattleResult n = new BattleResult(null,null,null);
        n.kind = 9;
        n.targets = targets;
        return n;
    }

    /**
     * Kind 10 has no branch of its own in write, so it goes through the full default layout with
     * source fields left unset.
     */
    public static BattleResult fromHealTargets(List targets)
    {
        BattleResult n = new BattleResult(null,null,null);
        n.kind = 10;
        n.targets = targets;
        return n;
    }

    public static BattleResult fromStateTargets(List targets)
    {
        BattleResult n = new BattleResult(null,null,null);
        n.kind = 7;
        n.targets = targets;
        return n;
    }

    private List extraList = new ArrayList(3);

    /**
     * With no skill target, hpValue stays -1 and sourceFlag stays 1.
     */
    public BattleResult(BaseUnit source,List targets,SkillInstance target)
    {
        this.sourceFlag = 1;
        this.hpValue = -1;
        this.kind = 0;
        this.targets = targets;
        this.source = source;
        if(source != null)
        {
            this.sourceType = source.getEffects().getPosition();
            this.sourceLevel = source.getEffects().getRage();
        }
        this.target = target;
        if(target != null)
        {
            this.hp = target.getSkill().getActor();
            this.flagE = target.getSkill().getSkillClass();
            this.flagF = target.getSkill().getLocation();
            this.sourceFlag = (byte) target.getSkillValue((byte) 15);
            this.hpValue = (short) target.getSkillId();
            // A skill value of 0 or below is raised to 1, so the written flag is always at least 1
            // when set from a skill.
            if(this.sourceFlag <= 0)
            {
                this.sourceFlag = 1;
            }
        }
    }

    /**
     * Does nothing; the dead state is never stored or written.
     */
    public void setDead(boolean value)
    {
    }

    public void setEndFlag(byte value)
    {
        this.flagE = value;
    }

    public void setHp(short value)
    {
        this.hp = value;
    }

    public void setSkillFlag(byte value)
    {
        this.flagF = value;
    }

    public static final byte DEFAULT_FLAG = 8;

    public void setKind(byte k)
    {
        this.kind = k;
    }

    /**
     * Every count is one byte, so lists over 127 items turn negative and over 255 wrap on the
     * wire.
     */
    public void write(ByteBuf buf)
    {
        buf.putByte(kind);
        if(kind == 3)
        {
            buf.putByte(sourceType);
        }
        else if(kind == 4)
        {
            buf.putByte(sourceType);
            // The constant 1 sits between the source type and the list count.
            buf.putByte((byte) 1);
            buf.putByte((byte) extraList.size());
            for(byte[] mm : (List<byte[]>) extraList)
            {
                buf.putByte(mm[0]);
                buf.putByte(mm[1]);
            }
        }
        else if(kind == 5)
        {
            buf.putByte((byte) targets.size());
            for(BuffState state : (List<BuffState>) targets)
            {
                state.write(buf);
            }
        }
        else if(kind == 6)
        {
            buf.putByte((byte) targets.size());
            for(BuffState state : (List<BuffState>) targets)
            {
                buf.putByte(state.getCategory());
                buf.putInt(state.getTypeId());
                buf.putByte(state.getLevel());
            }
        }
        else if(kind == 7)
        {
            buf.putByte((byte) targets.size());
            for(BuffState state : (List<BuffState>) targets)
            {
                buf.putByte(state.getCategory());
                buf.putByte(state.getTarget());
                buf.putInt(state.getTypeId());
                buf.putInt(state.getOwner().getAttributes().getAttribute(AttributeType.MAXHP));
            }
        }
        else if(kind == 9)
        {
            buf.putByte((byte) targets.size());
            for(BuffState state : (List<BuffState>) targets)
            {
                buf.putByte(state.getCategory());
                buf.putInt(state.getTypeId());
                buf.putInt(state.getOwner().getAttributes().getAttribute(AttributeType.MAXHP));
                buf.putByte(state.getLevel());
            }
        }
        else
        {
            // Default layout used for kind 0, kind 10 and any unknown kind; targets must be
            // non-null here.
            buf.putByte(sourceType);
            buf.putShort(hpValue);
            buf.putShort(hp);
            buf.putByte(flagE);
            buf.putByte(flagF);
            buf.putByte(sourceLevel);
            buf.putByte(sourceFlag);
            buf.putByte((byte) targets.size());
            for(BuffState state : (List<BuffState>) targets)
            {
                state.write(buf);
            }
        }
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer(2048);
        sb.append("\n\t" + kind + "[").append(source).append("]," + target).append(',').append(sourceType).append(',').append(flagE).append("," + sourceFlag)
                .append(',').append(sourceLevel);
        sb.append("\n\t\t DAMAGE RLTS IS ");
        if(targets != null)
        {
            for(BuffState state : (List<BuffState>) targets)
            {
                sb.append("\n\t\t\t").append(state.toString());
            }
        }
        return sb.toString();
    }

}
