/*
 * Actor read from XML that points at a game-data id and carries a numeric type code plus an
 * optional shared counter. parseExtra reads the id and prints a notice when GameDataManager has no
 * chest rewards for it. copy and clone both go through super.clone and then set the id and type on
 * the result. The isType checks compare the stored type against 18, 19 and 20.
 */
package com.telrelix.arpg.domain.actor;

import com.telrelix.arpg.domain.loader.GameDataManager;
import com.telrelix.util.time.XmlUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;

public class GameDataEntity extends ActorBase {

    private int gameDataId;

    public int getGameDataId() {
        return gameDataId;
    }

    public boolean isType19() {
        return type3 == 19;
    }

    public boolean isType20() {
        return type3 == 20;
    }

    public boolean isType18() {
        return type3 == 18;
    }

    public GameDataEntity copy() {
        GameDataEntity entity = null;
        try {
            // The two setters after the clone put the source's id and type onto the new object.
            entity = (GameDataEntity) super.clone();
            entity.setGameDataId(gameDataId);
            entity.setType(type3);
        } catch (CloneNotSupportedException e) {
            // the copy stays null
        }
        return entity;
    }

    public int getType() {
        return type3;
    }

    private AtomicInteger counter;


    public AtomicInteger getCounter() {
        return counter;
    }

    public void setCounter(AtomicInteger counter) {
        this.counter = counter;
    }


    @Override
    public void parseExtra(Element element) {
        gameDataId = Integer.parseInt(XmlUtil.getChildText(element, "gameDataId"));
        if (GameDataManager.getInstance().getChestRewards(gameDataId) == null) {
            System.out.println(gameDataId + " NOT EXIST!");
        }
    }

    public void setGameDataId(int id) {
        this.gameDataId = id;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public void setType(int type) {
        this.type3 = type;
    }

    private int type3;

    @Override
    public byte getTypeCode() {
        return 18;
    }
}
