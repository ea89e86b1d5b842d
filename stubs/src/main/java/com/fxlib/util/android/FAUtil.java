/*
 * Replacement for the small fxlib Android helper library (no served package): the called member,
 * written for real.
 */
package com.fxlib.util.android;

import android.content.Context;
import android.content.pm.PackageManager;

public class FAUtil {

	/** The app's versionCode from the PackageManager, 0 when the package is unknown. */
	public static int getVersionCode(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
