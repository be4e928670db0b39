/*
 * A delayed callback from MusicControlBar.scheduleHide that resyncs the play/pause buttons and
 * clears the pending flag so the bar can schedule another.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

final class HideControlsTask implements Runnable {
	final MusicControlBar owner;

	HideControlsTask(MusicControlBar owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.refreshPlayState();
		owner.hideScheduled = false;
	}
}
