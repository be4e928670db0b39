/*
 * Reaches ClockLayout through the receiver's clockLayout field and picks the day or night
 * background again.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

final class RefreshRunnable implements Runnable {
	final TimeTickReceiver receiver;

	RefreshRunnable(TimeTickReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		receiver.clockLayout.updateBackground();
	}
}
