/*
 * Robolectric tests of the theme as the host sees it. Each test starts and loads a Host, then
 * drives the icons, the box, the swinging picture or the clock as a user or the host would.
 * Results are read from what views draw, from broadcasts the application sent and from activities
 * it started. Icons are taken by index in drawing order, with camera, phone, sms and unlock at 0
 * to 3, and the box is the first FrameAnimView.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.workroom.getjar.util.FeedbackHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostCallsTest {
	private final TimeZone zone = TimeZone.getDefault();
	private Host host;

	@After
	public void tearDown() {
		host.stop();
		// atHour changes the process-wide default zone, so it is put back for later tests.
		TimeZone.setDefault(zone);
	}

	/** Drags the icon by its top-left corner to the point, in the room's coordinates. */
	private static void drag(DraggableIconView icon, int x, int y) {
		final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) icon.getLayoutParams();
		Host.touch(icon, MotionEvent.ACTION_DOWN, lp.leftMargin, lp.topMargin);
		Host.touch(icon, MotionEvent.ACTION_MOVE, x, y);
		// 300 ms lets the hover reaction and the box's frame animation run before the test checks
		// them.
		Host.idle(300);
	}

	private static Intent lastRequest() {
		final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Null when nothing has been broadcast yet, which is how the tests see that no request
		// went out.
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}

	@Test
	public void thePhoneDroppedOnTheOpenedBoxUnlocksAndDials() {
		host = new Host(false, true).load();
		final DraggableIconView phone = host.views(DraggableIconView.class).get(1);
		final FrameAnimView box = host.views(FrameAnimView.class).get(0);
		final Rect target = box.getBounds();
		// The top centre of the box before any drag; the same pixel is read again once the icon is
		// over the box.
		assertEquals(0x8B5A2B, Host.pixel(box, box.getWidth() / 2, 2));

		drag(phone, target.left, target.top);
		// The last frame is drawn, and its lid is open at the top.
		assertEquals(0, Host.pixel(box, box.getWidth() / 2, 2));
		final Vibrator vibrator = (Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The 40 ms hover vibration from FeedbackHelper.onHover.
		assertEquals(40, shadowOf(vibrator).getMilliseconds());
		// Reaching the box only opens it; nothing is sent to the host until the icon is released.
		assertNull(lastRequest());

		Host.touch(phone, MotionEvent.ACTION_UP, target.left, target.top);
		assertEquals("unlock", lastRequest().getStringExtra(FeedbackHelper.EXTRA_REQUEST));
		assertEquals("phone", lastRequest().getStringExtra(FeedbackHelper.EXTRA_TYPE));
		// The unlock broadcast goes out first, then the dialer activity is started.
		assertEquals(Intent.ACTION_DIAL, shadowOf(host.activity).getNextStartedActivity().getAction());
	}

	@Test
	public void eachIconAsksForItsOwnIntent() {
		host = new Host(false, true).load();
		final List<DraggableIconView> icons = host.views(DraggableIconView.class);
		final Rect target = host.views(FrameAnimView.class).get(0).getBounds();
		final String[] types = { "camera", "sms", "unlock" };
		final DraggableIconView[] dropped = { icons.get(0), icons.get(2), icons.get(3) };
		for (int i = 0; i < types.length; i++) {
			drag(dropped[i], target.left, target.top);
			Host.touch(dropped[i], MotionEvent.ACTION_UP, target.left, target.top);
			assertEquals(types[i], lastRequest().getStringExtra(FeedbackHelper.EXTRA_TYPE));
			// getNextStartedActivity consumes the entry, so each pass sees only its own icon's
			// start.
			final Intent started = shadowOf(host.activity).getNextStartedActivity();
			if (i == 0) {
				assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started.getAction());
			} else if (i == 1) {
				assertTrue(started.getSelector().hasCategory(Intent.CATEGORY_APP_MESSAGING));
			} else {
				// The unlock icon asks only for the unlock, so no activity is started.
				assertNull(started);
			}
		}
	}

	@Test
	public void anIconThatLeavesTheBoxSlidesBackAndTheBoxCloses() {
		host = new Host(false, true).load();
		final DraggableIconView phone = host.views(DraggableIconView.class).get(1);
		final FrameAnimView box = host.views(FrameAnimView.class).get(0);
		final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) phone.getLayoutParams();
		final int left = lp.leftMargin;
		final int top = lp.topMargin;

		drag(phone, box.getBounds().left, box.getBounds().top);
		// Moving back near the start point takes the icon out of the box, and the box is expected
		// to close again.
		Host.touch(phone, MotionEvent.ACTION_MOVE, left + 5, top + 5);
		Host.idle(300);
		assertEquals(0x8B5A2B, Host.pixel(box, box.getWidth() / 2, 2));
		Host.touch(phone, MotionEvent.ACTION_UP, left + 5, top + 5);
		Host.idle(300);
		// Draws the room once before the margins are read, since view animations advance only
		// while drawing.
		Host.pixel(host.root, 0, 0);
		assertEquals(left, lp.leftMargin);
		assertEquals(top, lp.topMargin);
		assertNull(lastRequest());
		assertNull(shadowOf(host.activity).getNextStartedActivity());
	}

	@Test
	public void theSwingingPictureShowsOnRequestBouncesThenAsksForThePreview() {
		host = new Host(false, true).load();
		final RotatingImageView picture = host.views(RotatingImageView.class).get(0);
		assertEquals(View.GONE, picture.getVisibility());
		// A message with parameter 0 leaves the picture hidden; only 1 shows it.
		host.root.onMonitor(StartTest.message("themepreview", 0));
		assertEquals(View.GONE, picture.getVisibility());
		host.root.onMonitor(StartTest.message("themepreview", 1));
		assertEquals(View.VISIBLE, picture.getVisibility());

		// The first click only bounces the picture; the second sends the preview request.
		picture.performClick();
		assertTrue(picture.getAnimation() instanceof TranslateAnimation);
		assertNull(lastRequest());
		picture.performClick();
		assertEquals("themepreview", lastRequest().getStringExtra(FeedbackHelper.EXTRA_REQUEST));
	}

	@Test
	public void aMinuteTickAcrossSixPmSwitchesRoomAndWindowToNight() {
		// 17:30 local time, half an hour before the switch.
		Host.atHour(17);
		host = new Host(false, true).load();
		final ClockLayout room = host.views(ClockLayout.class).get(0);
		final BlindsView window = host.views(BlindsView.class).get(0);
		assertEquals(0xF2E3C6, Host.pixel(room, 2, 2));
		assertEquals(0x8FD3F4, scene(window));

		Host.atHour(18);
		// ACTION_TIME_TICK reaches the registered tick receivers, and the runnables they post run
		// during the 100 ms idle.
		host.activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		Host.idle(100);
		assertEquals(0x1F2A44, Host.pixel(room, 2, 2));
		assertEquals(0x0B1036, scene(window));
	}

	private static int scene(BlindsView window) {
		// Reads the scene from the bitmap of the window's background drawable, not from what is
		// drawn over it.
		return ((BitmapDrawable) window.getBackground()).getBitmap().getPixel(2, 2) & 0xffffff;
	}
}
