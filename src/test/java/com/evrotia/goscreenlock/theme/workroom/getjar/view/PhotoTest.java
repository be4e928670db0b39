/*
 * Exercises the custom photo flow for the day scene end to end. Tapping the picker's day thumbnail
 * starts PickPhotoActivity with a name and the blinds' size. That activity opens a content chooser
 * and forwards the chosen image to CropImageActivity, whose save writes the crop into the app's
 * photos directory. Other tests cover the crop frame gestures, removing the photo, the blinds'
 * position surviving reloads, and rejection of missing extras, cancellation and unreadable input.
 * Pictures are written and read through MyProvider content URIs built by file(). setUp pins the
 * hour to noon; tearDown restores the time zone captured in zone when the test object was built.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.evrotia.goscreenlock.theme.workroom.getjar.R;
import com.evrotia.goscreenlock.theme.workroom.getjar.crop.CropImageActivity;
import com.evrotia.goscreenlock.theme.workroom.getjar.crop.CropView;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.MyProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
	/**
	 * Colour of the theme's own day picture where the tests sample it, alpha dropped.
	 */
	private static final int THEME_DAY = 0x8FD3F4;
	/**
	 * Solid colour of the stored test photos; store adds full alpha when drawing it.
	 */
	private static final int PHOTO = 0xFF0000;

	private final TimeZone zone = TimeZone.getDefault();
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Before
	public void setUp() {
		Host.atHour(12);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	private static Uri file(String name) {
		return Uri.parse("content://" + MyProvider.AUTHORITY + "/" + name);
	}

	/**
	 * Writes a solid opaque bitmap as PNG bytes whatever the extension; the name only picks the
	 * provider file.
	 */
	private void store(String name, int color, int width, int height) throws IOException {
		final Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff000000 | color);
		try (OutputStream out = resolver.openOutputStream(file(name))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * True only if the provider opens the file; a missing one throws FileNotFoundException, an
	 * IOException, so it yields false.
	 */
	private boolean stored(String name) {
		try (InputStream in = resolver.openInputStream(file(name))) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The colour at the middle of the day thumbnail, and the thumbnail's tap point. */
	private static int[] dayThumbnail(ScenePickerView picker) {
		// The thumbnail's centre is taken as a quarter of the picker's width in and half its
		// height down; e.g. a 400 by 200 picker gives (100, 100).
		final int inset = (int) (picker.getWidth() / 4.0f);
		final int middle = picker.getHeight() / 2;
		return new int[] { Host.pixel(picker, inset, middle), inset, middle };
	}

	/**
	 * Samples pixel (2, 2) of the blinds' background bitmap with alpha dropped, giving the colour
	 * of the scene picture used as the window.
	 */
	private static int window(Host host) {
		return ((BitmapDrawable) host.views(BlindsView.class).get(0).getBackground()).getBitmap()
				.getPixel(2, 2) & 0xffffff;
	}

	@Test
	public void setMyPhotoCropsThePickedImageToTheWindow() throws IOException {
		final Host host = new Host(false, true).load();
		final ScenePickerView picker = host.views(ScenePickerView.class).get(0);
		final BlindsView blinds = host.views(BlindsView.class).get(0);
		final int[] day = dayThumbnail(picker);
		Host.tap(picker, day[1], day[2]);
		// The tap must start PickPhotoActivity carrying the scene name and the blinds' measured
		// size, so the crop can match the window.
		final Intent pick = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(PickPhotoActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("scene_day", pick.getStringExtra("pick_name"));
		assertEquals(blinds.getWidth(), pick.getIntExtra("pick_width", 0));
		assertEquals(blinds.getHeight(), pick.getIntExtra("pick_height", 0));

		// setup() takes the activity through create, start and resume, after which it has already
		// asked for the chooser result.
		final Activity picking = Robolectric.buildActivity(PickPhotoActivity.class, pick).setup().get();
		final ShadowActivity pickShadow = shadowOf(picking);
		final Intent chooser = pickShadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
		store("picked.jpg", PHOTO, 800, 600);
		// Returning the picked URI makes the picker start the crop with aspect 560 / 440 and an
		// output file named after pick_name under app_photos.
		pickShadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file("picked.jpg")));
		final Intent crop = pickShadow.getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(560 / 440.0f, crop.getFloatExtra("aspectX", 0), 0.01f);
		final Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("file:///data/data/com.evrotia.goscreenlock.theme.workroom.getjar/app_photos/scene_day.jpg",
				output.toString());

		final Activity cropping = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		final ByteArrayOutputStream written = new ByteArrayOutputStream();
		// Routing the output URI to an in-memory stream lets the test decode exactly what the save
		// wrote.
		shadowOf(cropping.getContentResolver()).registerOutputStream(output, written);
		cropping.findViewById(R.id.crop_save).performClick();
		assertTrue(cropping.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cropping).getResultCode());
		final Bitmap saved = BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size());
		assertEquals(560, saved.getWidth());
		assertEquals(440, saved.getHeight());
		// The red channel at the centre must be within 2 of 255, allowing for compression loss.
		assertEquals(0xff, saved.getPixel(280, 220) >> 16 & 0xff, 2);

		assertTrue(stored("scene_dayThumb.jpg"));
		// The day thumbnail exists until the crop result arrives; the successful result then
		// deletes it and sends the lock action. Index 1 is checked, so one other broadcast
		// precedes it in this test.
		pickShadow.receiveResult(crop, Activity.RESULT_OK, null);
		assertFalse(stored("scene_dayThumb.jpg"));
		assertEquals("com.evrotia.intent.action.LAUNCHER_LOCK",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(1).getAction());
		assertTrue(picking.isFinishing());
		host.stop();
	}

	@Test
	public void theCropFrameMovesAndResizesKeepingItsAspect() throws IOException {
		// Red on the left half, blue on the right.
		final Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff0000ff);
		final Canvas canvas = new Canvas(picture);
		canvas.clipRect(0, 0, 400, 600);
		canvas.drawColor(0xffff0000);
		try (OutputStream out = resolver.openOutputStream(file("picked.jpg"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		final Intent crop = new Intent().setData(file("picked.jpg")).putExtra("aspectX", 1.0f)
				.putExtra("outputX", 100).putExtra("outputY", 100).putExtra("outputFormat", "JPEG")
				.putExtra(MediaStore.EXTRA_OUTPUT, file("scene_day.jpg"))
				.putExtra("arrowHorizontal", R.drawable.camera_crop_width)
				.putExtra("arrowVertical", R.drawable.camera_crop_height);
		final Activity cropping = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		final CropView view = cropping.findViewById(R.id.crop_view);
		// The image is fitted inside the view keeping its aspect and centred, so scale is the
		// smaller ratio and left, top are the margin offsets; image x maps to view left + x *
		// scale.
		final float scale = Math.min(view.getWidth() / 800f, view.getHeight() / 600f);
		final float left = (view.getWidth() - 800 * scale) / 2;
		final float top = (view.getHeight() - 600 * scale) / 2;

		Rect frame = view.getCropRect();
		// Dragging the frame's centre 1000 px left clamps its left edge at 0; the frame keeps its
		// 1:1 aspect and its right edge is expected past the red half's x = 400.
		drag(view, left + frame.centerX() * scale, top + frame.centerY() * scale, -1000);
		frame = view.getCropRect();
		assertEquals(0, frame.left);
		assertTrue(frame.right > 400);
		assertEquals(frame.width(), frame.height(), 1);

		// The width arrow sits in the middle of the frame's right edge.
		drag(view, left + frame.right * scale, top + frame.centerY() * scale, -300);
		final Rect smaller = view.getCropRect();
		assertEquals(0, smaller.left);
		// A 300 px drag in view space shrinks the image width by 300 / scale, e.g. by 600 image
		// pixels at scale 0.5, and the height follows to keep 1:1.
		assertEquals(frame.width() - 300 / scale, smaller.width(), 2);
		assertEquals(smaller.width(), smaller.height(), 1);

		// Saved at 100 by 100 per the extras; pixel (95, 50) near the right edge must still be red
		// with no blue, so the shrunk frame lies within the left half.
		cropping.findViewById(R.id.crop_save).performClick();
		try (InputStream in = resolver.openInputStream(file("scene_day.jpg"))) {
			final int right = BitmapFactory.decodeStream(in).getPixel(95, 50);
			assertEquals(0xff, right >> 16 & 0xff, 2);
			assertEquals(0, right & 0xff, 2);
		}
	}

	/**
	 * Down, one move covering the whole dx, then up, all on one horizontal line.
	 */
	private static void drag(CropView view, float x, float y, float dx) {
		Host.touch(view, MotionEvent.ACTION_DOWN, x, y);
		Host.touch(view, MotionEvent.ACTION_MOVE, x + dx, y);
		Host.touch(view, MotionEvent.ACTION_UP, x + dx, y);
	}

	@Test
	public void removeMyPhotoBringsBackTheThemePicture() throws IOException {
		// A stored 560 by 440 scene_day.jpg is picked up as the user's photo when the host loads.
		store("scene_day.jpg", PHOTO, 560, 440);
		final Host host = new Host(false, true).load();
		final ScenePickerView picker = host.views(ScenePickerView.class).get(0);
		assertEquals(PHOTO, window(host));
		assertEquals(PHOTO, dayThumbnail(picker)[0]);
		// Reloading the photo when told it changed leaves no file open.
		final int open = new File("/proc/self/fd").list().length;
		// Five notifications, each given 10 ms on the looper to be handled.
		for (int i = 0; i < 5; i++) {
			resolver.notifyChange(ThumbnailLoader.PHOTO_CHANGED_URI, null);
			Host.idle(10);
		}
		assertEquals(PHOTO, window(host));
		assertEquals(open, new File("/proc/self/fd").list().length);

		// The remove icon sits at the picker's top-left corner.
		Host.tap(picker, 5, 5);
		// The removal takes effect within 100 ms of idling: the file is gone and both picker and
		// window fall back to THEME_DAY.
		Host.idle(100);
		assertFalse(stored("scene_day.jpg"));
		assertEquals(THEME_DAY, dayThumbnail(picker)[0]);
		assertEquals(THEME_DAY, window(host));
		host.stop();
	}

	@Test
	public void theBlindsStartAsTheyWereLeft() {
		Host host = new Host(false, true).load();
		BlindsView blinds = host.views(BlindsView.class).get(0);
		final int bottom = blinds.getHeight() - 100;
		// Down at the start: the bottom slat covers the lower window.
		assertEquals(0xD9C7A3, Host.pixel(blinds, 10, bottom));
		// Pulling up from the covered point to y 10 raises the blind so the window colour shows
		// there.
		pull(blinds, bottom, 10);
		assertEquals(THEME_DAY, Host.pixel(blinds, 10, bottom));
		host.stop();

		// A fresh host still shows the blind raised, so its position outlives host.stop().
		host = new Host(false, true).load();
		blinds = host.views(BlindsView.class).get(0);
		assertEquals(THEME_DAY, Host.pixel(blinds, 10, bottom));
		// Released before half the travel, the blind goes back up.
		pull(blinds, 10, bottom / 3);
		assertEquals(THEME_DAY, Host.pixel(blinds, 10, bottom));
		// A full pull down lowers it again, and the next load shows it lowered too.
		pull(blinds, 10, bottom);
		assertEquals(0xD9C7A3, Host.pixel(blinds, 10, bottom));
		host.stop();

		host = new Host(false, true).load();
		assertEquals(0xD9C7A3, Host.pixel(host.views(BlindsView.class).get(0), 10, bottom));
		host.stop();
	}

	/**
	 * Two moves split the travel at its midpoint; a pixel read forces a draw between the two 300
	 * ms idles, so the blind is drawn mid-settle before the second wait.
	 */
	private static void pull(BlindsView blinds, int from, int to) {
		Host.touch(blinds, MotionEvent.ACTION_DOWN, 10, from);
		Host.touch(blinds, MotionEvent.ACTION_MOVE, 10, (from + to) / 2);
		Host.touch(blinds, MotionEvent.ACTION_MOVE, 10, to);
		Host.touch(blinds, MotionEvent.ACTION_UP, 10, to);
		Host.idle(300);
		Host.pixel(blinds, 0, 0);
		Host.idle(300);
	}

	@Test
	public void pickPhotoClosesWithoutANameOrASize() {
		// Each intent lacks exactly one of pick_name, pick_width and pick_height; every one must
		// finish the activity before it launches the chooser.
		final Intent[] broken = {
				new Intent().putExtra("pick_width", 10).putExtra("pick_height", 10),
				new Intent().putExtra("pick_name", "scene_day").putExtra("pick_height", 10),
				new Intent().putExtra("pick_name", "scene_day").putExtra("pick_width", 10) };
		for (Intent intent : broken) {
			final Activity picking = Robolectric.buildActivity(PickPhotoActivity.class, intent)
					.setup().get();
			assertTrue(picking.isFinishing());
			assertNull(shadowOf(picking).getNextStartedActivityForResult());
		}
	}

	@Test
	public void aCancelledPickOrCropOrAnUnreadablePictureChangesNothing() throws IOException {
		// Complete extras, so each outcome here comes from the returned result rather than a
		// missing extra.
		final Intent pick = new Intent().putExtra("pick_name", "scene_day")
				.putExtra("pick_width", 560).putExtra("pick_height", 440);
		Activity picking = Robolectric.buildActivity(PickPhotoActivity.class, pick).setup().get();
		Intent chooser = shadowOf(picking).getNextStartedActivityForResult().intent;
		shadowOf(picking).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertTrue(picking.isFinishing());
		assertNull(shadowOf(picking).getNextStartedActivityForResult());

		// A thumbnail that a successful crop result would delete; it must survive the
		// cancellation.
		store("scene_dayThumb.jpg", PHOTO, 10, 10);
		picking = Robolectric.buildActivity(PickPhotoActivity.class, pick).setup().get();
		chooser = shadowOf(picking).getNextStartedActivityForResult().intent;
		store("picked.jpg", PHOTO, 80, 60);
		shadowOf(picking).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file("picked.jpg")));
		final Intent crop = shadowOf(picking).getNextStartedActivityForResult().intent;
		final Activity cropping = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		cropping.findViewById(R.id.crop_cancel).performClick();
		assertTrue(cropping.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cropping).getResultCode());
		// Passing the crop's cancellation back to the picker finishes it, keeps the thumbnail and
		// sends no broadcast.
		shadowOf(picking).receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertTrue(picking.isFinishing());
		assertTrue(stored("scene_dayThumb.jpg"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

		// Reusing the crop intent with a source that was never stored makes the crop activity
		// finish at once with RESULT_CANCELED.
		final Activity unreadable = Robolectric.buildActivity(CropImageActivity.class,
				new Intent(crop).setData(file("missing.jpg"))).setup().get();
		assertTrue(unreadable.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(unreadable).getResultCode());
	}

	@Test
	public void theProviderFailsToOpenAMissingFile() throws IOException {
		// scene_night.jpg is never stored in these tests, so opening must throw
		// FileNotFoundException; reaching the catch is the pass path.
		try {
			resolver.openInputStream(file("scene_night.jpg")).close();
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
