/*
 * Serves as the root of the lock-screen views: a vertical layout that turns host callbacks into
 * shared settings and forwards each lifecycle call to every child that implements ViewLifecycle.
 * Children are added only in onStart with a non-null bundle, so until then the other forwards
 * reach nothing. onStart loads AppConfig and sets the ScreenDensity sizes and scale factors, which
 * views such as BlindsView and ClockView read when they are built, and only then creates the
 * HomeLayout child. onDestroy pauses the children and clears the shared bitmap cache before
 * destroying them.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.theme.workroom.getjar.util.AppConfig;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.BitmapCache;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ScreenDensity;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ScreenLayout;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ViewLifecycle;

public class RootView extends LinearLayout implements ViewLifecycle{
	public RootView(final Context context) {
		super(context);
		init(context);
	}

	public RootView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		setOrientation(VERTICAL);
		ScreenLayout.init(context);
	}

	public void updateBG() {
	}

	@Override
	public void onMonitor(Bundle bundle) {
		if (bundle != null) {
			final String type = bundle.getString("type");
			// The bundle's type picks which AppConfig value its param updates. Unknown types
			// update nothing but are still forwarded to the children.
			if (type.equals("call")) {
				AppConfig.missedCallCount = bundle.getInt("param");
			} else if (type.equals("sms")) {
				AppConfig.unreadSmsCount = bundle.getInt("param");
			} else if (type.equals("batterystate")) {
				AppConfig.batteryState = bundle.getInt("param");
			} else if (type.equals("batterylevel")) {
				AppConfig.batteryLevel = bundle.getInt("param");
			}
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				final View v = getChildAt(i);
				if (v instanceof ViewLifecycle) {
					((ViewLifecycle) v).onMonitor(bundle);
				}
			}
		}
	}
	
	@Override
	public void onStart(Bundle bundle){
		if (bundle != null) {
			AppConfig.loadConfig(bundle);
			
			ScreenDensity.screenWidth = ScreenLayout.screenWidth;
			final int statusBarHeight = ScreenLayout.getStatusBarHeight(getContext());
			// When not in full screen, the status bar's height is taken off the usable height.
			if (AppConfig.fullScreen) {
				ScreenDensity.screenHeight = ScreenLayout.screenHeight;
			} else {
				ScreenDensity.screenHeight = ScreenLayout.screenHeight - statusBarHeight;
			}
			// Scale relative to a 720x1280 reference screen
			ScreenDensity.scaleX = ScreenDensity.screenWidth / 720.0f;
			// Example: a 1080x1920 screen with a 75-pixel status bar, not in full screen, gives
			// scaleX 1.5 and scaleY 1845 / 1280, about 1.44, so density becomes 1.44.
			ScreenDensity.scaleY = ScreenDensity.screenHeight / 1280.0f;
			// Pictures that keep their aspect take the smaller factor, so they fit both ways.
			ScreenDensity.density = Math.min(ScreenDensity.scaleX, ScreenDensity.scaleY);
			ScreenDensity.unlockScale = ScreenDensity.density;
	
			ScreenDensity.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			
			// The scale factors are set before HomeLayout is created and added, so views built
			// during its construction see them.
			updateBG();
			final View home = new HomeLayout(getContext());
			addView(home, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			final int count = getChildCount();
			// HomeLayout gets this onStart right after it is added, as does any other child that
			// implements ViewLifecycle.
			for (int i = 0; i < count; i++) {
				final View v = getChildAt(i);
				if (v instanceof ViewLifecycle) {
					((ViewLifecycle) v).onStart(bundle);
				}
			}
		}
	}

	@Override
	public void onResume() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View v = getChildAt(i);
			if (v instanceof ViewLifecycle) {
				((ViewLifecycle) v).onResume();
			}
		}
	}

	@Override
	public void onPause() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View v = getChildAt(i);
			if (v instanceof ViewLifecycle) {
				((ViewLifecycle) v).onPause();
			}
		}
	}

	@Override
	public void onStop() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View v = getChildAt(i);
			if (v instanceof ViewLifecycle) {
				((ViewLifecycle) v).onStop();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Pausing first stops repeating work, such as ClockView's redraw loop, before the children
		// recycle their bitmaps.
		onPause();
		// The shared cache is cleared once here, before each child's onDestroy runs.
		BitmapCache.getInstance(getContext()).clear();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View v = getChildAt(i);
			if (v instanceof ViewLifecycle) {
				((ViewLifecycle) v).onDestroy();
			}
		}
	}

	@Override
	public void updateWeatherInfos(final Bundle bundle){
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View v = getChildAt(i);
			if (v instanceof ViewLifecycle) {
				((ViewLifecycle) v).updateWeatherInfos(bundle);
			}
		}
	}

	@Override
	public void doLoadInBackground() {
	}

	@Override
	public void onLoaded() {
	}
}
