/*
 * Holds a code and its description, filled either by load from the element's "code" and "desc"
 * attributes through XmlUtil.getAttr or by the setters.
 */
package com.telrelix.arpg.domain.activity;

import com.telrelix.util.time.XmlUtil;

import org.w3c.dom.Element;

public class ActivityCode {
	private String code;
	private String description;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void load(Element element) {
		this.code = XmlUtil.getAttr(element, "code");
		this.description = XmlUtil.getAttr(element, "desc");
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
