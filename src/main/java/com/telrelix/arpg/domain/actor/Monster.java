/*
 * A fighting actor whose stats come from a shared MonsterTemplate. It is built through create,
 * parseXml or copy. Each sets the identity fields and the template, then calls initFromTemplate to
 * fill position, weight, attributes, skills and HP into the components made by update(). Id and
 * weight are read from the template, and name, description and tag fall back to it, so a template
 * must be set before these getters are used.
 */
package com.telrelix.arpg.domain.actor;

import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.loader.GameDataManager;
import com.telrelix.arpg.domain.bag.AttributeContainer;
import com.telrelix.arpg.domain.bag.BuffManager;
import com.telrelix.arpg.domain.bag.PlayerState;
import com.telrelix.arpg.domain.bag.SkillList;
import com.telrelix.arpg.domain.bag.UnitTurn;
import com.telrelix.arpg.domain.stats.HealthPool;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.XmlUtil;

import org.w3c.dom.Element;

public class Monster extends ActorBase implements Cloneable {
	private int score;
	private String tag;
	private String alias;
	private MonsterTemplate template;
	private Area owner = null;
	private boolean special;
	private boolean hidden;
	private Integer gameDataId;
	private HealthPool aiComponent;

	public Monster() {
		// The superclass constructor has already dispatched to this class's update(); this second
		// call replaces those components with fresh ones.
		update();
	}

	public static Monster create(int actorId, String enName, String description, int gameDataId, MonsterTemplate template) {
		Monster monster = new Monster();
		monster.id = actorId;
		monster.enName = enName;
		monster.description = description;
		monster.gameDataId = gameDataId;
		monster.template = template;
		monster.initFromTemplate();
		return monster;
	}

	@Override
	public String getName() {
		return name == null ? template.getAnimation() : name;
	}

	public HealthPool getAiComponent() {
		return aiComponent;
	}

	/**
	 * Needs template to be set. Position comes from level and rank, so parseCommon or copy must
	 * fill those first; the HP percent is set to 100 after the template props are applied.
	 */
	public void initFromTemplate() {
		source.setPosition(level, rank);
		weight = template.getLevel();
		attributes.applyAttributes(template.getMobProps());
		extra.addSkills(template.getSkills());
		attributes.setHpPercent(100);
	}

	/**
	 * Score, tag, alias, owner, hidden and the AI component are not copied and keep their
	 * defaults.
	 */
	public Monster copy() {
		Monster copy = new Monster();
		copy.level = this.level;
		copy.rank = this.rank;
		copy.id = this.id;
		copy.gameDataId = this.gameDataId;
		copy.enName = this.enName;
		copy.name = this.name;
		copy.description = this.description;
		copy.special = this.special;
		copy.template = template;
		copy.initFromTemplate();

		// initFromTemplate placed the copy at the original's level and rank; these lines move it
		// to where the original is now, with its scene and state.
		copy.source.setSceneName(getSource().getSceneName());
		copy.source.setState(getSource().getState());
		copy.source.setPosition(getSource().getX(), getSource().getY());
		// Replaces the name copied above with the template's animation name.
		copy.setName(template.getAnimation());
		return copy;
	}

	public MonsterTemplate getTemplate() {
		return template;
	}

	public String getTag2() {
		return tag == null ? "" : tag;
	}

	public Area getOwner() {
		return owner;
	}

	public int getGameDataId() {
		return gameDataId;
	}

	public boolean isSpecial() {
		return special;
	}

	public boolean isHidden() {
		return hidden;
	}

	/**
	 * First binding wins: a non-null argument is stored only when nothing is bound yet, and the
	 * bound one is returned, so callers should use the return value. A null argument clears the
	 * binding and returns null.
	 */
	public synchronized HealthPool bindAiComponent(HealthPool aiComponent) {
		if (aiComponent == null) {
			this.aiComponent = null;
		} else {
			if (this.aiComponent == null)
				this.aiComponent = aiComponent;
			return this.aiComponent;
		}
		return null;

	}

	@Override
	public String getEnName() {
		return enName;
	}

	public void setTemplate(MonsterTemplate template) {
		this.template = template;
		setName(this.template.getAnimation());
	}

	public void setOwner(Area owner) {
		this.owner = owner;
	}

	public void parseXml(Element obj, Area owner) {
		super.parseCommon(obj);
		gameDataId = Integer.valueOf(XmlUtil.getText(obj, "gameDataId"));
		// An id with no template falls back to the template under 31 and logs the miss, so parsing
		// continues.
		template = GameDataManager.getInstance().getMonster(gameDataId.intValue());
		if (template == null) {
			template = GameDataManager.getInstance().getMonster(31);
			Logger2.logMessage(owner + " 's monster : " + gameDataId
					+ " is null");
		}
		initFromTemplate();

		// Ids 2101, 2102 and 2103 mark the monster special; copy carries this flag over.
		if (gameDataId == 2101 || gameDataId == 2102 || gameDataId == 2103) {
			special = true;
		}
	}

	public void setSpecial(boolean special) {
		this.special = special;
	}

	@Override
	public void update() {
		this.attributes = new AttributeContainer(this);
		this.source = new PlayerState(this);
		this.effects = new UnitTurn(this);
		this.extra = new SkillList(this);
		this.target = new BuffManager(this);
	}

	@Override
	public void parseExtra(Element obj) {
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public int getId() {
		// Returns the template's unique id, not the id field that setActorId or parseCommon
		// writes.
		return template.getUniqueId();
	}

	public void setActorId(int actorId) {
		this.id = actorId;
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public String getDescription() {
		return description == null ? template.getDisplayName() : description;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public short getWeight() {
		return template.getLevel();
	}

	@Override
	public int getTeamPower() {
		return score;
	}

	@Override
	public String getTag() {
		return alias != null ? alias : template.getAttackAnimation();
	}

	@Override
	public void onRemove() {

	}

	@Override
	public byte getTypeCode() {
		return 4;
	}

	@Override
	public boolean isAlive() {
		return this.attributes.getHitPoints() > 0;
	}

	@Override
	public String toString() {
		return new StringBuilder(super.toString()).append(":").append(template)
				.toString();
	}

	@Override
	public int getUnitPower() {
		return score;
	}
}
