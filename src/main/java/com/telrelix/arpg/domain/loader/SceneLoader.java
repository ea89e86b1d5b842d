/*
 * Loads scene definitions from world.xml plus a fixed scene config file, and keeps them in an
 * eagerly created singleton keyed by file name and by show name. loadAll reads the config first to
 * learn each scene's kind. It then builds an Area or an AreaTemplate for each scene according to
 * that kind, and reads the config again so sizes and music reach the scenes that now exist. Last,
 * it fills the shared set of scene names from a fixed file. The query methods classify scene names
 * as zc, scripted or normal.
 */
package com.telrelix.arpg.domain.loader;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.area.AreaTemplate;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.XmlUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class SceneLoader implements GameServices {
    public static final String WORLD_PATH = "world.xml";
    public static final String WORLD_MAP_PATH = "world_map.xml";
    public static final String SCENE_CONFIG_PATH = "sceneconfig.xml";

    private static SceneLoader INSTANCE = new SceneLoader();

    /**
     * A fixed-size list from Arrays.asList, so contains works but add or remove throws.
     */
    public static final List ZC_SCENE_NAMES = Arrays.asList(
            new String[]{"", "zc_alc", "zc_ca", "zc_bxg", "zc_ccg", "", ""});

    /**
     * Keyed by Area.getFileName. The maps are never cleared, so a reload overwrites entries with
     * the same key and keeps the rest.
     */
    private HashMap scenesByName = new HashMap();
    /**
     * Keyed by Area.getShowName.
     */
    private HashMap scenesById = new HashMap();

    private SceneLoader() {
    }

    public static SceneLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores phylum and returns the scene filed under "mszh", or null before loadScenes has run.
     */
    public Area getDefaultScene(byte phylum) {
        return (Area) this.scenesByName.get("mszh");
    }

    public List findRoute(Player player, Area map, Area vector, int tx, int ty) {
        return null;
    }

    public void loadAll(String xmlPath) {
        // On a first load, the first loadSceneConfig call runs before any scene exists, so it only
        // yields the kind map; the second call applies width, height and music to the scenes just
        // built.
        loadScenes(xmlPath, loadSceneConfig());
        loadSceneConfig();
        loadUnfreshMonsterScenes();
    }

    /**
     * A missing kind defaults to 0 and is logged, and "hd_jh" is forced to 3 as in
     * loadSceneConfig. Kinds 1 and 3 become AreaTemplate and all others plain Area. Any exception
     * ends the loop, keeping the scenes stored so far.
     */
    public void loadScenes(String xmlPath, HashMap config) {
        try {
            Element doc = XmlUtil.parsePath(xmlPath + "world.xml").getDocumentElement();
            Element[] mapsNeedLoad = XmlUtil.getChildElements(doc, "Scene");

            for (Element map : mapsNeedLoad) {
                String name = XmlUtil.getString(map, "name");
                Byte kindObj = (Byte) config.get(name);
                if (kindObj == null) {
                    kindObj = Byte.valueOf((byte) 0);
                    Logger2.logMessage("NONE CONFIG OF SCENE " + name);
                }
                if (name.equals("hd_jh")) {
                    kindObj = Byte.valueOf((byte) 3);
                }
                Area m = null;
                boolean onWorld = (kindObj.byteValue() == 1) || (kindObj.byteValue() == 3);
                if (onWorld)
                    m = new AreaTemplate();
                else {
                    m = new Area();
                }
                m.load(map);
                this.scenesByName.put(m.getFileName(), m);
                this.scenesById.put(m.getShowName(), m);
                m.setKind(kindObj.byteValue());
            }
        } catch (Exception e) {
            Logger2.logError("loadAllScenes is error.", e);
        }
    }

    public void loadUnfreshMonsterScenes() {
        try {
            // Read from a fixed path, not from the base path given to loadAll.
            String file = "res/unfreshmonsterscenes.xml";
            Element doc = XmlUtil.parsePath(file).getDocumentElement();
            String value = XmlUtil.getString(doc, "scenes");
            // Cleared only after the file has parsed, so a failed read keeps the old names. Names
            // are not trimmed: "a, b" stores "a" and " b".
            GameConstants.EMPTY_LOOKUP_SET.clear();
            String[] names = value.split("\\,");
            for (String name : names)
                GameConstants.EMPTY_LOOKUP_SET.add(name);
        } catch (Exception e) {
            Logger2.logFatal(e);
        }
    }

    /**
     * Requires loadScenes first. Each Scene element's name attribute is looked up in scenesByName,
     * and the result is passed with the element to GameDataManager.loadSceneActors.
     */
    public void loadSceneDetails(String xmlPath) {
        try {
            Element doc = XmlUtil.parsePath(xmlPath + "world.xml").getDocumentElement();
            Element[] mapsNeedLoad = XmlUtil.getChildElements(doc, "Scene");

            for (Element map : mapsNeedLoad) {
                String name = XmlUtil.getString(map, "name");
                Area m = getSceneByName(name);
                GameDataManager.getInstance().loadSceneActors(m, map);
            }
        } catch (Exception e) {
            Logger2.logError("loadAllScenes is error.", e);
        }
    }

    public Area getSceneByName(String name) {
        return (Area) this.scenesByName.get(name);
    }

    /**
     * Refreshes only kind 0 scenes. initDynamicScenes covers kind 1, so kind 3 and any other kind
     * are refreshed by neither.
     */
    public void initStaticScenes() {
        for (Area item : (Collection<Area>) this.scenesByName.values())
            if ((item.getKind() == 0))
                item.refreshAll();
    }

    public void initDynamicScenes() {
        for (Area item : (Collection<Area>) this.scenesByName.values())
            if ((item.getKind() == 1))
                item.refreshAll();
    }

    /**
     * A scene counts as scripted when DungeonFailedConfig has an entry under its name.
     */
    public boolean hasScript(String sceneName) {
        return DungeonFailedConfig.getInstance().getEntryByName(sceneName) != null;
    }

    public Map getScenesByName() {
        return this.scenesByName;
    }

    public boolean isZcScene(String sceneName) {
        return ZC_SCENE_NAMES.contains(sceneName);
    }

    public HashMap loadSceneConfig() {
        // Uses a fixed path and ignores the base path given to loadAll.
        File file = new File("res/sceneconfig.xml");
        HashMap scenesKind = new HashMap();
        try {
            Element root = XmlUtil.parseFile(file).getDocumentElement();
            Element[] maps = XmlUtil.getChildElements(root, "config");

            for (Element load : maps) {
                String name = XmlUtil.getString(load, "scene");
                String transX = XmlUtil.getString(load, "transX");
                String transY = XmlUtil.getString(load, "transY");
                // Only the first comma field of transX and transY is used, multiplied by 16 below:
                // transX "40,12" gives width 640.
                String[] _n = transX.split("\\,");
                String[] _m = transY.split("\\,");
                int n = Integer.parseInt(_n[0]);
                int m = Integer.parseInt(_m[0]);
                // A non-numeric value or a missing field throws and stops the loop, so the
                // returned map holds only the entries read before it.
                byte kind = Byte.parseByte(XmlUtil.getString(load, "ScType"));
                scenesKind.put(name, Byte.valueOf(kind));
                if (name.equals("hd_jh")) {
                    scenesKind.put(name, Byte.valueOf((byte) 3));
                }
                // Sizes and music go only to scenes already loaded; on loadAll's first call there
                // are none.
                Area map = getSceneByName(name);
                if (map != null) {
                    map.setWidth(n * 16);
                    map.setHeight(m * 16);
                    map.setTag(XmlUtil.getString(load, "music"));
                }
            }
        } catch (Exception e) {
            Logger2.logFatal(e);
        }
        return scenesKind;
    }

    /**
     * Normal means neither scripted nor listed in ZC_SCENE_NAMES.
     */
    public boolean isNormalScene(String sceneName) {
        return (!hasScript(sceneName)) && (!isZcScene(sceneName));
    }
}
