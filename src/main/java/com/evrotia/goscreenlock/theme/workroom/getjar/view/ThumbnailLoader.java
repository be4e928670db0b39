/*
 * Loads theme images through the app's content provider, using file names derived from an image
 * name, and falls back to a drawable resource of the same name. Thumbnails are first looked up as
 * a separate file. On a miss they are built from the full image or resource, scaled, and written
 * back through the provider so later calls find them. Full-size loads skip that step and decode
 * scaled straight from the stream or resource. A photo-changed flag is kept as an integer in the
 * provider's first column.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.evrotia.goscreenlock.theme.workroom.getjar.util.BitmapCache;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.MyProvider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ThumbnailLoader {

	public static final Uri PHOTO_CHANGED_URI = Uri
			.parse("content://" + MyProvider.AUTHORITY + "/photo_changed");

	public static int thumbWidth;
	public static int thumbHeight;

	public static Bitmap loadThumbnail(Context context, String imageName, int thumbWidth,
			int thumbHeight) {
		ContentResolver resolver = context.getContentResolver();

		Bitmap thumb = null;
		Uri thumbUri = Uri
				.parse("content://" + MyProvider.AUTHORITY + "/" + imageName + "Thumb.jpg");
		InputStream inputStream = null;
		try {
			inputStream = resolver.openInputStream(thumbUri);
			thumb = BitmapCache.decodeScaledStream(inputStream, thumbWidth, thumbHeight);
		} catch (FileNotFoundException e) {
			Log.e("chk", e.toString());
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e("chk", e.toString());
				}
			}
		}

		// A missing thumbnail file and a failed decode both leave thumb null, so either one
		// triggers a rebuild.
		if (null == thumb) { // thumb does not exists
			Bitmap src = null;
			// try to load the full-size jpg
			try {
				inputStream = resolver.openInputStream(Uri
						.parse("content://" + MyProvider.AUTHORITY + "/" + imageName + ".jpg"));
				src = BitmapCache.decodeStream(inputStream);
			} catch (FileNotFoundException e) {
				Log.e("chk", e.toString());
			} finally {
				if (null != inputStream) {
					try {
						inputStream.close();
					} catch (IOException e) {
						Log.e("chk", e.toString());
					}
				}
			}
			// do not exists
			if (null == src) {
				// load from drawable resources
				int resId = context.getResources().getIdentifier(imageName,
						"drawable", context.getPackageName());
				if (resId > 0) {
					src = BitmapFactory.decodeResource(context.getResources(), resId);
				}
			}

			if (null != src) {
				// Scales to exactly the requested size without keeping aspect ratio, then saves at
				// JPEG quality 100 so the next call takes the fast path.
				thumb = Bitmap.createScaledBitmap(src, thumbWidth, thumbHeight, true);
				OutputStream out = null;
				try {
					out = resolver.openOutputStream(thumbUri);
					thumb.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (FileNotFoundException e) {
					Log.e("chk", e.toString());
				} finally {
					// createScaledBitmap can return the source itself when the size already
					// matches, and recycling it then would break the returned thumbnail.
					if (src != thumb) {
						src.recycle();
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							Log.e("chk", e.toString());
						}
					}
				}
			}
		}

		return thumb;
	}

	public static Bitmap loadBitmap(Context context, String imageName, int width, int height) {
		ContentResolver resolver = context.getContentResolver();
		BitmapCache bitmapCache = BitmapCache.getInstance(context);
		Bitmap src = null;
		InputStream inputStream;
		Uri uri = Uri
				.parse("content://" + MyProvider.AUTHORITY + "/" + imageName + ".jpg");
		// FileNotFoundException is an IOException, so a missing file lands in the catch with src
		// still null and falls through to the drawable lookup.
		try {
			inputStream = resolver.openInputStream(uri);
			src = BitmapCache.decodeScaledStream(inputStream, width, height);
			inputStream.close();
		} catch (IOException e) {
			Log.e("chk", e.toString());
		}

		if (null == src) {
			int resId = context.getResources().getIdentifier(imageName, "drawable",
					context.getPackageName());
			// getIdentifier returns 0 when no drawable has this name, in which case the method
			// returns null.
			if (resId > 0) {
				src = bitmapCache.decodeScaledResource(context.getResources(), resId, width, height);
			}
		}
		return src;
	}

	public static boolean isPhotoChanged(Context context) {
		Cursor c = context.getContentResolver().query(MyProvider.CONTENT_URI, null, null, null, null);
		try {
			// Only the first row is read; a null or empty cursor, or any exception such as a
			// missing column, yields false.
			if (c != null && c.moveToFirst()) {
				int val = c.getInt(c.getColumnIndex(MyProvider.COLUMNS[0]));
				return val == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

	public static void setPhotoChanged(Context context, boolean changedValue) {
		ContentValues values = new ContentValues();
		// Stored as 1 or 0 to match the val == 1 test in isPhotoChanged.
		values.put(MyProvider.COLUMNS[0], changedValue ? 1 : 0);
		context.getContentResolver().insert(MyProvider.CONTENT_URI, values);
	}
}
