/*
 * A draggable icon view that works with a FrameAnimView drop target. The constructor reads only
 * the resource's dimensions to fix the view's size, and doLoadInBackground later supplies the
 * bitmap that onDraw paints. A touch-down records raw screen coordinates. Each move shifts the
 * layout margins away from originLeft/originTop and tests overlap with the target's bounds,
 * stepping the target forward or back as the icon crosses in or out. On release the icon either
 * reports a drop or animates home with DragBackAnimation. The badge count is pulled from AppConfig
 * when the lifecycle calls onStart or onMonitor.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.workroom.getjar.R;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.AppConfig;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.BitmapCache;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.FeedbackHelper;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ScreenDensity;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ViewLifecycle;

/**
 * 可拖拽的图标
 * 
 * 
 */
public final class DraggableIconView extends View implements ViewLifecycle {
    /**
     * Stays null until doLoadInBackground runs, and is set to null again in onDestroy; onDraw
     * draws nothing while it is null.
     */
    private Bitmap icon;
    private final int iconWidth;
    private final int iconHeight;

    private final int iconResId;
    private final FrameAnimView dropTarget;

    /**
     * Reused on every move to hold the icon's would-be rectangle for the overlap test.
     */
    private final Rect hitRect;

    /**
     * One paint serves the bitmap, the badge circle and the badge text; its colour is set again
     * before each badge part is drawn.
     */
    private final Paint textPaint;// 画徽章
    private final float badgeRadius; // 徽章半径

    /**
     * Raw screen coordinates of the touch-down. Because they are raw, the reference does not move
     * when the view itself moves.
     */
    private float downX;
    private float downY;

    /**
     * Resting margins, captured in setLayoutParams. They are package-visible so DragBackAnimation
     * can read them as its end point.
     */
    int originLeft;
    int originTop;

    private Animation returnAnimation;

    private final String type;
    private final boolean showBadge;
    private int badgeCount;
    /**
     * True while the last move left the icon overlapping the drop target. The target is stepped
     * only when this flag flips.
     */
    private boolean overTarget;

    public DraggableIconView(Context context, String type, boolean showBadge, int iconResId,
            FrameAnimView dropTarget) {
        super(context);

        this.type = type;
        this.showBadge = showBadge;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(30 * ScreenDensity.density);
        textPaint.setStyle(Paint.Style.FILL);

        badgeRadius = 20 * ScreenDensity.density;

        this.dropTarget = dropTarget;
        hitRect = new Rect();

        this.iconResId = iconResId;

        // With inJustDecodeBounds set, only outWidth/outHeight are filled in and no bitmap is
        // kept, so the size is known before loading. For example, a 100-pixel-wide image at
        // density 1.5 gives iconWidth 150.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // 将图片区域的宽高乘以density
        BitmapFactory.decodeResource(getResources(), iconResId, o);
        // 特定的图标要特殊处理
        if(this.iconResId == R.drawable.unlock  ) {
            // 解锁图标使用 ScreenDensity.unlockScale 缩放
            iconWidth = (int) (o.outWidth * ScreenDensity.unlockScale);
            // doLoadInBackground makes the same scale choice, so the loaded bitmap matches this
            // measured size.
            iconHeight = (int) (o.outHeight * ScreenDensity.unlockScale);
        } else {
            iconWidth = (int) (o.outWidth * ScreenDensity.density);
            iconHeight = (int) (o.outHeight * ScreenDensity.density);
        }
    }

    public final int getIconWidth() {
        return iconWidth;
    }
    

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and always measures to exactly the scaled icon size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (icon != null && !icon.isRecycled()) {
            // 绘制图标
            canvas.drawBitmap(icon, 0, 0, textPaint);

            // The badge appears only when showBadge is set and the count is positive, so a zero
            // count hides it.
            if (showBadge && badgeCount > 0) {
                // 绘制通知徽章背景
                canvas.save();
                // Moves the origin to (badgeRadius, badgeRadius), so the circle touches the icon's
                // top and left edges and the text can be centred on (0, 0).
                canvas.translate(badgeRadius, badgeRadius);
                textPaint.setColor(0xffdd5300);
                canvas.drawCircle(0, 0, badgeRadius, textPaint);

                // 绘制通知数量文字
                textPaint.setColor(0xffffffff);
                float textLen = textPaint.measureText(String.valueOf(badgeCount));
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // ascent is negative, so this sum is negative and -textHeight / 2 pushes the
                // baseline below the centre. For example, ascent -28, descent 7 and leading 0 give
                // -21, so the baseline sits 10.5 below the centre.
                float textHeight = fm.ascent + fm.descent + fm.leading;
                canvas.drawText(String.valueOf(badgeCount), -textLen / 2, -textHeight / 2,
                        textPaint);
                canvas.restore();
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        // The cast assumes a FrameLayout parent. Every call resets the resting position to the new
        // margins.
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) params;
        originLeft = flp.leftMargin;
        originTop = flp.topMargin;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // A drag may start only when no return animation exists or the last one has finished.
        boolean returnDone = (returnAnimation == null || returnAnimation.hasEnded());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                overTarget = false;
                // Returning false on down refuses the whole gesture, so the icon cannot be grabbed
                // while it is sliding home.
                if (!returnDone) {
                    return false;
                }
                // Raises the icon above its siblings so it is drawn over them while dragged.
                bringToFront();

                downX = x;
                downY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drop over the target leaves the margins where they are. The icon is returned
                // home only by onPause.
                if (overTarget) {
                    FeedbackHelper.onDrop(getContext(), type);
                } else {
                    // 准备归位
                    returnAnimation = new DragBackAnimation(this, lp, lp.leftMargin, lp.topMargin);
                    returnAnimation.setDuration(200);
                    // Neither fill flag matters to where the icon ends up. The animation writes
                    // real margins, and its last frame leaves them at the origin.
                    returnAnimation.setFillAfter(false);
                    returnAnimation.setFillBefore(false);
                    startAnimation(returnAnimation);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Offset is measured from the resting margin, not from the current one. For
                // example, origin 40, down at raw x 200 and now at 260 give leftMargin 100.
                lp.leftMargin = (int) (x - downX + originLeft);
                lp.topMargin = (int) (originTop + (y - downY));
                // 重新布置位置
                requestLayout();

                // 检查拖动区域是否进入另一区域
                hitRect.left = lp.leftMargin;
                hitRect.top = lp.topMargin;
                hitRect.right = hitRect.left + iconWidth;
                hitRect.bottom = hitRect.top + iconHeight;
                // The rectangle is built from the new margins and the icon size, then compared
                // with the target's bounds rectangle.
                if (Rect.intersects(hitRect, dropTarget.getBounds())) {
                    // Only the first move into the target gives feedback and starts the target's
                    // forward frames.
                    if (!overTarget) {
                        FeedbackHelper.onHover(getContext());
                        dropTarget.advanceFrame();
                    }
                    overTarget = true;
                } else {
                    // Leaving the target rewinds its frames once. Staying outside does nothing
                    // more.
                    if (overTarget) {
                        dropTarget.rewindFrame();
                    }
                    overTarget = false;
                }
                return true;
            default:
                break;
        }
        // Actions other than down, move, up and cancel get the default View handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void onResume() {
        // Clears the hover flag so a new drag starts as not over the target.
        overTarget = false;
    }

    @Override
    public void onStart(Bundle bundle) {
        // Refreshes the badge when the lifecycle starts; onMonitor does the same on later updates.
        updateBadge();
    }

    @Override
    public void onDestroy() {
        // After this the icon reference is null, so onDraw stops drawing until another load.
        BitmapCache.recycle(icon); // 释放图标
        icon = null;
    }

    @Override
    public void onMonitor(Bundle bundle) {
        updateBadge();
    }

    @Override
    public void onPause() {
        // Snaps the icon straight back to its resting margins, with no animation. This also undoes
        // a drop position.
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) getLayoutParams();
        flp.leftMargin = originLeft;
        flp.topMargin = originTop;
        requestLayout();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void updateWeatherInfos(Bundle bundle) {

    }

    /**
     * Only the "phone" and "sms" types read a count; any other type keeps 0 and shows no badge.
     */
    private void updateBadge() {
        if (showBadge) {
            if ("phone".equals(type)) {
                // 检查未接电话数量
                badgeCount = AppConfig.missedCallCount;
                invalidate();
            } else if ("sms".equals(type)) {
                // 检查未读短信数量
                badgeCount = AppConfig.unreadSmsCount;
                invalidate();
            }
        }
    }

    /**
     * Uses the same scale rule as the constructor so the bitmap fills exactly the measured area.
     */
    @Override
    public void doLoadInBackground() {
        // 加载图标
        // 特定的图标要特殊处理
        if(this.iconResId == R.drawable.unlock  ) {
            // 解锁图标使用 ScreenDensity.unlockScale 缩放
            icon = BitmapCache.getInstance(getContext()).getBitmap(getResources(), iconResId, ScreenDensity.unlockScale);
        } else {
            icon = BitmapCache.getInstance(getContext()).getBitmap(getResources(), iconResId, ScreenDensity.density);
        }
    }

    @Override
    public void onLoaded() {
        // Redraws once the background load has supplied the bitmap.
        invalidate();
    }
}
