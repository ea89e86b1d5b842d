/*
 * One step of a quest's route, read from an XML element whose name ends in the node digit. Node1
 * keeps only its NPC text. Later nodes parse an npc or target spec, either as a numbered entry
 * starting with "--" or as an object looked up in a scene from SceneLoader. That object's details
 * fill the NPC fields. Text getters fall back to a fixed placeholder text when no text was set.
 */
package com.telrelix.arpg.domain.quest2;

import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.loader.SceneLoader;
import com.telrelix.arpg.domain.actor.ActorBase;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.XmlUtil;

import org.w3c.dom.Element;

public class QuestNode {
	private String npcName;
	private String sceneName;
	private String sceneId;
	private int npcLevel;
	private int npcId;
	private boolean isSeekPath;
	private String text;
	private String rawText;
	private String targetScene;
	private String tag = "zxxzdj";
	private short flag = -1;
	private boolean hidden = false;

	private byte nodeIndex = -1;
	private String description;

	public String getDescription() {
		return description;
	}

	public void load(Element element, int qpId) throws Exception {
		// The last character of the element name picks the child names, so Node2 reads npc2 and
		// scene2.
		char nodeNum = element.getNodeName().charAt(element.getNodeName().length() - 1);
		String npcString = XmlUtil.getChildText(element, "npc" + nodeNum);
		String sceneString = XmlUtil.getChildText(element, "scene" + nodeNum);

		if (element.getNodeName().equals("Node1")) {
			this.hidden = false;
			this.text = npcString;
			this.sceneName = sceneString;
			this.rawText = this.text;
			this.text = new TableBuilder().append(this.text).toString();

		} else {
			String targetString = XmlUtil.getChildText(element, "target");

			// When all three texts are empty, every default stays. The npc text wins over target.
			// Either one is split on ';' and needs at least two parts, and a second part of "1"
			// turns on path seeking.
			if (!sceneString.equals("") || !npcString.equals("") || !targetString.equals("")) {
				String[] parts;
				String npcName;

				if (!npcString.isEmpty()) {
					parts = npcString.split("\\;");
				} else {
					parts = targetString.split("\\;");
				}
				npcName = parts[0];

				if (parts[1].equals("1")) {
					this.isSeekPath = true;
				}

				// Parts three and four, when present, set the tag and flag. A flag of -1 marks the
				// node hidden, which also keeps the tag from being replaced by the object's
				// subtitle below.
				if (parts.length > 2) {
					this.tag = parts[2];
					this.flag = Short.parseShort(parts[3]);
					if (this.flag == -1) {
						this.hidden = true;
					}
				}

				// For example "--12ab;Talk" gives node index 12 and text Talk, with no scene
				// lookup, so sceneId stays unset. Byte.parseByte throws when no digit follows or
				// the number is over 127.
				if (npcName.startsWith("--")) {
					// leading digits after "--" give the node index
					StringBuffer numStr = new StringBuffer(3);
					for (char c : npcName.substring(2).toCharArray()) {
						if (Character.isDigit(c)) {
							numStr.append(c);
						} else {
							break;
						}
					}
					this.nodeIndex = Byte.parseByte(numStr.toString());
					this.text = parts[1];
					this.targetScene = sceneString;
				} else {

					Area scene = SceneLoader.getInstance().getSceneByName(sceneString);

					if (scene == null) {
						throw new Exception("cn scene[" + nodeNum + "] name[" + sceneString + "] is null...");
					}
					ActorBase object;
					// Path-seeking nodes search with findAnyTarget, the others with findObject.
					if (!isSeekPath) {
						object = scene.findObject(npcName);
					} else {
						object = scene.findAnyTarget(npcName);
					}

					this.sceneName = scene.getFileName();
					this.sceneId = scene.getShowName();
					// A missing object is only logged, and the NPC fields keep their defaults.
					if (object == null) {

						Logger2.logMessage("任务" + qpId + "没有任何寻路NPC相关！");
					} else {

						if (!this.hidden) {
							this.tag = object.getSubtitle();
							
						}

						this.npcLevel = object.getLevel();
						this.npcId = object.getId();
						this.description = object.getEnName();
						this.npcName = object.getDescription();
					}
				}
			}
		}
	}

	/**
	 * Numbered nodes, those with an index above 0, show the CLICK hint instead of an NPC name.
	 */
	public String getNodeLabel() {
		return this.nodeIndex > 0 ? GameHints.getHint("CLICK") : this.npcName;
	}

	public String getSceneId() {
		return this.sceneId;
	}

	public String getText() {
		return this.text == null ? new TableBuilder().append("当前任务状态没描述").toString() : this.text;
	}

	public String getRawText() {
		return this.rawText == null ? "当前任务状态没描述" : this.rawText;
	}

	public String getSceneName() {
		return this.sceneName;
	}

	public int getNpcLevel() {
		return npcLevel;
	}

	public int getNpcId() {
		return npcId;
	}

	public boolean isSeekPath() {
		return isSeekPath;
	}

	public String getTag() {
		return tag;
	}

	public short getFlag() {
		return flag;
	}

	public boolean isHidden() {
		return hidden;
	}

	public byte getNodeIndex() {
		return nodeIndex;
	}

	public String getTargetScene() {
		return targetScene;
	}
}
