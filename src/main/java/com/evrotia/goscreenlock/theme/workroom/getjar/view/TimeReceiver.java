/*
 * Turns each received broadcast into a LoadRunnable posted to the blinds view.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On each minute tick, lets the blinds switch between the day and night scene.
 */
final class TimeReceiver extends BroadcastReceiver {
	final BlindsView owner;

	TimeReceiver(BlindsView owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Posting moves the work onto the view's UI-thread queue, to run after onReceive returns.
		owner.post(new LoadRunnable(this));
	}
}
