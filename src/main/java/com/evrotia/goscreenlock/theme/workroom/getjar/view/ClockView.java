/*
 * Draws an analogue clock from six bitmaps: a backdrop, a face, three hands and a centre cap, all
 * scaled by the vertical screen factor. The bitmaps are fetched in doLoadInBackground, and drawing
 * starts only after onLoaded sets the loaded flag; onDestroy clears that flag before recycling
 * them. While the view is not paused, each draw schedules the next one half a second later, so
 * onPause stops the ticking and onResume's invalidate starts it again.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.evrotia.goscreenlock.theme.workroom.getjar.R;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.BitmapCache;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ScreenDensity;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ViewLifecycle;

import java.util.Calendar;

public final class ClockView extends View implements ViewLifecycle {
	private Bitmap background;

	private Bitmap face;

	private Bitmap center;

	private Bitmap hourHand;

	private Bitmap minuteHand;

	private Bitmap secondHand;

	private final Paint paint = new Paint();

	private final int width;

	private final int height;

	private boolean paused;

	private boolean loaded;

	public ClockView(final Context context) {
		super(context);

		paint.setFilterBitmap(true);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.clock_bg, opts);
		// Both sides are scaled by scaleY, so the clock keeps the picture's aspect ratio.
		width = (int) (opts.outWidth * ScreenDensity.scaleY);
		height = (int) (opts.outHeight * ScreenDensity.scaleY);
	}

	public final int getClockWidth() {
		return width;
	}

	public final int getClockHeight() {
		return height;
	}

	@Override
	protected final void onDraw(final Canvas canvas) {

		// Nothing is drawn before onLoaded or after onDestroy, because the bitmaps are null then.
		if (loaded) {

			canvas.drawBitmap(background, 0.0f, 0.0f, null);

			canvas.save();
			// Every later bitmap is drawn centred on the middle of the view, and the rotations
			// turn about that point.
			canvas.translate(getWidth() / 2.0f, getHeight() / 2.0f);

			canvas.drawBitmap(face, -face.getWidth() / 2.0f, -face.getHeight() / 2.0f, paint);

			final Calendar calendar = Calendar.getInstance();
			final int second = calendar.get(Calendar.SECOND);
			final int minutes = calendar.get(Calendar.MINUTE);
			final int hour = calendar.get(Calendar.HOUR);
			// HOUR runs from 0 to 11, and the minutes move the hour hand between marks. At 3:30,
			// (3 + 0.5) / 12 gives 0.2917, which is 105 degrees.
			final float hourPercent = (hour + (minutes / 60.0f)) / 12.0f;
			final float hourDeg = hourPercent * 360.0f;

			canvas.save();
			canvas.rotate(hourDeg);
			canvas.drawBitmap(hourHand, -hourHand.getWidth() / 2.0f, -hourHand.getHeight() / 2.0f, paint);
			canvas.restore();

			canvas.save();
			// 30 minutes gives 180 degrees, and rotate turns clockwise on screen.
			canvas.rotate((minutes / 60.0f) * 360.0f);
			canvas.drawBitmap(minuteHand, -minuteHand.getWidth() / 2.0f, -minuteHand.getHeight() / 2.0f, paint);
			canvas.restore();

			canvas.save();
			canvas.rotate((second / 60.0f) * 360.0f);
			canvas.drawBitmap(secondHand, -secondHand.getWidth() / 2.0f, -secondHand.getHeight() / 2.0f, paint);
			canvas.restore();

			// The centre cap is drawn last so it covers the point where the hands meet.
			canvas.drawBitmap(center, -center.getWidth() / 2.0f, -center.getHeight() / 2.0f, paint);

			canvas.restore();

			if (!paused) {
				// Each draw posts the next one, which keeps the second hand moving without a
				// separate timer.
				postInvalidateDelayed(500);
			}
		}
	}

	@Override
	protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int width = MeasureSpec.makeMeasureSpec(this.width, MeasureSpec.EXACTLY);
		final int height = MeasureSpec.makeMeasureSpec(this.height, MeasureSpec.EXACTLY);
		super.onMeasure(width, height);
	}

	@Override
	public final void onDestroy() {
		loaded = false;
		BitmapCache.recycle(background);
		background = null;
		BitmapCache.recycle(face);
		face = null;
		BitmapCache.recycle(center);
		center = null;
		BitmapCache.recycle(hourHand);
		hourHand = null;
		BitmapCache.recycle(minuteHand);
		minuteHand = null;
		BitmapCache.recycle(secondHand);
		secondHand = null;
	}

	@Override
	public final void onResume() {
		paused = false;
		invalidate();
	}

	@Override
	public final void onStart(final Bundle bundles) {
	}

	@Override
	public final void onPause() {
		paused = true;
	}

	@Override
	public final void onStop() {
	}

	@Override
	public final void onMonitor(final Bundle bundles) {
	}

	@Override
	public final void updateWeatherInfos(final Bundle bundles) {
	}

	@Override
	public final void doLoadInBackground() {
		// All six bitmaps use scaleY alone, the same factor as the view's measured size.
		final BitmapCache cache = BitmapCache.getInstance(getContext());
		background = cache.getBitmap(getResources(), R.drawable.clock_bg, ScreenDensity.scaleY);
		face = cache.getBitmap(getResources(), R.drawable.clock, ScreenDensity.scaleY);
		center = cache.getBitmap(getResources(), R.drawable.clock_center, ScreenDensity.scaleY);
		hourHand = cache.getBitmap(getResources(), R.drawable.clock_hour, ScreenDensity.scaleY);
		minuteHand = cache.getBitmap(getResources(), R.drawable.clock_minute, ScreenDensity.scaleY);
		secondHand = cache.getBitmap(getResources(), R.drawable.clock_second, ScreenDensity.scaleY);
	}

	@Override
	public final void onLoaded() {
		loaded = true;
		invalidate();
	}
}
