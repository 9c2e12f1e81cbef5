/*
 * Drops a click that comes within an interval of the last accepted click, tracked in one static
 * time shared by all callers.
 */
package com.daltenor.mechat.util.repeatclick;

/**
 * 防重复点击事件工具类
 */
public class ClickFilter {

	private static long lastClickTime;
	private static final long INTERVAL = 800;

	public static boolean isFastDoubleClick() {
		return isFastDoubleClick(INTERVAL);
	}

	public static boolean isFastDoubleClick(long interval) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Rejected clicks leave lastClickTime unchanged.
		if (0 < timeD && timeD < interval) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
