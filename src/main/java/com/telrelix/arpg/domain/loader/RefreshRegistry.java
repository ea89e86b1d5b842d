package com.telrelix.arpg.domain.loader;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局刷新器: holds the objects that registered to be refreshed (see Refreshable).
 */
public class RefreshRegistry {
	private static final List refreshables = new ArrayList();

	public static synchronized void register(Refreshable refreshable) {
		// No duplicate check: an object registered twice is held twice.
		refreshables.add(refreshable);
	}
}
