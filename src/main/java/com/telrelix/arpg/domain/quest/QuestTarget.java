/*
 * Plain holder for a quest target's scene, name and required count, which load fills from XML
 * child elements.
 */
package com.telrelix.arpg.domain.quest;

import com.telrelix.util.time.XmlUtil;

import org.w3c.dom.Element;

/**
 * 目标数据
 */
public class QuestTarget {
	private String scene;
	private String name;
	private int count;

	public String getScene() {
		return this.scene;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public void load(Element element) {
		this.scene = XmlUtil.getChildText(element, "scene");
		this.name = XmlUtil.getChildText(element, "name");
		// A non-numeric count text throws NumberFormatException after scene and name are already
		// assigned.
		this.count = Integer.parseInt(XmlUtil.getChildText(element, "count"));
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return this.count;
	}

	/**
	 * Returns this same instance, not a new object.
	 */
	@Override
	public Object clone() {
		return self();
	}

	public QuestTarget self() {
		return this;
	}
}
