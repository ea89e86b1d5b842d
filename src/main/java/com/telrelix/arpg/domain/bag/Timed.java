/*
 * Declares one accessor that returns a timeout as a long.
 */
package com.telrelix.arpg.domain.bag;

public interface Timed {

	public long getTimeout();
}
