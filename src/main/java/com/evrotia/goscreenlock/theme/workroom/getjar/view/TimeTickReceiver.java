/*
 * Turns each received broadcast into a RefreshRunnable posted to the clock layout.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On each minute tick, lets the clock layout switch between the day and night background.
 */
final class TimeTickReceiver extends BroadcastReceiver {
	final ClockLayout clockLayout;

	TimeTickReceiver(ClockLayout clockLayout) {
		this.clockLayout = clockLayout;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// post() queues the runnable on the view's thread, so the refresh runs after onReceive
		// returns rather than inside it.
		clockLayout.post(new RefreshRunnable(this));
	}
}
