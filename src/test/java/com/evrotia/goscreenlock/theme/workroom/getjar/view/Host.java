/*
 * Test helper that plays the lock-screen host: it builds a resumed Activity, puts a RootView in it
 * and drives that RootView through the host's calls. Background AsyncTask work waits in a paused
 * executor until load() runs it. The main looper moves only when idle() advances it, so a test
 * decides when loading, animations and posted work happen. Static helpers find views, send
 * touches, read drawn pixels and move the local clock.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Starts the theme as the host does: RootView as an Activity's content, onStart, onResume, the
 * background load and its fade-in.
 */
final class Host {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final RootView root = new RootView(activity);
	private final PausedExecutorService background = new PausedExecutorService();

	Host(boolean isDebug, boolean fullScreen) {
		// Set before onStart, so the tasks started there wait in the executor until load().
		ShadowPausedAsyncTask.overrideExecutor(background);
		activity.setContentView(root);
		final Bundle start = new Bundle();
		start.putBoolean("isDebug", isDebug);
		start.putBoolean("fullScreen", fullScreen);
		root.onStart(start);
		root.onResume();
	}

	Host load() {
		background.runAll();
		// 600 ms of main-looper time lets the fade-in that follows the load finish.
		idle(600);
		return this;
	}

	static void idle(int millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	void stop() {
		root.onPause();
		root.onStop();
		root.onDestroy();
	}

	/** The views of that class in the room, in drawing order. */
	<T extends View> List<T> views(Class<T> type) {
		final List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		// Pre-order: each parent comes before its children, and children come by index, which is
		// the order a ViewGroup draws them.
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	static boolean touch(View view, int action, float x, float y) {
		final long now = SystemClock.uptimeMillis();
		final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		try {
			return view.dispatchTouchEvent(event);
		} finally {
			// MotionEvents come from a pool, so each is handed back after dispatch.
			event.recycle();
		}
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** What the view draws, as RGB. */
	static int pixel(View view, int x, int y) {
		final Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		// The mask drops the alpha byte, leaving 0xRRGGBB.
		return shot.getPixel(x, y) & 0xffffff;
	}

	/** Sets the default time zone so that the local time is hour:30 now. */
	static void atHour(int hour) {
		final long day = TimeUnit.DAYS.toMillis(1);
		// The step from the UTC time of day to hour:30. Now at 10:00 UTC with hour 17 gives +7.5
		// h. Java's % keeps the sign, so 23:00 UTC with hour 1 gives -21.5 h here.
		long offset = (TimeUnit.MINUTES.toMillis(hour * 60 + 30) - new Date().getTime() % day) % day;
		// Brought into (-12 h, 12 h], so -21.5 h becomes +2.5 h and the local time still reads
		// 1:30.
		if (offset > day / 2) {
			offset -= day;
		} else if (offset <= -day / 2) {
			offset += day;
		}
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "hour" + hour));
	}
}
