/*
 * Wraps a single load-more flag, starting true, in an AtomicBoolean so that threads always read
 * the latest value set.
 */
package com.ralsario.jingjiren.utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadMoreUtil {
	private AtomicBoolean CAN_LOAD_MORE = null;

	public LoadMoreUtil() {
		CAN_LOAD_MORE = new AtomicBoolean(true);
	}

	public void setCanLoadMore(boolean b) {
		CAN_LOAD_MORE.set(b);
	}

	public boolean getCanLoadMore() {
		return CAN_LOAD_MORE.get();
	}
}
