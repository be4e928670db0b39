/*
 * Sends the theme's requests to the lock-screen host as a broadcast with a request and an optional
 * type, and starts the matching system activity after an unlock request. onDrop maps a dropped
 * icon's type to an intent. launch always broadcasts "unlock" first and only then starts that
 * intent. onHover gives a short vibration.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.util;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.MediaStore;

/**
 * The theme's calls out to the lock-screen host, by broadcast, and to Android.
 */
public final class FeedbackHelper {
	/** The host's action; the extra EXTRA_REQUEST says what is asked of it. */
	public static final String ACTION = "com.evrotia.intent.action.LAUNCHER_LOCK";
	public static final String EXTRA_REQUEST = "request";
	public static final String EXTRA_TYPE = "type";

	private FeedbackHelper() {
	}

	/**
	 * An icon was dropped on the box: "unlock" only unlocks; "camera", "phone" and "sms" unlock and
	 * open the camera, the dialer or the messages.
	 */
	public static void onDrop(Context context, String type) {
		// Any other type, "unlock" included, leaves this null, so only the unlock broadcast goes
		// out.
		Intent intent = null;
		if ("camera".equals(type)) {
			intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
		} else if ("phone".equals(type)) {
			intent = new Intent(Intent.ACTION_DIAL);
		} else if ("sms".equals(type)) {
			intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
		}
		launch(context, type, intent);
	}

	/** An icon reached the box. */
	public static void onHover(Context context) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
	}

	/** Asks the host to show something of its own, e.g. "themepreview". */
	public static void show(Context context, String request) {
		tellHost(context, request, null);
	}

	/** Asks the host to unlock, then starts the intent, if any. */
	public static void launch(Context context, String type, Intent intent) {
		tellHost(context, "unlock", type);
		if (intent != null) {
			// Needed because context need not be an Activity, and starting an activity from any
			// other context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private static void tellHost(Context context, String request, String type) {
		Intent intent = new Intent(ACTION);
		intent.putExtra(EXTRA_REQUEST, request);
		// type is null for show(), so the host then gets this extra with no value.
		intent.putExtra(EXTRA_TYPE, type);
		context.sendBroadcast(intent);
	}
}
