/*
 * Crops a picture for a caller that started this activity for a result. The picture is read from
 * the intent's data uri and shown in a CropView. On Save, the frame's area is cut from the
 * full-size picture, scaled and written to the caller's output uri. The result becomes RESULT_OK
 * only after the compressed bytes were written, so every other way out reports a cancel. The
 * decoded picture belongs to this activity and is recycled in onDestroy.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.evrotia.goscreenlock.theme.workroom.getjar.R;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.BitmapCache;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the picture in the intent's data with a crop frame of the aspect "aspectX" (width over
 * height). Save writes the framed part, scaled to "outputX" by "outputY", in "outputFormat" to the
 * EXTRA_OUTPUT uri and finishes with RESULT_OK; Cancel, Back and a picture that cannot be read
 * finish with RESULT_CANCELED.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "chk";

	private CropView cropView;
	private Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so that an early finish already reports a cancel.
		setResult(RESULT_CANCELED);
		final Intent intent = getIntent();
		picture = readPicture(intent.getData());
		if (picture == null) {
			finish();
			return;
		}
		setContentView(R.layout.crop_image);
		cropView = (CropView) findViewById(R.id.crop_view);
		cropView.setPicture(picture, intent.getFloatExtra("aspectX", 1.0f),
				BitmapFactory.decodeResource(getResources(), intent.getIntExtra("arrowHorizontal", 0)),
				BitmapFactory.decodeResource(getResources(), intent.getIntExtra("arrowVertical", 0)));
		findViewById(R.id.crop_save).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
	}

	/**
	 * Any failure, including a missing uri or data that will not decode, is logged and turns into
	 * null, which onCreate answers by finishing.
	 */
	private Bitmap readPicture(Uri uri) {
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			return BitmapCache.decodeStream(in);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				Log.d(TAG, e.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.crop_save) {
			save();
		}
		// Both buttons finish; if save() hit an IOException, the result stays cancelled.
		finish();
	}

	private void save() {
		final Intent intent = getIntent();
		// The rect is already in the picture's own pixels: (100, 50)-(500, 350) in a 1000x800
		// picture cuts a 400x300 piece.
		final Rect crop = cropView.getCropRect();
		final Bitmap framed = Bitmap.createBitmap(picture, crop.left, crop.top, crop.width(),
				crop.height());
		// Without outputX and outputY the piece keeps its cut size; with 200 and 150, the 400x300
		// piece above is squeezed to 200x150.
		final Bitmap output = Bitmap.createScaledBitmap(framed, intent.getIntExtra("outputX",
				crop.width()), intent.getIntExtra("outputY", crop.height()), true);
		OutputStream out = null;
		try {
			out = getContentResolver().openOutputStream(
					(Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			// outputFormat has to be the exact name of a CompressFormat constant, such as "JPEG"
			// or "PNG"; the quality of 90 matters only for lossy formats.
			output.compress(Bitmap.CompressFormat.valueOf(intent.getStringExtra("outputFormat")),
					90, out);
			setResult(RESULT_OK);
		} catch (IOException e) {
			Log.d(TAG, e.toString());
		} finally {
			close(out);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// recycle() skips null, so this also holds when onCreate finished before a picture was
		// read.
		BitmapCache.recycle(picture);
	}
}
