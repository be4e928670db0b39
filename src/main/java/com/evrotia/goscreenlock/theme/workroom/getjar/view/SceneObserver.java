/*
 * When the photo-changed URI reports a change, forces BlindsView to reload its scene and sets the
 * new bitmap as its background.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

final class SceneObserver extends ContentObserver {
	final BlindsView blinds;
	SceneObserver(BlindsView blinds, Handler handler){
		super(handler);
		this.blinds = blinds;
	}

	@Override
	public void onChange(boolean selfChange) {
		blinds.loadScene(true);
		blinds.setBackgroundDrawable(new BitmapDrawable(blinds.getResources(),blinds.background));
	}
}
