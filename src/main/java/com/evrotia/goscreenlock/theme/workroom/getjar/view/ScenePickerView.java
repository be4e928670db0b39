/*
 * Shows a clock background with the day and night scene thumbnails side by side on it and a remove
 * icon at the top-left of each. Sizes come from the clock_bg drawable scaled by scaleY, and
 * ThumbnailLoader fits each thumbnail into a half-width slot inset by padding. Nothing is drawn or
 * touchable until onLoaded has built the hit rectangles from the loaded bitmaps' sizes, so it must
 * run after doLoadInBackground. Releasing a tap on a remove icon deletes that scene's files
 * through the content provider and reloads the thumbnails. Releasing on a thumbnail opens
 * PickPhotoActivity for that scene.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.theme.workroom.getjar.R;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.BitmapCache;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.FeedbackHelper;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.MyProvider;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ScreenDensity;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ViewLifecycle;

/**
 * View to show two pictures, for user to pick night/day photo for scene
 */
public final class ScenePickerView extends View implements ViewLifecycle {
	private Bitmap clockBitmap;
	private Bitmap removeBitmap;
	private Bitmap nightBitmap;
	private Bitmap dayBitmap;
	private final Paint paint = new Paint();
	private RectF nightRect;
	private RectF dayRect;
	private RectF removeRightRect;
	private RectF removeLeftRect;
	/**
	 * The gap in pixels around each thumbnail: 20 units scaled by scaleY.
	 */
	private final float padding;
	private final int thumbWidth;
	private final int thumbHeight;
	private final int innerWidth;
	private final int innerHeight;
	/**
	 * Gates both onDraw and onTouchEvent; it is set only once every bitmap and rectangle exists.
	 */
	private boolean loaded;

	public ScenePickerView(Context context) {
		super(context);
		paint.setFilterBitmap(true);
		padding = 20.0f * ScreenDensity.scaleY;
		Options op = new Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.clock_bg, op);
		thumbWidth = (int) (op.outWidth * ScreenDensity.scaleY);
		thumbHeight = (int) (op.outHeight * ScreenDensity.scaleY);
		// Half the clock width minus padding on both sides. For example, with a thumbWidth of 600
		// and padding of 20, each slot is 300 − 40 = 260 wide, and innerHeight is thumbHeight −
		// 40.
		innerWidth = (int) ((thumbWidth / 2.0f) - padding * 2);
		innerHeight = (int) (thumbHeight - padding * 2);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (loaded) {
			// The clock is drawn at its own size; a null source rectangle stretches each thumbnail
			// and icon whole into its destination rectangle.
			canvas.drawBitmap(clockBitmap, 0, 0, paint);
			canvas.drawBitmap(dayBitmap, null, dayRect, paint);
			canvas.drawBitmap(nightBitmap, null, nightRect, paint);
			canvas.drawBitmap(removeBitmap, null, removeLeftRect, paint);
			canvas.drawBitmap(removeBitmap, null, removeRightRect, paint);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(thumbWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(thumbHeight, MeasureSpec.EXACTLY));
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (loaded) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			// Claiming DOWN is what makes the matching UP reach this view.
			case MotionEvent.ACTION_DOWN:
				handled = true;
				break;
			case MotionEvent.ACTION_UP:
				// The remove rectangles are tested before the thumbnail ones, so a release where
				// they overlap deletes the scene rather than picking a photo.
				if (removeLeftRect.contains(x, y)) {
					deleteScene("scene_day");
					handled = true;
				} else if (removeRightRect.contains(x, y)) {
					deleteScene("scene_night");
					handled = true;
				} else if (dayRect.contains(x, y)) {
					pickPhoto("scene_day");
					handled = true;
				} else if (nightRect.contains(x, y)) {
					pickPhoto("scene_night");
					handled = true;
				}
				break;
			// Other actions, such as MOVE, go to the default View handling.
			default:
				handled = super.onTouchEvent(event);
				break;
			}
		}
		return handled;
	}

	/**
	 * Deletes the stored image and thumbnail of a scene and reloads the previews.
	 */
	private void deleteScene(String name) {
		// Deletes both name.jpg and nameThumb.jpg (for example scene_day.jpg and
		// scene_dayThumb.jpg), then notifies PHOTO_CHANGED_URI so that its observers can refresh.
		Uri fileUri = Uri.parse("content://" + MyProvider.AUTHORITY + "/" + name + ".jpg");
		getContext().getContentResolver().delete(fileUri, null, null);
		Uri thumbUri = Uri.parse("content://" + MyProvider.AUTHORITY + "/" + name + "Thumb.jpg");
		getContext().getContentResolver().delete(thumbUri, null, null);
		getContext().getContentResolver().notifyChange(
				ThumbnailLoader.PHOTO_CHANGED_URI, null, false);
		reloadScenes();
		invalidate();
	}

	/**
	 * Opens the photo picker for the given scene.
	 */
	private void pickPhoto(String name) {
		Intent pickIntent = new Intent(getContext(), PickPhotoActivity.class);
		// Needed to start an activity from a context that may not be an Activity.
		pickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pickIntent.putExtra("pick_name", name);
		// Passes ThumbnailLoader's static thumbnail size, not this view's innerWidth and
		// innerHeight.
		pickIntent.putExtra("pick_width",
				ThumbnailLoader.thumbWidth);
		pickIntent.putExtra("pick_height",
				ThumbnailLoader.thumbHeight);
		FeedbackHelper.launch(getContext(), null, pickIntent);
	}

	@Override
	public final void onDestroy() {
		BitmapCache.recycle(clockBitmap);
		clockBitmap = null;
		BitmapCache.recycle(removeBitmap);
		removeBitmap = null;
		BitmapCache.recycle(nightBitmap);
		nightBitmap = null;
		BitmapCache.recycle(dayBitmap);
		dayBitmap = null;
	}

	private void reloadScenes() {
		// The old thumbnails are recycled before the replacements are assigned.
		BitmapCache.recycle(dayBitmap);
		BitmapCache.recycle(nightBitmap);
		dayBitmap = ThumbnailLoader.loadThumbnail(getContext(),
				"scene_day", innerWidth, innerHeight);
		nightBitmap = ThumbnailLoader.loadThumbnail(getContext(),
				"scene_night", innerWidth, innerHeight);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart(Bundle bundle) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onMonitor(Bundle bundle) {
	}

	@Override
	public void updateWeatherInfos(Bundle data) {
	}

	@Override
	public void doLoadInBackground() {
		BitmapCache cache = BitmapCache.getInstance(getContext());
		clockBitmap = cache.getBitmap(getResources(), R.drawable.clock_bg,
				ScreenDensity.scaleY);
		removeBitmap = cache.getBitmap(getResources(), R.drawable.remove,
				ScreenDensity.scaleY);
		reloadScenes();
	}

	@Override
	public void onLoaded() {
		// The day slot starts at (padding, padding), and the night slot one padding after the day
		// thumbnail's right edge. With padding 20 and a 260 px day thumbnail, the night thumbnail
		// starts at x = 300 and its remove icon at x = 280.
		dayRect = new RectF(padding, padding, padding + dayBitmap.getWidth(),
				padding + dayBitmap.getHeight());
		nightRect = new RectF(padding * 2 + dayBitmap.getWidth(), padding,
				padding * 2 + dayBitmap.getWidth() + nightBitmap.getWidth(),
				padding + nightBitmap.getHeight());
		removeLeftRect = new RectF(0, 0, removeBitmap.getWidth(),
				removeBitmap.getHeight());
		removeRightRect = new RectF(padding + dayBitmap.getWidth(), 0, padding
				+ dayBitmap.getWidth() + removeBitmap.getWidth(),
				removeBitmap.getHeight());
		// Set last, so drawing and touch handling never meet a null rectangle.
		loaded = true;
		invalidate();
	}

}
