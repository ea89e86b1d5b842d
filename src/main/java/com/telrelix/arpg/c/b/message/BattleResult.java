/*
 * One entry in a battle-end record, written by BattleEndMessage as a kind byte followed by a body
 * that depends on the kind. The constructor fills position, rage, skill ids and flag from a source
 * unit and a skill. The static factories set kinds 3, 4, 5, 6, 7, 9 and 10 and fill only what
 * those bodies need. In write, any kind without its own branch, including 0 and 10, uses the full
 * layout: position, skill id, actor, class, location, rage, flag, then the targets.
 */
package com.telrelix.arpg.c.b.message;

import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.skill.SkillInstance;
import com.telrelix.arpg.net.message.buff.BuffState;
import com.telrelix.bytes.ByteBuf;

import java.util.ArrayList;
import java.util.List;

public class BattleResult
{
    private short skillId;
    private byte sourcePosition;
    private byte sourceRage;
    /**
     * Taken from skill value 15 and kept at 1 or more.
     */
    private byte sourceFlag;
    private SkillInstance skill;
    private BaseUnit source;
    /**
     * Holds BuffState entries for every kind whose body writes targets. The kind 3 and 4 factories
     * leave it null.
     */
    private List targets;
    private short skillActor;
    private byte skillClass;
    private byte skillLocation;
    /**
     * Selects the body layout in write; the constructor sets it to 0.
     */
    private byte kind;

    /**
     * Kind 3 writes just the source position byte after the kind.
     */
    public static BattleResult fromSource(BaseUnit source)
    {
        BattleResult n = new BattleResult(source,null,null);
        n.kind = 3;
        n.sourcePosition = source.getEffects().getPosition();
        return n;
    }

    /**
     * Kind 4 writes the source position, a constant 1, the list size, and bytes 0 and 1 of each
     * entry. Every entry must be a byte[] of length 2 or more.
     */
    public static BattleResult fromSourceWithList(BaseUnit source,List list)
    {
        BattleResult n = new BattleResult(source,null,null);
        n.kind = 4;
        n.sourcePosition = source.getEffects().getPosition();
        n.extraList = list;
        return n;
    }

    /**
     * Kind 5 writes the target count and each BuffState's own write output, with no source or
     * skill fields.
     */
    public static BattleResult fromTargets(List targets)
    {
        BattleResult n = new BattleResult(null,null,null);
        n.kind = 5;
        n.targets = targets;
        return n;
    }

    /**
     * Kind 6 writes, per entry, the category byte, the type id as an int and the level byte.
     */
    public static BattleResult fromDamageTargets(List targets)
    {
        BattleResult n = new BattleResult(null,null,null);
        n.kind = 6;
        n.targets = targets;
        return n;
    }

    /**
     * Kind 9 writes, per entry, the category, the type id, the owner's MAXHP and then the level.
     */
    public static BattleResult fromBuffTargets(List targets)
    {
        BattleResult n = new BattleResult(null,null,null);
        n.kind = 9;
        n.targets = targets;
        return n;
    }

    /**
     * Kind 10 has no branch in write, so it uses the full layout with no source or skill.
     * Position, actor, class, location and rage are 0, the skill id is -1 and the flag is 1,
     * followed by the targets.
     */
    public static BattleResult fromHealTargets(List targets)
    {
        BattleResult n = new BattleResult(null,null,null);
        n.kind = 10;
        n.targets = targets;
        return n;
    }

    /**
     * Kind 7 writes, per entry, the category, the target byte, the type id and the owner's MAXHP.
     */
    public static BattleResult fromStateTargets(List targets)
    {
        BattleResult n = new BattleResult(null,null,null);
        n.kind = 7;
        n.targets = targets;
        return n;
    }

    /**
     * Defaults to an empty list; only fromSourceWithList replaces it.
     */
    private List extraList = new ArrayList(3);

    /**
     * With no skill, skillId stays -1 and sourceFlag stays 1.
     */
    public BattleResult(BaseUnit source,List targets,SkillInstance skill)
    {
        this.sourceFlag = 1;
        this.skillId = -1;
        this.kind = 0;
        this.targets = targets;
        this.source = source;
        if(source != null)
        {
            this.sourcePosition = source.getEffects().getPosition();
            this.sourceRage = source.getEffects().getRage();
        }
        this.skill = skill;
        if(skill != null)
        {
            this.skillActor = skill.getSkill().getActor();
            this.skillClass = skill.getSkill().getSkillClass();
            this.skillLocation = skill.getSkill().getLocation();
            // The skill value is cast to byte before the check. Any result of 0 or below,
            // including values that wrap negative (for example, 200 becomes -56), is raised to 1.
            this.sourceFlag = (byte) skill.getSkillValue((byte) 15);
            this.skillId = (short) skill.getSkillId();
            if(this.sourceFlag <= 0)
            {
                this.sourceFlag = 1;
            }
        }
    }

    public void setDead(boolean value)
    {
    }

    public void setSkillClass(byte value)
    {
        this.skillClass = value;
    }

    public void setSkillActor(short value)
    {
        this.skillActor = value;
    }

    public void setSkillLocation(byte value)
    {
        this.skillLocation = value;
    }

    public static final byte DEFAULT_FLAG = 8;

    /**
     * Changing the kind after construction switches the layout write uses. For example, kind 3 on
     * a constructed result writes only its position.
     */
    public void setKind(byte k)
    {
        this.kind = k;
    }

    public void write(ByteBuf buf)
    {
        // The kind byte always comes first, so it decides which body layout follows.
        buf.putByte(kind);
        if(kind == 3)
        {
            buf.putByte(sourcePosition);
        }
        else if(kind == 4)
        {
            buf.putByte(sourcePosition);
            // The constant 1 sits between the source position and the list count.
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
            // In every target branch the count is the list size cast to one byte, and targets must
            // be non-null.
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
                // MAXHP is read from the state's owner when write runs, not stored, so it reflects
                // the owner's attributes at send time.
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
            // The full layout, used for kind 0 from the constructor and for any kind not matched
            // above.
            buf.putByte(sourcePosition);
            buf.putShort(skillId);
            buf.putShort(skillActor);
            buf.putByte(skillClass);
            buf.putByte(skillLocation);
            buf.putByte(sourceRage);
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
        sb.append("\n\t" + kind + "[").append(source).append("]," + skill).append(',').append(sourcePosition).append(',').append(skillClass).append("," + sourceFlag)
                .append(',').append(sourceRage);
        sb.append("\n\t\t DAMAGE RLTS IS ");
        // Unlike write, toString tolerates a null target list.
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
