/*
 * A Runnable that FrameAnimView posts to step its frame animation forward once.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

final class ForwardTask implements Runnable {
    final FrameAnimView owner;

    ForwardTask(FrameAnimView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.advanceFrame();
    }
}
