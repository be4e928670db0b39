/*
 * A frame-by-frame bitmap animation used as the drop target for DraggableIconView. advanceFrame
 * and rewindFrame each cancel both pending tasks, move the index one step, and post the matching
 * task again every 25 ms until the first or last frame is reached. Only one direction can
 * therefore be running at a time. The size comes from box0's dimensions scaled by density, the
 * frames arrive in doLoadInBackground, and the inset bounds rectangle is what dragged icons test
 * against. onPause and onResume put the index back to frame 0.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.evrotia.goscreenlock.theme.workroom.getjar.R;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.BitmapCache;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ScreenDensity;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ViewLifecycle;

public final class FrameAnimView extends View implements ViewLifecycle {
    /**
     * Null until doLoadInBackground. advanceFrame, rewindFrame and onDraw all check for null
     * first.
     */
    private Bitmap[] frames;
    /**
     * Stays within 0..frames.length - 1 while stepping.
     */
    private int frameIndex = 0; // 当前帧索引

    /**
     * The tasks are kept as fields so the same instances can be passed to removeCallbacks.
     */
    private Runnable forwardTask = new ForwardTask(this);
    private Runnable rewindTask = new RewindTask(this);

    private final int frameWidth;
    private final int frameHeight;
    private final Rect bounds = new Rect();

    private final Paint paint = new Paint();

    public FrameAnimView(Context context) {
        super(context);

        paint.setFilterBitmap(true);

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // 将图片区域的宽高乘以density
        BitmapFactory.decodeResource(getResources(), R.drawable.box0, o);
        frameWidth = (int) (o.outWidth * ScreenDensity.density);
        frameHeight = (int) (o.outHeight * ScreenDensity.density);
    }

    public final int getFrameWidth() {
        return frameWidth;
    }

    public final int getFrameHeight() {
        return frameHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Shrinks the layout rectangle by 50 dp on the left and top and 80 dp on the right and
        // bottom. For example, l=0, t=0, r=300, b=300 at density 2 give bounds (100, 100, 140,
        // 140). It is in the parent's coordinates because l, t, r and b are.
        bounds.left = (int) (l + 50 * ScreenDensity.density);
        bounds.top = (int) (t + 50 * ScreenDensity.density);
        bounds.right = (int) (r - 80 * ScreenDensity.density);
        bounds.bottom = (int) (b - 80 * ScreenDensity.density);
    }

    public final Rect getBounds() {
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until the frames are loaded and the index is in range.
        if (frames != null && (frameIndex >= 0 && frameIndex < frames.length)) {
            // 绘制当前索引对应的图片
            canvas.drawBitmap(frames[frameIndex], 0, 0, paint);
        }
    }

    public final void advanceFrame() {
        // Cancelling both tasks first stops a pending rewind from undoing this forward run.
        removeCallbacks(rewindTask);
        removeCallbacks(forwardTask);

        // With 9 frames and starting at 0, successive runs reach index 8 after 8 steps, about 200
        // ms. At 8 no further task is posted.
        if (frames != null && frameIndex < frames.length - 1) {
            frameIndex += 1;
            invalidate();

            if (frameIndex < frames.length - 1) {
                postDelayed(forwardTask, 25);
            }
        }
    }

    public final void rewindFrame() {
        removeCallbacks(rewindTask);
        removeCallbacks(forwardTask);

        // Mirrors advanceFrame, stepping down and stopping at index 0.
        if (frames != null && frameIndex > 0) {
            frameIndex -= 1;
            invalidate();

            if (frameIndex > 0) {
                postDelayed(rewindTask, 25);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measures to exactly the scaled size of the first frame.
        super.onMeasure(MeasureSpec.makeMeasureSpec(frameWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(frameHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void onResume() {
        // Resets to the first frame but does not cancel pending tasks; onPause does that.
        frameIndex = 0;

        invalidate();
    }

    @Override
    public void onStart(Bundle bundle) {
    }

    @Override
    public void onPause() {
        // Cancels stepping before resetting so a pending task cannot move the index off 0 again.
        removeCallbacks(rewindTask);
        removeCallbacks(forwardTask);

        frameIndex = 0;

        invalidate();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // 释放资源
        BitmapCache.recycleAll(frames);
    }

    @Override
    public void onMonitor(Bundle bundle) {
    }

    @Override
    public void updateWeatherInfos(Bundle bundle) {
    }

    @Override
    public void doLoadInBackground() {
        BitmapCache cache = BitmapCache.getInstance(getContext());
        // The array order box0 to box8 is the animation order. Every frame uses the density scale
        // that sized the view from box0.
        frames = new Bitmap[] {
                cache.getBitmap(getResources(), R.drawable.box0, ScreenDensity.density),
                cache.getBitmap(getResources(), R.drawable.box1, ScreenDensity.density),
                cache.getBitmap(getResources(), R.drawable.box2, ScreenDensity.density),
                cache.getBitmap(getResources(), R.drawable.box3, ScreenDensity.density),
                cache.getBitmap(getResources(), R.drawable.box4, ScreenDensity.density),
                cache.getBitmap(getResources(), R.drawable.box5, ScreenDensity.density),
                cache.getBitmap(getResources(), R.drawable.box6, ScreenDensity.density),
                cache.getBitmap(getResources(), R.drawable.box7, ScreenDensity.density),
                cache.getBitmap(getResources(), R.drawable.box8, ScreenDensity.density) };
    }

    @Override
    public void onLoaded() {
        // Redraws once the frames are present.
        invalidate();
    }
}
