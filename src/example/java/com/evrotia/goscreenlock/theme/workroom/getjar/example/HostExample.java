/*
 * Starts the theme in a Robolectric Activity in the host's order, lets its background load and
 * fade-in finish, then draws the whole window into a bitmap and saves it as a PNG. AsyncTask work
 * goes to a paused executor and runs only at runAll. The main looper is advanced by hand after
 * that. onStart and onResume come before the load; onPause, onStop and onDestroy come at the end.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.evrotia.goscreenlock.theme.workroom.getjar.view.RootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.android.util.concurrent.PausedExecutorService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the lock-screen host, which is not to be had: it shows the theme in an Activity
 * under Robolectric the way the host drives it, writes what the screen shows to a PNG and prints
 * its path. Run: mvn test -Dtest=HostExample [-DisDebug=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {
	@Test
	public void showTheLockScreen() throws Exception {
		final PausedExecutorService background = new PausedExecutorService();
		// Set before onStart, so any AsyncTask the views start there waits in the executor instead
		// of running on its own.
		ShadowPausedAsyncTask.overrideExecutor(background);
		final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
		// A lock screen has no action bar.
		controller.get().setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		// setup() creates, starts and resumes the Activity; the theme above has to be set before
		// this, while no views exist yet.
		final Activity activity = controller.setup().get();

		final RootView root = new RootView(activity);
		activity.setContentView(root);
		final Bundle start = new Bundle();
		// This window covers the whole screen, with no status bar.
		start.putBoolean("fullScreen", true);
		// Boolean.getBoolean reads the system property given by -DisDebug and is true only for the
		// text "true", in any case.
		start.putBoolean("isDebug", Boolean.getBoolean("isDebug"));
		root.onStart(start);
		root.onResume();
		// The background load, then its fade-in on the UI thread.
		background.runAll();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

		final View screen = activity.getWindow().getDecorView();
		final Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		final File png = new File("target/workroom.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The lock screen as shown: " + png);

		root.onPause();
		root.onStop();
		root.onDestroy();
	}
}
