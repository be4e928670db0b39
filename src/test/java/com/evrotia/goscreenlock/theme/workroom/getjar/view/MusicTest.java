/*
 * Drives the music control bar against Robolectric's shadow audio manager. Each test sets whether
 * music is active, loads a Host and collects the bar's four children. It then clicks them and
 * checks both the media key events dispatched and which of play or pause is visible. start must
 * run in every test, since it writes into the shadow that setUp fetched and creates the host that
 * tearDown stops.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	/**
	 * Shadow of the application's audio manager; tests flip its music-active flag to change what
	 * the bar shows, and it records every media key dispatched.
	 */
	private ShadowAudioManager player;
	private Host host;
	private List<View> buttons;

	@Before
	public void setUp() {
		player = shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.AUDIO_SERVICE));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * The player state is set before loading, so the bar's first layout already reflects it.
	 */
	private void start(boolean playing) {
		player.setIsMusicActive(playing);
		host = new Host(false, true).load();
		// previous, play, pause, next
		buttons = new ArrayList<View>();
		final MusicControlBar bar = host.views(MusicControlBar.class).get(0);
		for (int i = 0; i < bar.getChildCount(); i++) {
			buttons.add(bar.getChildAt(i));
		}
	}

	/**
	 * Exactly one of play (index 1) and pause (index 2) is expected VISIBLE and the other GONE;
	 * any other index, e.g. 0, expects both GONE.
	 */
	private void assertShown(int button) {
		assertEquals(button == 1 ? View.VISIBLE : View.GONE, buttons.get(1).getVisibility());
		assertEquals(button == 2 ? View.VISIBLE : View.GONE, buttons.get(2).getVisibility());
	}

	/**
	 * Each key is expected as a DOWN then UP pair: codes {PAUSE} means two events, index 0 DOWN
	 * PAUSE and index 1 UP PAUSE, with i / 2 picking the code and i % 2 the action.
	 */
	private void assertKeys(int... codes) {
		final List<KeyEvent> sent = player.getDispatchedMediaKeyEvents();
		assertEquals(codes.length * 2, sent.size());
		for (int i = 0; i < sent.size(); i++) {
			assertEquals(codes[i / 2], sent.get(i).getKeyCode());
			assertEquals(i % 2 == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, sent.get(i).getAction());
		}
	}

	@Test
	public void playPauseTogglesThePlayerAndFlipsTheButton() {
		start(true);
		assertShown(2);
		buttons.get(2).performClick();
		assertKeys(KeyEvent.KEYCODE_MEDIA_PAUSE);
		assertShown(1);
	}

	@Test
	public void theButtonFollowsThePlayerTwoSecondsAfterAClickAndOnResume() {
		start(false);
		assertShown(1);
		buttons.get(1).performClick();
		assertKeys(KeyEvent.KEYCODE_MEDIA_PLAY);
		// The button flips at once on click even though the shadow flag stays false.
		assertShown(2);
		// The player did not start.
		Host.idle(1900);
		// The bar re-reads the player about two seconds after the click: at 1900 ms pause still
		// shows, and by 2100 ms it has reverted to play.
		assertShown(2);
		Host.idle(200);
		assertShown(1);

		player.setIsMusicActive(true);
		// Pausing then resuming the root makes the bar re-read the now active player and show
		// pause again.
		host.root.onPause();
		host.root.onResume();
		assertShown(2);
	}

	@Test
	public void previousAndNextSendTheirKeys() {
		start(true);
		buttons.get(0).performClick();
		buttons.get(3).performClick();
		assertKeys(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_NEXT);
		// Skipping tracks sends keys but leaves the pause button in place.
		assertShown(2);
	}
}
