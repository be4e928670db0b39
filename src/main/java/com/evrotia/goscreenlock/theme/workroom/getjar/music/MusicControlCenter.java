/*
 * Reports whether any music is playing and steers the player by sending media key presses through
 * AudioManager. The AudioManager is cached in a static field between init and release. Every call
 * looks it up again while the cache is empty, so the static methods work before init and after
 * release.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.music;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * Watches and drives whichever music player is active, through Android's AudioManager: a command
 * goes out as a media key, which Android hands on to the active player.
 */
public final class MusicControlCenter {
	/** The audio service, held from init until release. */
	private static AudioManager audioManager;

	public void init(Context context) {
		audioManager = audio(context);
	}

	public void release(Context context) {
		audioManager = null;
	}

	private static AudioManager audio(Context context) {
		// The lookup goes through the application context, so the service found is not tied to the
		// caller's context.
		return audioManager != null ? audioManager : (AudioManager) context
				.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	}

	public static boolean isPlaying(Context context) {
		// isMusicActive is true for music from any app, not one particular player.
		return audio(context).isMusicActive();
	}

	public static void play(Context context) {
		sendKey(context, KeyEvent.KEYCODE_MEDIA_PLAY);
	}

	public static void pause(Context context) {
		sendKey(context, KeyEvent.KEYCODE_MEDIA_PAUSE);
	}

	public static void previous(Context context) {
		sendKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
	}

	public static void next(Context context) {
		sendKey(context, KeyEvent.KEYCODE_MEDIA_NEXT);
	}

	/** Presses and releases the key. */
	private static void sendKey(Context context, int keyCode) {
		// Down and up share one timestamp and carry no repeat, so the pair reads as a single
		// press.
		final long now = SystemClock.uptimeMillis();
		final AudioManager audio = audio(context);
		audio.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
		audio.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
	}
}
