/*
 * Checks the lock screen's start-up and lifetime behaviour through Host. Building leaves the home
 * layout hidden until load; loading sets the screen scale and registers two receivers. stop
 * recycles the scene bitmap and unregisters the receivers and the photo observer. Other tests
 * cover the status bar height, monitor messages reaching the icon badges, page snapping in the
 * slide layout and the clock's redraw schedule.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.workroom.getjar.util.ScreenDensity;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ScreenLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void theRoomIsBuiltLoadedFadedInAndReleased() {
		final Host host = new Host(false, true);
		final HomeLayout home = host.views(HomeLayout.class).get(0);
		assertEquals(View.GONE, home.getVisibility());
		host.load();
		assertEquals(View.VISIBLE, home.getVisibility());
		// With Host's second argument true, both scales come out as 1.
		assertEquals(1.0f, ScreenDensity.scaleX, 0.001f);
		assertEquals(1.0f, ScreenDensity.scaleY, 0.001f);

		final BlindsView blinds = host.views(BlindsView.class).get(0);
		final Bitmap scene = ((BitmapDrawable) blinds.getBackground()).getBitmap();
		// At scale 1 the scene is 560 wide, the crop width PhotoTest expects.
		assertEquals(560, scene.getWidth());
		assertEquals(4, host.views(DraggableIconView.class).size());
		assertEquals(1, host.views(FrameAnimView.class).size());
		assertEquals(1, host.views(SlideLayout.class).size());
		assertEquals(2, receivers());

		host.stop();
		assertTrue(scene.isRecycled());
		assertEquals(0, receivers());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.getContentObservers(ThumbnailLoader.PHOTO_CHANGED_URI).isEmpty());
	}

	private static int receivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
	}

	@Test
	public void theStatusBarIsLeftOutUnlessFullScreen() {
		new Host(false, false);
		final int bar = ScreenLayout.getStatusBarHeight(RuntimeEnvironment.getApplication());
		assertTrue(bar > 0);
		// With Host(false, false) the usable height is 1280 minus the status bar, and scaleY and
		// density both become that fraction; e.g. a 50 px bar gives 1230 and 1230 / 1280 ≈ 0.961.
		assertEquals(1280 - bar, ScreenDensity.screenHeight);
		assertEquals((1280 - bar) / 1280.0f, ScreenDensity.scaleY, 0.0001f);
		assertEquals(ScreenDensity.scaleY, ScreenDensity.density, 0.0001f);
	}

	@Test
	public void monitorMessagesReachTheBadges() {
		final Host host = new Host(false, true).load();
		final List<DraggableIconView> icons = host.views(DraggableIconView.class);
		final DraggableIconView phone = icons.get(1);
		final DraggableIconView sms = icons.get(2);
		// The colour is sampled 20 density-scaled pixels in and 2 down, where an icon without a
		// badge keeps its own colour.
		final int corner = (int) (20 * ScreenDensity.density);
		assertEquals(0x43A047, Host.pixel(phone, corner, 2));
		// Counts of 3 calls and 5 messages change the phone and sms corners; batterylevel is sent
		// as well and must not disturb them.
		host.root.onMonitor(message("call", 3));
		host.root.onMonitor(message("sms", 5));
		host.root.onMonitor(message("batterylevel", 40));
		assertEquals(0xDD5300, Host.pixel(phone, corner, 2));
		assertEquals(0xDD5300, Host.pixel(sms, corner, 2));
		// The camera icon has no badge.
		assertEquals(0x3949AB, Host.pixel(icons.get(0), corner, 2));

		// A zero call count restores only the phone corner.
		host.root.onMonitor(message("call", 0));
		assertEquals(0x43A047, Host.pixel(phone, corner, 2));
		assertEquals(0xDD5300, Host.pixel(sms, corner, 2));
	}

	/**
	 * Builds a monitor Bundle with the type string and the integer param that onMonitor receives.
	 */
	static Bundle message(String type, int param) {
		final Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putInt("param", param);
		return bundle;
	}

	@Test
	public void aSwipeSnapsToTheNearestPage() {
		// With isDebug true the first page starts one item width to the left, so margins are
		// checked relative to first.
		for (boolean isDebug : new boolean[] { false, true }) {
			final Host host = new Host(isDebug, true).load();
			final SlideLayout slide = host.views(SlideLayout.class).get(0);
			final int width = slide.itemWidth;
			final int first = isDebug ? -width : 0;
			assertEquals(first, margin(slide, 0));

			// A third of a page snaps back, while two thirds moves one page; e.g. with width 720,
			// a -240 swipe leaves the margin and -480 shifts it by -720.
			swipe(slide, -width / 3);
			assertEquals("short swipe snaps back", first, margin(slide, 0));
			swipe(slide, -width * 2 / 3);
			assertEquals(first - width, margin(slide, 0));
			// After the move the last page is expected at margin 0.
			assertEquals(0, margin(slide, slide.pages.size() - 1));
			host.stop();
		}
	}

	private static int margin(SlideLayout slide, int page) {
		return ((FrameLayout.LayoutParams) slide.pages.get(page).getLayoutParams()).leftMargin;
	}

	private static void swipe(SlideLayout slide, int dx) {
		// Touches near the bottom centre; dx / 2 is integer division, so an odd dx rounds toward
		// zero for the middle move.
		final float x = slide.getWidth() / 2.0f;
		final float y = slide.getHeight() - 5;
		Host.touch(slide, MotionEvent.ACTION_DOWN, x, y);
		Host.touch(slide, MotionEvent.ACTION_MOVE, x + dx / 2, y);
		Host.touch(slide, MotionEvent.ACTION_MOVE, x + dx, y);
		Host.touch(slide, MotionEvent.ACTION_UP, x + dx, y);
		Host.idle(300);
	}

	@Test
	public void theClockPageRedrawsEveryHalfSecondWhileResumed() {
		final Host host = new Host(true, true).load();
		final ClockView clock = host.views(ClockView.class).get(0);
		Host.idle(1000);
		Host.pixel(clock, 0, 0);
		// After a fresh draw the next task is queued about 500 ms ahead, within 20 ms.
		assertEquals(500, nextTask(), 20);
		host.root.onPause();
		Host.idle(1000);
		Host.pixel(clock, 0, 0);
		// Once paused, drawing schedules nothing, so no task is pending.
		assertEquals(0, nextTask());
		// Drawn after destroy, with its bitmaps released, the clock draws nothing.
		host.stop();
		Host.pixel(clock, 0, 0);
	}

	private static long nextTask() {
		final long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
		// Zero means nothing is queued; otherwise the delay is the task's uptime minus now.
		return next == 0 ? 0 : next - SystemClock.uptimeMillis();
	}
}
