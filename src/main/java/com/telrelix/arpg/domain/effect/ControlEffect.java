/*
 * Decides and applies a crowd-control status of one ControlType on a buff's target. canApply
 * builds a chance, clamps it at zero, records the type on the buff and rolls. apply then adds an
 * owner modifier entry, sets charges and, for POLYMORPH, lowers DAMAGE and DEFEND. remove
 * withdraws the entry and reverses the attribute change.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.skill.Buff;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.actor.Monster;
import com.telrelix.arpg.domain.actor.MonsterGroup;
import com.telrelix.arpg.domain.actor.MonsterTemplate;
import com.telrelix.util.time.RandomUtil;

import java.util.ArrayList;
import java.util.List;

public class ControlEffect extends BaseEffect {
    /**
     * Null after the (String, int) constructor until setType is called; getName, apply, canApply
     * and remove all read it.
     */
    private ControlType type=null;
    public ControlEffect(int id,ControlType type,byte attri) {
        super(id);
        this.type=type;
        attrIndex=attri;
    }
    
    public ControlEffect(String effectName,int effectId){
        super(effectId);
    }
    @Override
    public String getName() {
        return type.toString();
    }
    public void setType(ControlType type) {
        this.type = type;
    }
    public ControlType getType() {
        return type;
    }
    @Override
    public void apply(Buff buff) {
        // Entry code per type: SEAL 5, STUN and CHARMED 4, POLYMORPH 100. EXIT falls to the
        // default and gets -1, which adds no entry; remove maps the same codes.
        int val=4;
        if(canApply(buff)){
            buff.setTag(type.toString());
            switch(type){
            case SEAL:
                val=5;break;
            case STUN:
            case CHARMED:
                break;
            case POLYMORPH:
                val=100;
                break;
                default:val=-1;break;
            }
            if(val>-1){
                buff.getOwnerModifiers().addEntry((byte) val,true);
            }
            // Charges come from key 14 at the skill level, with 0 raised to 1.
            int charges=buff.getEffect().lookupValue(14,buff.getSkillLevel());
            buff.setCharges(charges==0?1:charges);
            if(type==ControlType.POLYMORPH){
                BaseUnit to=buff.getTarget();
                // The key 65 value is subtracted from DAMAGE and DEFEND here and added back in
                // remove at the same skill level, so the two calls cancel.
                int actor=buff.getEffect().lookupValue(65,buff.getSkillLevel());
                List list=new ArrayList(2);
                list.add(new Attribute(AttributeType.DAMAGE,-actor,true));
                list.add(new Attribute(AttributeType.DEFEND,-actor,true));
                to.getAttributes().applyAttributes(list);
            }
        }else{
            // On a failed roll, skills without a stage handler set the owner modifier grade to 3;
            // the tag is set only on success.
            if(buff.getEffect().getStageHandler()==null){
                buff.getOwnerModifiers().setGrade((byte) 3);
            }
        }
    }
    @Override
    public boolean canApply(Buff buff) {
        int val=0;
        boolean effect=false;
        int rate=getAttrValue(buff);
        BaseUnit from=buff.getCaster();
        BaseUnit to=buff.getTarget();
        if(type==ControlType.EXIT){
            // EXIT never applies to persistent targets or type code 24, and no roll is made.
            if(to.isPersistent()||to.getTypeCode()==24){
                return false;
            }
        }
        if(type==ControlType.SEAL){
            val=from.getAttributes().getAttribute(AttributeType.SEAL_CHN);
        }else if(type==ControlType.STUN){
            val=from.getAttributes().getAttribute(AttributeType.STUN_CHN);
        }else{
            // Other types start at 100 for weight below 30 and 0 otherwise, e.g. weight 20 gives
            // 100 and weight 30 gives 0.
            val=to.getWeight()<30?100:0;
            if(to.getTypeCode()==4){
                // the boss of a monster group cannot be controlled
                MonsterGroup group=to.getEffects().getBattlefield().getStage();
                MonsterTemplate m=((Monster)to).getTemplate();
                // The group's boss index picks a template from places, which is compared by
                // identity with this monster's template.
                if(group!=null&&group.getBoss()>-1&&group.getPlaces()[group.getBoss()]==m){
                    val=-100000;
                }
            }
        }
        // The clamp keeps the boss penalty at 0: with rate 50, -100000 + 50 becomes 0 before the
        // roll.
        val+=rate;
        val=val<0?0:val;
        buff.setControlType(type);
        effect=RandomUtil.roll(val);
        return effect;
    }
    @Override
    public void remove(Buff buff) {
        int val=4;
        switch(type){
        case SEAL:
            val=5;break;
        case STUN:
        case CHARMED:
            break;
        case POLYMORPH:
            val=100;
            break;
            default:val=-1;break;
        }
        if(val>0){
            // false withdraws the entry that apply added with true.
            buff.getOwnerModifiers().addEntry((byte) val,false);
        }
        if(type==ControlType.POLYMORPH){
            BaseUnit to=buff.getTarget();
            int actor=buff.getEffect().lookupValue(65,buff.getSkillLevel());
            List list=new ArrayList(2);
            list.add(new Attribute(AttributeType.DAMAGE,actor,true));
            list.add(new Attribute(AttributeType.DEFEND,actor,true));
            to.getAttributes().applyAttributes(list);
        }
    }

}
