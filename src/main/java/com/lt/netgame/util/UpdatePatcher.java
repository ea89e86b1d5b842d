package com.lt.netgame.util;

/**
 * Applies a binary patch; the work is done in libPatcher, which Update loads.
 */
public class UpdatePatcher {

	/**
	 * Writes oldFile patched with patchFile to outFile.
	 *
	 * @param sha1 the SHA-1 the patched file must have
	 * @return true when outFile was written and matches sha1
	 */
	public static native boolean patcherFile(String oldFile, String outFile, String patchFile, String sha1);
}
