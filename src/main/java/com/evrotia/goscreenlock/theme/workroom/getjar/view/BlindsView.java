/*
 * Shows a day or night scene behind a blind made of slats that the user drags down to open and up
 * to close. Touch moves send vertical deltas to the bottom slat, which drags the others along. On
 * release, an animation snaps the blind fully open or closed and stores that state through
 * ThumbnailLoader. A minute-tick receiver and a content observer reload the scene, and onDestroy
 * undoes both registrations and recycles the bitmaps.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.evrotia.goscreenlock.theme.workroom.getjar.R;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.BitmapCache;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ScreenDensity;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ViewLifecycle;

import java.util.Calendar;

/**
 * This class maintains the blind slats and draws them to a single display unit.
 * 
 */
public final class BlindsView extends View implements ViewLifecycle {
	/**
	 * SceneObserver reads this field directly after it reloads the scene.
	 */
	Bitmap background;

	private final Paint paint;

	private final BlindSlat[] slats;

	private final BlindSlat bottomSlat;

	private boolean photoChanged;

	private final int width;

	private final int height;

	private float lastY;

	private float delta;

	private final float slatHeight;

	private Bitmap blindBitmap;

	private String currentScene;

	private ContentObserver sceneObserver = new SceneObserver(this, new Handler());

	private Animation animation;

	public BlindsView(Context context) {
		super(context);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.scene_day, opts);
		width = (int) (opts.outWidth * ScreenDensity.scaleX);
		height = (int) (opts.outHeight * ScreenDensity.scaleY);

		paint = new Paint();
		paint.setFilterBitmap(true);

		ThumbnailLoader.thumbWidth = width;
		ThumbnailLoader.thumbHeight = height;

		blindBitmap = BitmapCache.getInstance(getContext()).getBitmap(getResources(), R.drawable.blind, ScreenDensity.scaleX,
				ScreenDensity.scaleY);
		// Slat spacing is smaller than the blind bitmap, so the images of neighbouring slats
		// overlap by 18 scaled pixels.
		slatHeight = blindBitmap.getHeight() - (18 * ScreenDensity.scaleY);
		final float blindHeight = height - (80 * ScreenDensity.scaleY);
		// Example: with scaleY 1, a 1280-pixel-high scene and a 68-pixel blind bitmap, slats are
		// 50 high, the blind covers 1200, and 24 slats are made.
		final int numSlats = Math.round(blindHeight / slatHeight);
		// Every slat starts open or closed according to the stored state.
		photoChanged = ThumbnailLoader.isPhotoChanged(context);
		slats = new BlindSlat[numSlats];
		for (int index = 0; index < slats.length; ++index) {
			slats[index] = new BlindSlat(index, slats, slatHeight, photoChanged);
		}
		// Touch input drives only the last slat, and the others follow through BlindSlat's
		// chaining.
		bottomSlat = slats[slats.length - 1];

		timeReceiver = new TimeReceiver(this);
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		getContext().registerReceiver(timeReceiver, filter);
		context.getContentResolver().registerContentObserver(ThumbnailLoader.PHOTO_CHANGED_URI, false, sceneObserver);
	}

	private BroadcastReceiver timeReceiver = null;

	/**
	 * Hours 7 to 17 give the day scene and all other hours give night, so 6:59 is night, 7:00 is
	 * day and 18:00 is night. Only a changed scene or force reloads the bitmap, and the old one is
	 * recycled after the new one is in place.
	 */
	synchronized void loadScene(boolean force) {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String scene;
		if (hour > 6 && hour < 18) {
			scene = "scene_day";
		} else {
			scene = "scene_night";
		}
		if (force || !scene.equals(currentScene)) {
			currentScene = scene;
			Bitmap old = background;
			background = ThumbnailLoader.loadBitmap(getContext(), scene, width, height);
			BitmapCache.recycle(old);
		}
	}

	@Override
	protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int width = MeasureSpec.makeMeasureSpec(this.width, MeasureSpec.EXACTLY);
		final int height = MeasureSpec.makeMeasureSpec(this.height, MeasureSpec.EXACTLY);
		super.onMeasure(width, height);
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		// Slats are drawn from the last to the first, so lower-index slats paint over the ones
		// below them.
		for (int i = slats.length - 1; i >= 0; --i) {
			slats[i].draw(canvas, blindBitmap);
		}
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		final float y = event.getY();
		boolean consumed = true;

		switch (event.getAction()) {
		default:
			return super.onTouchEvent(event);
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Animate to whichever end (open or closed) is nearer
			final float currentOffset = bottomSlat.getOffset();
			final float maxOffset = bottomSlat.getMaxOffset();
			// The animations call dragTo with absolute offsets, so lastY is set to the current
			// offset to make each step's delta equal the change in offset.
			lastY = currentOffset;
			// Example: with max 1150, an offset of 700 is past 575, so the blind animates open to
			// 1150 in 200 ms.
			if (currentOffset > (maxOffset / 2.0f)) {
				animation = new OpenAnimation(this, currentOffset, maxOffset);
				photoChanged = false;
			} else {
				animation = new CloseAnimation(this, currentOffset);
				photoChanged = true;
			}
			ThumbnailLoader.setPhotoChanged(getContext(), photoChanged);
			animation.setDuration(200);
			animation.setFillAfter(false);
			animation.setFillBefore(false);
			startAnimation(animation);
			break;
		case MotionEvent.ACTION_DOWN:
			if (animation == null || animation.hasEnded()) {
				lastY = y;
			} else {
				// Returning false for the down event while an animation runs means the rest of
				// that gesture is not delivered here.
				consumed = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			dragTo(y);
			break;
		}
		return consumed;
	}

	void dragTo(float y) {
		// The slats move by the change since the previous position, not by the absolute y.
		delta = y - lastY;
		lastY = y;
		bottomSlat.move(delta);
		invalidate();
	}

	@Override
	public final void onResume() {
	}

	@Override
	public final void onStart(Bundle bundle) {
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onStop() {
	}

	@Override
	public final void onDestroy() {
		BitmapCache.recycle(background);
		background = null;
		BitmapCache.recycle(blindBitmap);
		blindBitmap = null;
		if (timeReceiver != null) {
			getContext().unregisterReceiver(timeReceiver);
		}
		getContext().getContentResolver().unregisterContentObserver(sceneObserver);
	}

	@Override
	public final void onMonitor(Bundle bundle) {
	}

	@Override
	public final void updateWeatherInfos(final Bundle bundles) {
	}

	@Override
	public final void doLoadInBackground() {
		loadScene(false);
	}

	@Override
	public final void onLoaded() {
		setBackgroundDrawable(new BitmapDrawable(getResources(), background));
	}
}
