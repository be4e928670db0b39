/*
 * A Runnable that FrameAnimView posts to step its frame animation back once.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

final class RewindTask implements Runnable {
    final FrameAnimView owner;

    RewindTask(FrameAnimView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.rewindFrame();
    }
}
