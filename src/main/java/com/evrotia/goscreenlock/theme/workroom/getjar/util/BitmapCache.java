/*
 * Decodes resources and streams into bitmaps of a requested size, and keeps the scaled resource
 * bitmaps in a map keyed by resource id and both scale factors. One shared instance is made
 * lazily, and the map is guarded by its lock; the static helpers hold no state. Whenever scaling
 * makes a new bitmap, the decoded source is recycled at once.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Decodes the theme's pictures scaled to the screen and keeps each one, so that a picture asked for
 * again at the same scale is decoded once. The views recycle what they were given; clear() forgets
 * them all.
 */
public final class BitmapCache {
	private static BitmapCache instance;

	private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	private BitmapCache() {
	}

	public static synchronized BitmapCache getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public synchronized void clear() {
		// Only drops the map's references; the bitmaps themselves are not recycled here.
		bitmaps.clear();
	}

	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static void recycleAll(Bitmap[] bitmaps) {
		if (bitmaps != null) {
			for (Bitmap bitmap : bitmaps) {
				recycle(bitmap);
			}
		}
	}

	public Bitmap getBitmap(Resources res, int id, float scale) {
		return getBitmap(res, id, scale, scale);
	}

	/**
	 * The resource decoded and scaled by scaleX across and scaleY down, e.g. 100x50 at 1.5 and 2
	 * gives 150x100.
	 */
	public synchronized Bitmap getBitmap(Resources res, int id, float scaleX, float scaleY) {
		// The floats are written out in full, so id 7 at 1.5 and 2 gives "7/1.5/2.0", and
		// different scales never share an entry.
		final String key = id + "/" + scaleX + "/" + scaleY;
		Bitmap bitmap = bitmaps.get(key);
		// A recycled entry counts as missing and is decoded again.
		if (bitmap == null || bitmap.isRecycled()) {
			final Bitmap src = BitmapFactory.decodeResource(res, id);
			// Sizes are truncated: a 101 pixel side at 1.5 becomes 151, not 152.
			bitmap = scale(src, (int) (src.getWidth() * scaleX), (int) (src.getHeight() * scaleY));
			bitmaps.put(key, bitmap);
		}
		return bitmap;
	}

	/**
	 * Not cached; each call decodes again.
	 */
	public Bitmap decodeScaledResource(Resources res, int id, int width, int height) {
		return scale(BitmapFactory.decodeResource(res, id), width, height);
	}

	public static Bitmap decodeStream(InputStream in) {
		return BitmapFactory.decodeStream(in);
	}

	/** The picture in the stream scaled to exactly width x height; null if it cannot be read. */
	public static Bitmap decodeScaledStream(InputStream in, int width, int height) {
		return scale(BitmapFactory.decodeStream(in), width, height);
	}

	private static Bitmap scale(Bitmap src, int width, int height) {
		// When the size already matches, the source itself is returned, with no copy and no
		// recycle.
		if (src == null || (src.getWidth() == width && src.getHeight() == height)) {
			return src;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
		// The caller gets only the scaled copy; the source must not be used after this.
		src.recycle();
		return scaled;
	}
}
