/*
 * Moves a dragged DraggableIconView back to its resting spot by changing its layout margins on
 * each frame, not by a drawing transform. The target is read from the owner's originLeft/originTop
 * on every frame.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

final class DragBackAnimation extends Animation {
    final DraggableIconView owner;
    final FrameLayout.LayoutParams params;
    final int startLeft;
    final int startTop;

    DragBackAnimation(DraggableIconView owner, FrameLayout.LayoutParams params, int startLeft,
            int startTop) {
        super();
        this.owner = owner;
        this.params = params;
        this.startLeft = startLeft;
        this.startTop = startTop;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear blend from the start margin toward the origin. For example, start 300, origin 100
        // and interpolatedTime 0.5 give 300 + (100 - 300) * 0.5 = 200.
        params.leftMargin = (int) (startLeft + (owner.originLeft - startLeft) * interpolatedTime);
        params.topMargin = (int) (startTop + (owner.originTop - startTop) * interpolatedTime);
        owner.requestLayout();
    }

}
