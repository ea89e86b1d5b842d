/*
 * Keeps one player's save as a Java-serialized Map in a single file under the app data directory.
 * loadSave first deletes that file when a shared-preferences flag marks it, then seeds a missing
 * file from the bundled asset before reading. saveRole gathers the bag, dungeon and player fields
 * into one "player" map and each mercenary into "mercenary1", "mercenary2" and so on, then
 * overwrites the file. Read and write failures are printed, and readMap returns null for them.
 */
package com.telrelix.arpg.a;

import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.telrelix.arpg.ServerMain;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.common.GameServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSaveStorage implements GameServices {
	private String savePath = null;

	public FileSaveStorage() {
		this.savePath = ServerMain.getDataDirectory() + "thesesave.data";
	}

	/**
	 * Copies with a buffer of size megabytes when more than that is available, and otherwise with
	 * one buffer the size of available(). Both streams are closed in finally. With size 1 and 3 MB
	 * available, each read uses a 1 MB buffer.
	 */
	public static void copyStream(InputStream is, String dst, int size) throws IOException {
		FileOutputStream fos = new FileOutputStream(dst);
		try {
			if (is.available() > size * 0x100000) {
				byte[] buffer = new byte[(size * 0x100000)];
				while (true) {
					int count = is.read(buffer);
					if (count <= 0) {
						return;
					}
					fos.write(buffer, 0, count);
				}
			} else {
				int available = is.available();
				byte[] buffer = new byte[available];
				int count;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
			}
		}finally {
			fos.flush();
			is.close();
			fos.close();
		}
	}

	private void deleteLegacySave() {
		File legacy = new File(this.savePath);
		SharedPreferences sp = ServerMain.appContext.getSharedPreferences("serverdata", 0);
		// Deletes only when the flag equals 1, and clears the flag only after a successful delete,
		// so a failed delete is tried again on the next call.
		if (sp.getInt("serverdatakey", 0) == 1 && legacy.exists()) {
			if (legacy.delete()) {
				sp.edit().remove("serverdatakey").commit();
			}
		}
	}

	public Map loadSave() {
		deleteLegacySave();
		if (!new File(this.savePath).exists()) {
			AssetManager am = ServerMain.appContext.getAssets();
			try {
				copyStream(am.open("res/save.data"), this.savePath, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return readMap(this.savePath);
	}

	public Map loadSaveForId(long id) {
		return loadSaveForSlot(1);
	}

	/**
	 * The id and slot arguments are ignored; every call reads the same file.
	 */
	public Map loadSaveForSlot(int slot) {
		return readMap(this.savePath);
	}

	public void onRoleUpdate(long joyId, int level, String cityName, String name, String faction, byte job,
			String androidId) {
	}

	public boolean hasSave(long joyId) {
		deleteLegacySave();
		// True only when the file exists and deserializes to a non-null map.
		if (new File(this.savePath).exists() && readMap(this.savePath) != null) {
			return true;
		}
		return false;
	}

	public void saveRole(Player p) {
		DataMap dm = new DataMap();
		p.getBag().saveData(dm);
		p.getDungeon().saveData(dm);
		p.saveData(dm);
		Map map = new HashMap();
		map.put("player", dm.getMap());
		List<Mercenary> mers = p.getMercenaries().getMercenaries();
		if (mers != null && mers.size() > 0) {
			int i = 1;
			for (Mercenary mercenary : mers) {
				DataMap save = new DataMap();
				mercenary.saveData(save);
				map.put("mercenary"+ i , save.getMap());
				i++;
			}
		}
		writeObject(this.savePath, map);
	}

	public Map readMap(String path) {
		Map m = null;
		try {
			ObjectInputStream si = new ObjectInputStream(new FileInputStream(path));
			m = (Map) si.readObject();
			si.close();
			return m;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void writeObject(String path, Object o) {
		try {
			File file = new File(path);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			ObjectOutputStream ou = new ObjectOutputStream(new FileOutputStream(file));
			ou.writeObject(o);
			ou.flush();
			ou.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
