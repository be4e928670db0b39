/*
 * Animates the blind closed by passing BlindsView.dragTo offsets that run straight from the start
 * to 0. For example, starting at 400 gives 200 halfway through.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CloseAnimation extends Animation{
	final BlindsView blinds;
	final float from;
	CloseAnimation(BlindsView blinds, float from){
		this.blinds = blinds;
		this.from = from;
	}
	@Override
	protected final void applyTransformation(final float interpolatedTime, final Transformation t) {
		blinds.dragTo(from + interpolatedTime * (0.0f - from));
	}
}
