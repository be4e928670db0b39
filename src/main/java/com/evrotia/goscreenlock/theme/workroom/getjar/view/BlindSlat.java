/*
 * Models one slat of a pull-down blind as a vertical offset, and chains slats through the shared
 * array: a drag on one slat is passed on to the slat with the next lower index, so slats follow
 * each other down and up. An offset of -1 marks a hidden slat, which draw skips.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrotia.goscreenlock.theme.workroom.getjar.util.ScreenDensity;

/**
 * A slat in the Blind.
 * 
 */
public final class BlindSlat {
	/**
	 * One static paint is shared by every slat and draws with bitmap filtering.
	 */
	private static final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private final int index;

	private final BlindSlat[] slats;

	private final float slatHeight;

	private final float maxOffset;

	private float offset;

	private float height;

	public BlindSlat(final int index, final BlindSlat[] slats, final float slatHeight,
			final boolean photoChanged) {

		this.index = index;
		this.slats = slats;
		this.slatHeight = slatHeight;
		// When fully open, slat i rests i slat heights down, so with slatHeight 50, slat 3 stops
		// at 150.
		this.maxOffset = index * slatHeight;
		this.height = slatHeight;

		if (!photoChanged) {
			// Set the slat to "open"
			offset = maxOffset;
		} else {
			if (this.index == 0) {
				offset = 0.0f;
			} else // starts closed
			{
				offset = -1.0f;
			}
		}
	}

	public final float getMaxOffset() {
		return maxOffset;
	}

	public final float getOffset() {
		return offset;
	}

	public final void move(final float y) {
		if (y > 0) {
			pushDown(y);
		} else {
			pullUp(y);
		}
	}

	private void pushDown(final float y) {
		// A hidden slat first comes back at the top before the drag is added.
		if (offset == -1.0f) {
			offset = 0.0f;
		}

		final float fullDragOffset = this.offset + y;

		if (fullDragOffset > maxOffset) {
			offset = maxOffset;
		} else {
			offset = fullDragOffset;
		}

		int slatAboveIdx = index - 1;

		// Slats above only start to follow once this one is more than a slat height down. Example
		// with height 50: slat 2 at 70 pushes slat 1 from 0 to 40, then sets it back to 20 so it
		// trails by exactly 50.
		if (offset > height && slatAboveIdx >= 0 && slatAboveIdx < slats.length) {
			final BlindSlat slatAbove = slats[slatAboveIdx];

			slatAbove.pushDown(y);

			if (this.offset - slatAbove.offset < height) {
				slatAbove.offset = this.offset - height;
			}
		}
	}

	private void pullUp(final float pullDelta) {
		int slatAboveIdx = index - 1;

		// Every slat above moves up by the same amount first, so the whole stack rises together.
		if (slatAboveIdx < slats.length && slatAboveIdx >= 0) {
			slats[slatAboveIdx].pullUp(pullDelta);
		}

		final float pulledOffset = this.offset + pullDelta;

		// Slat 0 stops at the top, and any other slat pushed past it becomes hidden.
		if (pulledOffset < 0) {
			if (index == 0) {
				offset = 0.0f;
			} else {
				offset = -1.0f;
			}
		} else {
			offset = pulledOffset;
		}
	}

	public final void draw(final Canvas canvas, final Bitmap blind) {
		if (offset > -1.0f) {
			canvas.save();
			canvas.translate(ScreenDensity.screenWidth / 2.0f, offset + height / 2.0f);
			canvas.drawBitmap(blind, -ScreenDensity.screenWidth / 2.0f, -height / 2.0f, paint);
			canvas.restore();
		}
	}
}
