/*
 * An object the global refresher can register and then call to refresh.
 */
package com.telrelix.arpg.domain.loader;

//可注册到全局刷新器的对象
public interface Refreshable {
	void refresh();
}
