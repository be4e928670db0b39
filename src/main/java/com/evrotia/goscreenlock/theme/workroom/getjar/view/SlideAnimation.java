/*
 * Slides SlideLayout's pages by animating the first page's left margin from startMargin to
 * endMargin. On every frame it places each later page i at that margin plus itemWidth * i, then
 * requests layout on the target.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

final class SlideAnimation extends Animation {
    final SlideLayout owner;
    final FrameLayout.LayoutParams params;
    final int startMargin;
    final int endMargin;
    final int count;
    final View target;

    SlideAnimation(SlideLayout owner, FrameLayout.LayoutParams params, int startMargin,
            int endMargin, int count, View target) {
        super();
        this.owner = owner;
        this.params = params;
        this.startMargin = startMargin;
        this.endMargin = endMargin;
        this.count = count;
        this.target = target;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // For example, start -50, end -300 and interpolatedTime 0.5 give -175, and with itemWidth
        // 300 page 1 is then set to 125.
        params.leftMargin = (int) (startMargin + (endMargin - startMargin) * interpolatedTime);
        // Starts at 1 because page 0 is the one whose params are being interpolated.
        for (int i = 1; i < count; i++) {
            View page = owner.pages.get(i);
            FrameLayout.LayoutParams plp = (FrameLayout.LayoutParams) page.getLayoutParams();
            plp.leftMargin = params.leftMargin + owner.itemWidth * i;
        }
        target.requestLayout();
    }
}
