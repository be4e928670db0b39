/*
 * A ContentProvider that hands out files by name from the app's private photos directory and
 * stores one integer flag in shared preferences. openFile and delete map a uri to a file by its
 * last path segment alone. query and insert ignore the uri and read or write the one flag. There
 * is no uri matching: update changes nothing and getType reports no type.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The theme's provider, read by the host from its own process. It serves the person's photos and
 * their thumbnails (content://AUTHORITY/<name>.jpg, <name>Thumb.jpg) from the app's private
 * "photos" directory, and at CONTENT_URI one row holding the photo-changed flag.
 */
public final class MyProvider extends ContentProvider {
	public static final String AUTHORITY = "com.evrotia.goscreenlock.theme.workroom.getjar.util.setting.myprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/setting");
	public static final String[] COLUMNS = { "photo_changed" };

	private static final String PREFS = "setting";

	@Override
	public boolean onCreate() {
		return true;
	}

	private File photoFile(Uri uri) {
		return new File(getContext().getDir("photos", Context.MODE_PRIVATE), uri.getLastPathSegment());
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		final File file = photoFile(uri);
		// Only a plain read is checked up front; other modes go straight to
		// ParcelFileDescriptor.open, where "w" creates or truncates the file.
		if ("r".equals(mode) && !file.exists()) {
			throw new FileNotFoundException(file.getPath());
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return photoFile(uri).delete() ? 1 : 0;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		// Always one row; the flag reads 0 until insert has stored a value.
		cursor.addRow(new Object[] { getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getInt(COLUMNS[0], 0) });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt(COLUMNS[0], values.getAsInteger(COLUMNS[0])).commit();
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
