/*
 * Keeps the display's pixel size in static fields, refreshed on each init call, and looks up the
 * status bar height.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The display's size in pixels.
 */
public final class ScreenLayout {
	public static int screenWidth;
	public static int screenHeight;

	private ScreenLayout() {
	}

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimen, and the height is then
		// reported as 0.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
