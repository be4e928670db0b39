/*
 * Reloads the owner's scene only when the time of day has changed, then makes it the owner's
 * background.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

final class LoadRunnable implements Runnable {
	final TimeReceiver receiver;
	LoadRunnable(TimeReceiver receiver){
		this.receiver = receiver;
	}
	@Override
	public void run() {
		receiver.owner.loadScene(false);
		receiver.owner.onLoaded();
	}
}
