/*
 * Calls the owner's doLoadInBackground on the AsyncTask worker thread, then on the UI thread calls
 * onLoaded and fades the owner from transparent to opaque over 500 ms.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class LoadTask extends AsyncTask {
	final HomeLayout owner;

	LoadTask(HomeLayout owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object ... params) {
		owner.doLoadInBackground();
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		owner.onLoaded();
		Animation anim = new AlphaAnimation(0, 1);
		anim.setDuration(500);
		owner.startAnimation(anim);
		owner.setVisibility(View.VISIBLE);
	}
}
