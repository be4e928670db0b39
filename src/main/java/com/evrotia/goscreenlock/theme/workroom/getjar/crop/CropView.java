/*
 * Draws a picture scaled to fit the view and centred, lets the user move and resize a fixed-aspect
 * crop frame over it, and maps that frame back to picture pixels. setPicture must be called before
 * the first layout, because onSizeChanged fits the picture and places the starting frame from it.
 * All geometry is in view coordinates: image is where the picture lands, frame is the crop, and
 * the arrow rects follow the frame through placeArrows after every change. A drag is a series of
 * small steps between touch events, each clamped so the frame stays inside image.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The picture, fitted into the view, with a crop frame of a fixed aspect on it. Dragging inside the
 * frame moves it; dragging the arrow on its right edge or on its bottom edge resizes it, keeping
 * the aspect. The frame never leaves the picture.
 */
public class CropView extends View {
	/**
	 * Which part a drag started on; set at ACTION_DOWN and cleared by any event other than DOWN or
	 * MOVE.
	 */
	private static final int NONE = 0;
	private static final int MOVE = 1;
	private static final int WIDTH = 2;
	private static final int HEIGHT = 3;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint framePaint = new Paint();
	private Bitmap picture;
	private Bitmap arrowHorizontal;
	private Bitmap arrowVertical;
	/** Width over height of the frame. */
	private float aspect;
	/** Where the picture is drawn, and the view pixels per picture pixel. */
	private final RectF image = new RectF();
	private float scale;
	private final RectF frame = new RectF();
	private final RectF horizontalArrow = new RectF();
	private final RectF verticalArrow = new RectF();
	private int dragging = NONE;
	/**
	 * Position of the previous touch event, so each MOVE works on the step taken since then.
	 */
	private float lastX;
	private float lastY;

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3);
		framePaint.setColor(0xffffb300);
	}

	public void setPicture(Bitmap picture, float aspect, Bitmap arrowHorizontal,
			Bitmap arrowVertical) {
		this.picture = picture;
		this.aspect = aspect;
		this.arrowHorizontal = arrowHorizontal;
		this.arrowVertical = arrowVertical;
		requestLayout();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Fits the whole picture: a 2000x1000 picture in a 1080x1500 view gives scale min(0.54,
		// 1.5) = 0.54, so it is drawn 1080x540 with top = (1500 - 540) / 2 = 480.
		scale = Math.min((float) w / picture.getWidth(), (float) h / picture.getHeight());
		final float left = (w - picture.getWidth() * scale) / 2;
		final float top = (h - picture.getHeight() * scale) / 2;
		image.set(left, top, w - left, h - top);
		// Starts centred at four fifths of the largest frame that fits.
		float frameWidth = Math.min(image.width(), image.height() * aspect) * 0.8f;
		// With aspect 1, the example above gives min(1080, 540) * 0.8 = 432, a 432x432 frame
		// centred on the image.
		float frameHeight = frameWidth / aspect;
		frame.set(image.centerX() - frameWidth / 2, image.centerY() - frameHeight / 2,
				image.centerX() + frameWidth / 2, image.centerY() + frameHeight / 2);
		placeArrows();
	}

	private void placeArrows() {
		// Each arrow is centred on the midpoint of its edge, half inside the frame and half
		// outside.
		horizontalArrow.set(frame.right - arrowHorizontal.getWidth() / 2.0f,
				frame.centerY() - arrowHorizontal.getHeight() / 2.0f,
				frame.right + arrowHorizontal.getWidth() / 2.0f,
				frame.centerY() + arrowHorizontal.getHeight() / 2.0f);
		verticalArrow.set(frame.centerX() - arrowVertical.getWidth() / 2.0f,
				frame.bottom - arrowVertical.getHeight() / 2.0f,
				frame.centerX() + arrowVertical.getWidth() / 2.0f,
				frame.bottom + arrowVertical.getHeight() / 2.0f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(picture, null, image, paint);
		canvas.drawRect(frame, framePaint);
		canvas.drawBitmap(arrowHorizontal, null, horizontalArrow, paint);
		canvas.drawBitmap(arrowVertical, null, verticalArrow, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The arrows lie on the frame's edges, so they are tested before the frame itself.
			if (horizontalArrow.contains(x, y)) {
				dragging = WIDTH;
			} else if (verticalArrow.contains(x, y)) {
				dragging = HEIGHT;
			} else if (frame.contains(x, y)) {
				dragging = MOVE;
			} else {
				// Turning down the down event means the rest of that gesture is not delivered to
				// this view.
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging == MOVE) {
				moveFrame(x - lastX, y - lastY);
			} else if (dragging == WIDTH) {
				resizeFrame(frame.width() + x - lastX);
			} else if (dragging == HEIGHT) {
				// The height step becomes a width through the aspect, since resizeFrame works on
				// widths; at aspect 2, a 10 pixel drag down asks for 20 more width.
				resizeFrame((frame.height() + y - lastY) * aspect);
			}
			placeArrows();
			invalidate();
			break;
		default:
			// UP, CANCEL and any other action end the drag.
			dragging = NONE;
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	private void moveFrame(float dx, float dy) {
		// dx is kept between the room left of the frame (zero or less) and the room right of it;
		// with 10 pixels to the left edge, a step of -30 becomes -10.
		dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, dx));
		dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, dy));
		frame.offset(dx, dy);
	}

	/**
	 * Gives the frame a new width, and the height that keeps the aspect, from its top-left corner;
	 * no smaller than the arrows and no larger than the picture below and right of that corner.
	 */
	private void resizeFrame(float width) {
		final float smallest = Math.max(arrowHorizontal.getWidth(), arrowVertical.getHeight() * aspect);
		final float largest = Math.min(image.right - frame.left, (image.bottom - frame.top) * aspect);
		// Clamps width into [smallest, largest], but largest wins when it is the smaller one. With
		// 60 and 300, 20 becomes 60 and 500 becomes 300; with largest 40, every width becomes 40.
		width = Math.max(Math.min(smallest, largest), Math.min(largest, width));
		frame.right = frame.left + width;
		frame.bottom = frame.top + width / aspect;
	}

	/**
	 * The frame in the picture's own pixels.
	 */
	public Rect getCropRect() {
		// Inverse of the fit: with scale 0.54, a frame 324 view pixels right of image.left starts
		// at picture column 600.
		final int left = Math.round((frame.left - image.left) / scale);
		final int top = Math.round((frame.top - image.top) / scale);
		// Right and bottom are capped at the picture size, because rounding the corner and the
		// size separately can step past the edge.
		return new Rect(left, top,
				Math.min(picture.getWidth(), left + Math.round(frame.width() / scale)),
				Math.min(picture.getHeight(), top + Math.round(frame.height() / scale)));
	}
}
