/*
 * The calls a host makes on the theme's views: start, resume, pause, stop and destroy in that
 * order, plus host messages and a two-step load.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.util;

import android.os.Bundle;

/**
 * The calls the lock-screen host makes on the theme's root view, handed on to every view below it.
 */
public interface ViewLifecycle {
	/**
	 * The bundle carries the start flags "fullScreen" and "isDebug".
	 */
	void onStart(Bundle bundle);

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	/** A message from the host: "type" names it ("call", "sms", "themepreview", ...), "param" carries its value. */
	void onMonitor(Bundle bundle);

	void updateWeatherInfos(Bundle bundle);

	/** Runs on a worker thread; must not touch views. */
	void doLoadInBackground();

	/** Runs on the UI thread once doLoadInBackground has finished. */
	void onLoaded();
}
