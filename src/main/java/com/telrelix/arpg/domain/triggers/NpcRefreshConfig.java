/*
 * Base class for a timed NPC display config that NpcTriggerManager creates by reflection and fills
 * from one XML config element through load. load reads the shared fields, turns the npcShowTime
 * window into epoch milliseconds, and hands the semicolon-separated param string to the subclass's
 * subload. The manager then reads getShowStartTime and getShowEndTime to schedule the NPC's state
 * changes and keys the config by getNpcId.
 */
package com.telrelix.arpg.domain.triggers;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.XmlUtil;

import java.sql.Timestamp;

import org.w3c.dom.Element;

public abstract class NpcRefreshConfig {// npcRefreshConfig 按类加载
	int id;
	String npcId;// 配置的npcId

	String buttonName;
	String title;
	String desc;
	short level;

	long showStartTime;
	long showEndTime;

	/**
	 * Default visibility check: always returns the shared TRUE_RESULT instance, whatever the
	 * player or flags.
	 */
	public TriggerResult canSee(Player player, Object... flag) {
		return TriggerResult.TRUE_RESULT;
	}

	public String getNpcId() {
		return npcId;
	}

	public void setId(int idCounter) {
		this.id = idCounter;
	}

	public void setShowStartTime(long showStartTime) {
		this.showStartTime = showStartTime;
	}

	public abstract void execute(Player player, Packet packet, Object... flags);

	public void setNpcId(String npcId) {
		this.npcId = npcId;
	}

	public void load(Element e) {
		this.id = Integer.parseInt(XmlUtil.getString(e, "id"));
		this.npcId = XmlUtil.getString(e, "npcId");
		this.buttonName = XmlUtil.getString(e, "buttonName");

		// npcShowTime must hold a start and an end separated by ';', each in Timestamp.valueOf
		// form, such as "2020-01-01 10:00:00"; fewer than two parts or a malformed part throws out
		// of load.
		String[] times = XmlUtil.getString(e, "npcShowTime").split("\\;");
		level = Short.parseShort(XmlUtil.getString(e, "level"));

		showStartTime = Timestamp.valueOf(times[0]).getTime();
		showEndTime = Timestamp.valueOf(times[1]).getTime();

		title = XmlUtil.getString(e, "title");
		desc = XmlUtil.getString(e, "desc");

		desc = new TableBuilder().build(desc, null).toString();

		String param = XmlUtil.getString(e, "param");
		// param is trimmed before splitting, so surrounding whitespace does not reach the first or
		// last entry that the subclass parses.
		this.subload(param.trim().split("\\;"));
	}

	public void setLevel(short level) {
		this.level = level;
	}

	public abstract void subload(String[] params);

	public String getButtonName() {
		return this.buttonName;
	}

	public void setShowEndTime(long showEndTime) {
		this.showEndTime = showEndTime;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public long getShowStartTime() {
		return showStartTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getShowEndTime() {
		return showEndTime;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public short getLevel() {
		return level;
	}

}
