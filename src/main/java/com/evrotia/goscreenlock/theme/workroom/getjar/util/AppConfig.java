/*
 * Process-wide static settings: the two start flags read from the host's bundle, and the latest
 * counts and battery values.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.util;

import android.os.Bundle;

/**
 * The host's start settings and the latest values its monitor messages carried.
 */
public final class AppConfig {
	public static boolean fullScreen;
	public static boolean isDebug;

	public static int missedCallCount;
	public static int unreadSmsCount;
	public static int batteryState;
	public static int batteryLevel;

	private AppConfig() {
	}

	public static void loadConfig(Bundle bundle) {
		// Absent keys read as false.
		fullScreen = bundle.getBoolean("fullScreen");
		isDebug = bundle.getBoolean("isDebug");
	}
}
