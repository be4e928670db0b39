/*
 * Static screen measures shared by the theme's views. All are zero until RootView.onStart fills
 * them in, so code that runs before that sees zeros.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.util;

/**
 * The screen area the theme draws in and its scale factors against the 720x1280 reference screen,
 * filled in by RootView.onStart.
 */
public final class ScreenDensity {
	public static int screenWidth;
	public static int screenHeight;
	public static float scaleX;
	public static float scaleY;
	/** One factor for both sides, for pictures that keep their aspect. */
	public static float density;
	public static float unlockScale;
	public static int touchSlop;

	private ScreenDensity() {
	}
}
