/*
 * A horizontal bar of previous, play, pause and next image buttons drawn over a background bitmap,
 * measured exactly to the music_bg drawable scaled by scaleY. Play and pause share one slot, with
 * one shown and the other GONE. A click calls the matching static MusicControlCenter method and
 * flips the buttons at once. scheduleHide then posts a HideControlsTask that, 2 s later, re-reads
 * the player state through refreshPlayState. Bitmaps are loaded in doLoadInBackground, attached in
 * onLoaded and recycled in onDestroy, which also releases the MusicControlCenter.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.theme.workroom.getjar.R;
import com.evrotia.goscreenlock.theme.workroom.getjar.music.MusicControlCenter;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.BitmapCache;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ScreenDensity;

/**
 * Control bar to control the music player: previous, play/pause and next
 */
public final class MusicControlBar extends LockLinearLayout implements
		View.OnClickListener {
	/**
	 * Both sizes use scaleY, so the drawable keeps its aspect ratio even when scaleX differs.
	 */
	private final int widthPx;
	private final int heightPx;
	private MusicControlCenter musicCenter;
	/**
	 * Package-visible because HideControlsTask clears it. While it is true a delayed task is
	 * pending, and further clicks post no more tasks.
	 */
	boolean hideScheduled;
	/**
	 * A cached result of MusicControlCenter.isPlaying; every decision reads the player again
	 * rather than trusting this value.
	 */
	private boolean playing = false;
	private ImageView prevView;
	private ImageView playView;
	private ImageView pauseView;
	private ImageView nextView;
	private Bitmap backgroundBitmap;
	private Bitmap playBitmap;
	private Bitmap pauseBitmap;
	private Bitmap prevBitmap;
	private Bitmap nextBitmap;
	private HideControlsTask hideTask;

	/**
	 * Constructor, automatically checks whether music is playing or not.
	 */
	public MusicControlBar(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		Options op = new Options();
		op.inJustDecodeBounds = true;
		// Decodes bounds only, to get the size needed for onMeasure before any bitmap is loaded.
		BitmapFactory.decodeResource(getResources(), R.drawable.music_bg, op);
		widthPx = (int) (op.outWidth * ScreenDensity.scaleY);
		heightPx = (int) (op.outHeight * ScreenDensity.scaleY);

		LayoutParams prevParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		prevView = new ImageView(context);
		prevView.setClickable(true);
		prevView.setOnClickListener(this);
		addView(prevView, prevParams);

		LayoutParams playpauseParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		playView = new ImageView(context);
		playView.setClickable(true);
		playView.setOnClickListener(this);
		addView(playView, playpauseParams);

		LayoutParams pauseParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pauseView = new ImageView(context);
		pauseView.setClickable(true);
		pauseView.setOnClickListener(this);
		// Starts hidden, so play is the button shown before the first refreshPlayState.
		pauseView.setVisibility(View.GONE);
		addView(pauseView, pauseParams);

		LayoutParams nextParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nextView = new ImageView(context);
		nextView.setClickable(true);
		nextView.setOnClickListener(this);
		addView(nextView, nextParams);

		// Init
		musicCenter = new MusicControlCenter();
		// Paired with the release call in onDestroy.
		musicCenter.init(getContext());
		// This sets only the field; the buttons are brought in line by refreshPlayState, which
		// onResume calls.
		playing = MusicControlCenter.isPlaying(getContext());
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		BitmapCache.recycle(backgroundBitmap);
		backgroundBitmap = null;
		BitmapCache.recycle(playBitmap);
		playBitmap = null;
		BitmapCache.recycle(pauseBitmap);
		pauseBitmap = null;
		BitmapCache.recycle(prevBitmap);
		prevBitmap = null;
		BitmapCache.recycle(nextBitmap);
		nextBitmap = null;
		if (musicCenter != null) {
			musicCenter.release(getContext());
		}
	}

	@Override
	public final void onResume() {
		// Syncs the buttons with the player before the superclass resume handling runs.
		refreshPlayState();
		super.onResume();
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's constraints and always takes widthPx × heightPx. For example, a
		// 200×60 drawable with scaleY 1.5 measures 300×90.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(widthPx, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY));
	}

	@Override
	protected final void dispatchDraw(Canvas canvas) {
		// The background is painted before the children so the buttons draw on top of it; nothing
		// is painted until doLoadInBackground has supplied the bitmap.
		if (null != backgroundBitmap) {
			canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * Refresh the play/pause button of the music view.
	 */
	public final void refreshPlayState() {
		playing = MusicControlCenter.isPlaying(getContext());
		if (playing) {
			playView.setVisibility(View.GONE);
			pauseView.setVisibility(View.VISIBLE);
		} else {
			playView.setVisibility(View.VISIBLE);
			pauseView.setVisibility(View.GONE);
		}
	}

	private void scheduleHide() {
		// During a burst of clicks only the first posts a task, so the refresh runs 2 s after that
		// first click and is not pushed back by later ones.
		if (!hideScheduled) {
			hideScheduled = true;
			if (hideTask != null) {
				this.removeCallbacks(hideTask);
			}
			hideTask = new HideControlsTask(this);
			this.postDelayed(hideTask, 2000);
		}
	}

	@Override
	public final void onClick(View v) {
		if (v == playView || v == pauseView) {
			// Re-reads the player just before toggling, so the tap acts on the player's real state
			// and not on the cached field.
			playing = MusicControlCenter.isPlaying(getContext());
			if (playing) {
				MusicControlCenter.pause(getContext());
				// The buttons flip straight away; the delayed HideControlsTask rechecks and
				// corrects them if the player did not follow.
				playView.setVisibility(View.VISIBLE);
				pauseView.setVisibility(View.GONE);
			} else {
				MusicControlCenter.play(getContext());
				playView.setVisibility(View.GONE);
				pauseView.setVisibility(View.VISIBLE);
			}
			scheduleHide();
		} else if (v == prevView) {
			MusicControlCenter.previous(getContext());
			scheduleHide();
		} else if (v == nextView) {
			MusicControlCenter.next(getContext());
			scheduleHide();
		}
	}

	@Override
	public final void doLoadInBackground() {
		super.doLoadInBackground();
		BitmapCache cache = BitmapCache.getInstance(getContext());
		// Every bitmap is scaled by scaleY only, matching the measured size.
		backgroundBitmap = cache.getBitmap(
				getResources(), R.drawable.music_bg, ScreenDensity.scaleY);
		playBitmap = cache.getBitmap(
				getResources(), R.drawable.music_play, ScreenDensity.scaleY);
		pauseBitmap = cache.getBitmap(
				getResources(), R.drawable.music_pause, ScreenDensity.scaleY);
		prevBitmap = cache.getBitmap(
				getResources(), R.drawable.music_prev, ScreenDensity.scaleY);
		nextBitmap = cache.getBitmap(
				getResources(), R.drawable.music_next, ScreenDensity.scaleY);
	}

	@Override
	public final void onLoaded() {
		super.onLoaded();
		prevView.setImageBitmap(prevBitmap);
		playView.setImageBitmap(playBitmap);
		pauseView.setImageBitmap(pauseBitmap);
		nextView.setImageBitmap(nextBitmap);
		// Redraws so dispatchDraw paints the newly loaded background.
		invalidate();
	}
}
