/*
 * A scene exit actor: parseXml reads the destination scene, map coordinates and initial state,
 * while the shared actor fields come from parseCommon. copy builds a new Portal field by field,
 * and clone delegates to it.
 */
package com.telrelix.arpg.domain.actor;

import com.telrelix.util.time.XmlUtil;

import org.w3c.dom.Element;

public class Portal extends ActorBase {
	private String scene;
	private short mapX;
	private short mapY;
	private byte initState;

	public String getScene() {
		return scene;
	}

	public short getMapX() {
		return mapX;
	}

	public short getMapY() {
		return mapY;
	}

	/**
	 * The copy keeps the fresh PlayerState from its constructor; no scene or position from the
	 * original's state is carried over.
	 */
	public Portal copy() {
		Portal portal = new Portal();
		portal.level = this.level;
		portal.rank = this.rank;
		portal.id = this.id;
		portal.enName = this.enName;
		portal.description = this.description;

		portal.scene = this.scene;
		portal.mapX = this.mapX;
		portal.mapY = this.mapY;
		portal.title = this.title;
		portal.initState = initState;
		return portal;
	}

	public byte getInitState() {
		return initState;
	}

	@Override
	public String getEnName() {
		return enName;
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void parseExtra(Element obj) {

	}

	public void parseXml(Element obj) {
		scene = XmlUtil.getText(obj, "scene");
		String[] mapCoord = XmlUtil.getText(obj, "mapCoord").split(",");
		// Coordinates are given as "x,y" and scaled by 16, so "3,5" gives 48 and 80, kept as
		// shorts.
		mapX = (short) (Integer.parseInt(mapCoord[0]) * 16);
		mapY = (short) (Integer.parseInt(mapCoord[1]) * 16);
		initState = Byte.parseByte(XmlUtil.getText(obj, "initState"));
		// the configured states 1 and 2 are swapped
		switch (initState) {
		// Values 0 and 3, and any value outside 0 to 3, are kept as read.
		case 0:
			initState = 0;
			break;
		case 1:
			initState = 2;
			break;
		case 2:
			initState = 1;
			break;
		case 3:
			initState = 3;
			break;
		}
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public byte getTypeCode() {
		return 3;
	}
}
