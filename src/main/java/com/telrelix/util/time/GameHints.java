package com.telrelix.util.time;

import com.telrelix.arpg.ServerMain;
import com.telrelix.arpg.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The hint texts the server shows players, read from the asset res/hints.properties (UTF-8,
 * key=text, java.util.Formatter placeholders for the arguments).
 */
public class GameHints {
	private static Properties hints = new Properties();

	/**
	 * Reads res/hints + suffix + .properties. Without reload, hints already loaded are kept. On a
	 * read error the old hints stay.
	 */
	public static void loadHints(boolean reload, String suffix) {
		// An empty set counts as not loaded, so a load that read an empty file is tried again.
		if (!reload && !hints.isEmpty()) {
			return;
		}
		// Loads into a new set and swaps it in only on success, so a failed read keeps the old
		// hints whole.
		Properties loaded = new Properties();
		// e.g. suffix "_en" reads res/hints_en.properties.
		try (Reader in = new InputStreamReader(ServerMain.openAsset("res/hints" + suffix + ".properties"), StandardCharsets.UTF_8)) {
			loaded.load(in);
			hints = loaded;
		} catch (IOException e) {
			Logger2.logError("load hints error", e);
		}
	}

	/** The text for the key, formatted with the arguments if any; an unknown key gives the key itself. */
	public static String getHint(String key, Object... args) {
		String text = hints.getProperty(key, key);
		// Without arguments the text is returned raw, so a lone % in it does not throw.
		return args.length == 0 ? text : String.format(text, args);
	}

	public static String getFormattedHint(String key, Object... args) {
		// Always formats, even without arguments: "%%" becomes "%" and a lone % throws
		// IllegalFormatException.
		return String.format(hints.getProperty(key, key), args);
	}

	/** Logs and returns the loader's status line for the file. */
	public static String logFileStatus(File file, boolean success) {
		// e.g. "load res/x.xml ok".
		String status = "load " + file.getPath() + (success ? " ok" : " failed");
		Logger2.logMessage(status);
		return status;
	}
}
