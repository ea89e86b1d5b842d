/*
 * Stand-in for the Norvofen account SDK: its device helpers.
 */
package com.norvofen.union.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Util {

	/** A random id made on the first call and kept in the app's preferences, so it stays the same for this install. */
	public static String getUUID(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("norvofen_device", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
