/*
 * Animates the blind open by passing BlindsView.dragTo offsets that run straight from the start to
 * the target. For example, going from 700 to 1150 gives 925 halfway through.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class OpenAnimation extends Animation{
	final BlindsView blinds;
	final float from;
	final float to;
	OpenAnimation(BlindsView blinds, float from, float to){
		this.blinds = blinds;
		this.from = from;
		this.to = to;
	}
	@Override
	protected final void applyTransformation(final float interpolatedTime, final Transformation t) {
		blinds.dragTo(from + (to - from) * interpolatedTime);
	}
}
