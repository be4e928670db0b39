/*
 * A LinearLayout that forwards every ViewLifecycle call, in child order, to its direct children
 * that implement the interface. It uses LockFrameLayout's child list, so both layouts pick
 * children the same way. A child that is itself a Lock layout carries the call further down.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.theme.workroom.getjar.util.ViewLifecycle;

/**
 * A LinearLayout that hands each lifecycle call on to its ViewLifecycle children, as RootView does.
 */
public class LockLinearLayout extends LinearLayout implements ViewLifecycle {
	public LockLinearLayout(Context context) {
		super(context);
	}

	@Override
	public void onStart(Bundle bundle) {
		// The helper builds a new list from the current children, so each call sees the children
		// as they are at that moment.
		for (ViewLifecycle child : LockFrameLayout.lifecycleChildren(this)) {
			child.onStart(bundle);
		}
	}

	@Override
	public void onResume() {
		for (ViewLifecycle child : LockFrameLayout.lifecycleChildren(this)) {
			child.onResume();
		}
	}

	@Override
	public void onPause() {
		for (ViewLifecycle child : LockFrameLayout.lifecycleChildren(this)) {
			child.onPause();
		}
	}

	@Override
	public void onStop() {
		for (ViewLifecycle child : LockFrameLayout.lifecycleChildren(this)) {
			child.onStop();
		}
	}

	@Override
	public void onDestroy() {
		for (ViewLifecycle child : LockFrameLayout.lifecycleChildren(this)) {
			child.onDestroy();
		}
	}

	@Override
	public void onMonitor(Bundle bundle) {
		for (ViewLifecycle child : LockFrameLayout.lifecycleChildren(this)) {
			child.onMonitor(bundle);
		}
	}

	@Override
	public void updateWeatherInfos(Bundle bundle) {
		for (ViewLifecycle child : LockFrameLayout.lifecycleChildren(this)) {
			child.updateWeatherInfos(bundle);
		}
	}

	@Override
	public void doLoadInBackground() {
		for (ViewLifecycle child : LockFrameLayout.lifecycleChildren(this)) {
			child.doLoadInBackground();
		}
	}

	@Override
	public void onLoaded() {
		// Runs on the UI thread after doLoadInBackground has returned, so children can show what
		// they loaded.
		for (ViewLifecycle child : LockFrameLayout.lifecycleChildren(this)) {
			child.onLoaded();
		}
	}
}
