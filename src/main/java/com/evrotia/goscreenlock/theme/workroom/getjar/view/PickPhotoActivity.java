/*
 * Lets the user pick an image and crop it to a requested size, saving it under a name given by the
 * caller. onCreate checks the name, width and height extras, then opens a content chooser.
 * onActivityResult sends the chosen image to CropImageActivity, and after a successful crop it
 * deletes the old thumbnail through the content provider and broadcasts an update. A cancelled
 * result or bad input simply finishes the activity.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.evrotia.goscreenlock.theme.workroom.getjar.R;
import com.evrotia.goscreenlock.theme.workroom.getjar.crop.CropImageActivity;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.MyProvider;

public class PickPhotoActivity extends Activity{
	private final static String TAG = "chk";

	/**
	 * These request codes tell the two results apart in onActivityResult.
	 */
	private final static int REQUEST_PICK_PHOTO = 8001;
	private final static int REQUEST_CROP_PHOTO = 8002;
	private String pickName;
	private int pickWidth;
	private int pickHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			Log.e(TAG, "intent == null");
			finish();
		} else {
			pickName = intent.getStringExtra("pick_name");
			pickWidth = intent.getIntExtra("pick_width", 0);
			pickHeight = intent.getIntExtra("pick_height", 0);
			// Missing extras read as null or 0, so a missing size also fails this check.
			if (TextUtils.isEmpty(pickName) || pickWidth <= 0 || pickHeight <= 0) {
				Log.d(TAG, "invalid name/width/height");

				finish();
			} else {
				Intent choosePhotoIntent = new Intent(Intent.ACTION_GET_CONTENT);
				choosePhotoIntent.setType("image/*");

				try {
					// Starting the chooser throws when no app can handle it, and the activity then
					// just closes.
					startActivityForResult(choosePhotoIntent, REQUEST_PICK_PHOTO);
				} catch (Exception e) {
					Log.d(TAG, e.toString());
					finish();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri photoUri;
		if (requestCode == REQUEST_PICK_PHOTO && resultCode == Activity.RESULT_OK) {
			photoUri = Uri.parse("file:///data/data/" + getPackageName() + "/app_photos/"
					+ pickName + ".jpg");
			Intent cropIntent = null;
		
			if(data != null){
				cropIntent = new Intent(this, CropImageActivity.class);
				// The crop frame keeps the requested ratio, so 720 by 1280 gives 0.5625.
				float aspect = ((float) pickWidth) / pickHeight;
				cropIntent.setData(data.getData());
				cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				cropIntent.putExtra("scale", true);
				cropIntent.putExtra("aspectX", aspect);
				cropIntent.putExtra("outputX", pickWidth);
				cropIntent.putExtra("outputY", pickHeight);
				cropIntent.putExtra("arrowHorizontal", R.drawable.camera_crop_width);
				cropIntent.putExtra("arrowVertical", R.drawable.camera_crop_height);
			}	
			if(cropIntent!=null){
				// Returning here keeps the activity open so it can receive the crop result.
				startActivityForResult(cropIntent, REQUEST_CROP_PHOTO);
				return;
			}	
		} else if (requestCode == REQUEST_CROP_PHOTO && resultCode == Activity.RESULT_OK) {
			// Delete the thumbnail

			photoUri = Uri.parse("content://" + MyProvider.AUTHORITY + "/" + pickName + "Thumb.jpg");
			getContentResolver().delete(photoUri, null, null);

			Intent updateIntent = new Intent("com.evrotia.intent.action.LAUNCHER_LOCK");
			sendBroadcast(updateIntent);

			// The old thumbnail is deleted and the update broadcast is sent before closing.
			finish();
			return;
		}
		finish();
	}
}
