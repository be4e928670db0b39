/*
 * A FrameLayout that forwards every ViewLifecycle call, in child order, to those direct children
 * that implement the interface. Deeper views are reached only when a child is itself a forwarding
 * layout, so nested Lock layouts pass each call down the tree. The child list is rebuilt on each
 * call, so views added or removed between calls are picked up.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.workroom.getjar.util.ViewLifecycle;

import java.util.ArrayList;

/**
 * A FrameLayout that hands each lifecycle call on to its ViewLifecycle children, as RootView does.
 */
public class LockFrameLayout extends FrameLayout implements ViewLifecycle {
	public LockFrameLayout(Context context) {
		super(context);
	}

	/**
	 * The group's children that take lifecycle calls, in child order.
	 */
	static ArrayList<ViewLifecycle> lifecycleChildren(ViewGroup group) {
		// A fresh list, so a child that adds or removes views while handling a call does not
		// disturb the loop over the rest.
		final ArrayList<ViewLifecycle> children = new ArrayList<ViewLifecycle>();
		final int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			final View v = group.getChildAt(i);
			if (v instanceof ViewLifecycle) {
				children.add((ViewLifecycle) v);
			}
		}
		return children;
	}

	@Override
	public void onStart(Bundle bundle) {
		for (ViewLifecycle child : lifecycleChildren(this)) {
			child.onStart(bundle);
		}
	}

	@Override
	public void onResume() {
		for (ViewLifecycle child : lifecycleChildren(this)) {
			child.onResume();
		}
	}

	@Override
	public void onPause() {
		for (ViewLifecycle child : lifecycleChildren(this)) {
			child.onPause();
		}
	}

	@Override
	public void onStop() {
		for (ViewLifecycle child : lifecycleChildren(this)) {
			child.onStop();
		}
	}

	@Override
	public void onDestroy() {
		for (ViewLifecycle child : lifecycleChildren(this)) {
			child.onDestroy();
		}
	}

	@Override
	public void onMonitor(Bundle bundle) {
		for (ViewLifecycle child : lifecycleChildren(this)) {
			child.onMonitor(bundle);
		}
	}

	@Override
	public void updateWeatherInfos(Bundle bundle) {
		for (ViewLifecycle child : lifecycleChildren(this)) {
			child.updateWeatherInfos(bundle);
		}
	}

	@Override
	public void doLoadInBackground() {
		// By ViewLifecycle's contract this runs on a worker thread, so each child's background
		// work runs there too.
		for (ViewLifecycle child : lifecycleChildren(this)) {
			child.doLoadInBackground();
		}
	}

	@Override
	public void onLoaded() {
		for (ViewLifecycle child : lifecycleChildren(this)) {
			child.onLoaded();
		}
	}
}
