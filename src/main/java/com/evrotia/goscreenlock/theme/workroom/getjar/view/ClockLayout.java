/*
 * Builds the lock screen's main scene. It picks a day or night background from the current hour,
 * places a slide layout, an animated box, a corner image, four draggable icons and a swinging
 * image at offsets scaled by the ScreenDensity factors, and listens for minute ticks. The corner
 * image stays empty until doLoadInBackground has decoded the chair bitmap and onLoaded has
 * attached it. The swinging image is hidden in onStart and shown again only by a theme preview
 * bundle in onMonitor. onDestroy unregisters the tick receiver and recycles the chair bitmap.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.workroom.getjar.R;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.BitmapCache;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ScreenDensity;

import java.util.Calendar;

/**
 * Main layout with the day/night background, unlock icons and other widgets
 */
public final class ClockLayout extends LockFrameLayout {
	private RotatingImageView mumView;
	/**
	 * Registered in the constructor and unregistered in onDestroy; keeping the reference is what
	 * lets onDestroy undo the registration.
	 */
	private BroadcastReceiver timeReceiver = null;
	/**
	 * Written by doLoadInBackground, read by onLoaded, then recycled and cleared in onDestroy.
	 */
	private Bitmap chairBitmap;
	private ImageView cornerImage;

	/**
	 * Places the slide layout, box, corner chair, unlock icons and swinging image at positions scaled
	 * to the screen. It also starts listening for minute ticks.
	 */
	public ClockLayout(Context context) {
		super(context);
		// The background is chosen once here; later changes come from RefreshRunnable, which
		// reaches this layout through the TimeTickReceiver created below.
		updateBackground();
		SlideLayout slideLayout = new SlideLayout(getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.TOP);
		// Right-aligns the slide layout with a 60-unit gap: left = screenWidth − 60·scaleX − frame
		// width. For example, 720 − 60 − 200 = 460 when scaleX is 1 and the frame is 200 px wide.
		params.leftMargin = ScreenDensity.screenWidth
				- (int) (60 * ScreenDensity.scaleX) - slideLayout.getFrameWidth();
		params.topMargin = (int) (500 * ScreenDensity.scaleY);
		addView(slideLayout, params);

		// Only the bounds are decoded, so no pixels are allocated; the chair's width is needed now
		// to place the box, and the bitmap itself is loaded later.
		Options op = new Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.chair, op);
		int chairWidth = (int) (op.outWidth * ScreenDensity.scaleX);

		FrameAnimView boxView = new FrameAnimView(context);
		LayoutParams boxParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.TOP);
		// The box sits left of the chair's scaled width, then is pushed 100 scaled px right. For
		// example, 720 − 300 − 250 + 100 = 270.
		boxParams.leftMargin = ScreenDensity.screenWidth
				- chairWidth - boxView.getFrameWidth()
				+ (int) (100 * ScreenDensity.scaleX);
		// Puts the box frame's bottom edge on the bottom of the screen.
		boxParams.topMargin = ScreenDensity.screenHeight
				- boxView.getFrameHeight();
		addView(boxView, boxParams);

		// Anchored to the bottom-right by gravity alone, with no margins; it has no image until
		// onLoaded runs.
		LayoutParams cornerParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.BOTTOM);
		cornerImage = new ImageView(context);
		addView(cornerImage, cornerParams);

		// All four icons receive the same boxView.
		DraggableIconView cameraIcon = new DraggableIconView(context,
				"camera", false, R.drawable.unlock_camera,
				boxView);
		FrameLayout.LayoutParams cameraParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.TOP);
		cameraParams.leftMargin = (int) (50 * ScreenDensity.scaleX);
		cameraParams.topMargin = (int) (690 * ScreenDensity.scaleY);
		addView(cameraIcon, cameraParams);

		DraggableIconView dialIcon = new DraggableIconView(context,
				"phone", true, R.drawable.unlock_phone, boxView);
		FrameLayout.LayoutParams dialParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.TOP);
		// Puts the phone icon straight after the camera icon: the same 50-unit offset plus the
		// camera icon's width. This relies on getIconWidth being valid right after construction.
		dialParams.leftMargin = (int) (50 * ScreenDensity.scaleX)
				+ cameraIcon.getIconWidth();
		dialParams.topMargin = (int) (670 * ScreenDensity.scaleY);
		addView(dialIcon, dialParams);

		DraggableIconView smsIcon = new DraggableIconView(context,
				"sms", true, R.drawable.unlock_sms, boxView);
		FrameLayout.LayoutParams smsParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.TOP);
		// Right-aligns the sms icon 30 scaled px from the screen edge.
		smsParams.leftMargin = ScreenDensity.screenWidth
				- (int) (30 * ScreenDensity.scaleX) - smsIcon.getIconWidth();
		smsParams.topMargin = (int) (470 * ScreenDensity.scaleY);
		addView(smsIcon, smsParams);

		DraggableIconView unlockIcon = new DraggableIconView(context,
				"unlock", false, R.drawable.unlock, boxView);
		FrameLayout.LayoutParams unlockParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.TOP);
		unlockParams.leftMargin = (int) (141 * ScreenDensity.scaleX);
		unlockParams.topMargin = (int) (870 * ScreenDensity.scaleY);
		addView(unlockIcon, unlockParams);

		mumView = new RotatingImageView(context);
		FrameLayout.LayoutParams mumParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.BOTTOM);
		mumParams.leftMargin = (int) (100 * ScreenDensity.scaleX);
		mumParams.bottomMargin = (int) (30 * ScreenDensity.scaleY);
		addView(mumView, mumParams);
		// The receiver gets this layout so the minute callback can refresh the background.
		// ACTION_TIME_TICK arrives once a minute and can only be received through a receiver
		// registered at runtime like this one.
		timeReceiver = new TimeTickReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		getContext().registerReceiver(timeReceiver, filter);
	}

	@Override
	public final void onStart(Bundle bundle) {
		super.onStart(bundle);
		// The swinging image stays hidden from here on unless onMonitor shows it.
		mumView.setVisibility(View.GONE);
	}

	@Override
	public final void onMonitor(Bundle bundle) {
		super.onMonitor(bundle);
		// Any other bundle type, or a param of 0, leaves the image as it is; no branch hides it
		// again.
		if (bundle != null && mumView != null) {
			String type = bundle.getString("type");
			if ("themepreview".equals(type)) {
				int param = bundle.getInt("param");
				if (param != 0) {
					mumView.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * Update background image
	 */
	final void updateBackground() {
		Calendar calendar = Calendar.getInstance();
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		// Day covers hours 7 to 17. Both 6 and 18 fall to night, so 06:59 (hour 6) shows night_bg
		// and 07:00 shows day_bg.
		if (hourOfDay > 6 && hourOfDay < 18) {
			this.setBackgroundResource(R.drawable.day_bg);
		} else {
			this.setBackgroundResource(R.drawable.night_bg);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (timeReceiver != null) {
			this.getContext().unregisterReceiver(timeReceiver);
		}
		// The field is nulled after recycling so no later read gets a recycled bitmap.
		BitmapCache.recycle(chairBitmap);
		chairBitmap = null;
	}

	@Override
	public final void doLoadInBackground() {
		super.doLoadInBackground();
		// Scaled on both axes, so the bitmap matches the scaleX-based width used for placing the
		// box.
		chairBitmap = BitmapCache.getInstance(getContext()).getBitmap(
				getResources(), R.drawable.chair, ScreenDensity.scaleX,
				ScreenDensity.scaleY);
	}

	@Override
	public final void onLoaded() {
		super.onLoaded();
		// Depends on doLoadInBackground having run first; until then chairBitmap is null.
		cornerImage.setImageBitmap(chairBitmap);
	}
}
