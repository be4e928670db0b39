/*
 * Draws one scaled bitmap at its exact size and animates it. onResume starts an endless ±20° swing
 * pivoting at the bottom centre. The first tap after that switches to an endless vertical bounce.
 * Each later tap calls FeedbackHelper.show with "themepreview" until onResume or onPause clears
 * the bouncing flag. Only one animation runs at a time, because each new one cancels and clears
 * the previous one.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.evrotia.goscreenlock.theme.workroom.getjar.R;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.BitmapCache;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.FeedbackHelper;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ScreenDensity;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ViewLifecycle;

/**
 * Swinging image; the first tap makes it bounce, a further tap hands over to the theme preview.
 */
public final class RotatingImageView extends View implements ViewLifecycle {
	private Bitmap image;
	private Paint paint = new Paint();
	private Animation currentAnimation;
	private boolean bouncing = false;

	public RotatingImageView(Context context) {
		super(context);
		paint.setFilterBitmap(true);
		// Loaded at once in the constructor rather than in doLoadInBackground, because onMeasure
		// and onDraw read the bitmap; the view must not be measured or drawn after onDestroy nulls
		// it.
		image = BitmapCache.getInstance(getContext()).getBitmap(getResources(),
				R.drawable.mum, ScreenDensity.scaleY);
		setClickable(true);
	}

	@Override
	public final boolean performClick() {
		super.performClick();
		if (!bouncing) {
			bouncing = true;
			if (currentAnimation != null) {
				currentAnimation.cancel();
				this.clearAnimation();
			}
			// Moves up by half the image height and back again. A 200 px tall image rises 100 px
			// over 300 ms, then returns over 300 ms because of REVERSE.
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
					-image.getHeight() / 2.0f);
			anim.setDuration(300);
			anim.setInterpolator(new DecelerateInterpolator());
			anim.setRepeatMode(Animation.REVERSE);
			anim.setRepeatCount(Animation.INFINITE);
			currentAnimation = anim;
			startAnimation(currentAnimation);
		} else {
			FeedbackHelper.show(getContext(), "themepreview");
		}
		// Returns true in both branches, so the click always counts as handled.
		return true;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(image.getWidth(),
						MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(image.getHeight(),
						MeasureSpec.EXACTLY));
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		canvas.drawBitmap(image, 0, 0, paint);
	}

	@Override
	public final void onResume() {
		bouncing = false;
		if (currentAnimation != null) {
			currentAnimation.cancel();
			this.clearAnimation();
		}
		float dx = image.getWidth() / 2.0f;
		float dy = image.getHeight();
		// The pivot is the bottom centre: a 120×200 image pivots at (60, 200) and swings from −20°
		// to +20° over 700 ms, then back.
		RotateAnimation anim = new RotateAnimation(-20, 20, dx, dy);
		anim.setDuration(700);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		currentAnimation = anim;
		startAnimation(currentAnimation);
	}

	@Override
	public void onStart(Bundle bundle) {
	}

	@Override
	public final void onPause() {
		// Resetting the flag means the next tap bounces again rather than opening the preview.
		bouncing = false;
		if (currentAnimation != null) {
			currentAnimation.cancel();
			this.clearAnimation();
		}
	}

	@Override
	public void onStop() {
	}

	@Override
	public final void onDestroy() {
		BitmapCache.recycle(image);
		image = null;
	}

	@Override
	public void onMonitor(Bundle bundle) {
	}

	@Override
	public void updateWeatherInfos(Bundle data) {
	}

	@Override
	public void doLoadInBackground() {
	}

	@Override
	public void onLoaded() {
	}
}
