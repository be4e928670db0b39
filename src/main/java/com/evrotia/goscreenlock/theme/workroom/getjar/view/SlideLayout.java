/*
 * A horizontally paged container drawn over a background bitmap. Its pages sit side by side inside
 * pageContainer, and the first page's left margin drives the rest, each page i lying itemWidth * i
 * to its right. onInterceptTouchEvent takes a gesture away from the children once it moves past
 * the touch slop. onTouchEvent then drags the margins within range and, on release, snaps to the
 * page nearest the left edge with SlideAnimation. There are three pages when AppConfig.isDebug is
 * set and two otherwise.
 */
package com.evrotia.goscreenlock.theme.workroom.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.workroom.getjar.R;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.AppConfig;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.BitmapCache;
import com.evrotia.goscreenlock.theme.workroom.getjar.util.ScreenDensity;

import java.util.ArrayList;

/**
 * 滑动布局
 * 
 * 
 */
public final class SlideLayout extends LockFrameLayout {
    private final int frameWidth;
    private final int frameHeight;

    /**
     * Sized to one page and placed 20 dp from the top; all pages are added to it, not to this
     * layout.
     */
    private LockFrameLayout pageContainer;
    private ClockView clockPage;
    private MusicControlBar firstPage;
    private ScenePickerView thirdPage;

    /**
     * Order matters: index 0 drives the margins, and index i is kept at itemWidth * i past it.
     */
    ArrayList<View> pages = new ArrayList<View>();

    private Bitmap background;

    private final Paint paint = new Paint();

    private int touchSlop;

    /**
     * Package-visible so SlideAnimation can place the following pages.
     */
    final int itemWidth;// 每页的宽度
    private final int itemHeight;// 每页的高度

    private final boolean isDebug;

    private float touchDownX;
    private float touchDownY;

    /**
     * The first page's margin at touch-down; every move offset is added to it.
     */
    private int startMargin;

    /**
     * Non-null after the first snap. While it runs, new gestures are intercepted and then refused.
     */
    private Animation slideAnimation;

    public SlideLayout(Context context) {
        super(context);

        paint.setFilterBitmap(true);

        isDebug = AppConfig.isDebug;

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // 将图片区域的宽高乘以density
        BitmapFactory.decodeResource(getResources(), R.drawable.time_bg, o);
        // Only the background's dimensions are read here, to fix the layout's measured size.
        frameWidth = (int) (o.outWidth * ScreenDensity.density);
        frameHeight = (int) (o.outHeight * ScreenDensity.density);

        pageContainer = new LockFrameLayout(context);

        clockPage = new ClockView(context);
        // The page size always comes from the clock view, even when the clock view is not added as
        // a page.
        itemWidth = clockPage.getClockWidth(); // 页面宽度
        itemHeight = clockPage.getClockHeight(); // 页面高度

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // In debug mode the first page starts one page to the left, so the clock page at margin 0
        // shows first. The margins are then -itemWidth, 0 and itemWidth, which fits the itemWidth
        // * i spacing.
        if (isDebug) {
            flp.leftMargin = -itemWidth;
        }
        // 第一页
        firstPage = new MusicControlBar(context);
        pageContainer.addView(firstPage, flp);
        // 保存页面
        pages.add(firstPage);

        // 第二页，仅在 isDebug 时添加
        flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        if (isDebug) {
            pageContainer.addView(clockPage, flp);
            pages.add(clockPage);
        }

        // 第三页
        thirdPage = new ScenePickerView(context);
        flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Without debug the pages are the first page at 0 and this one at itemWidth. With debug it
        // is page 2 at itemWidth, after the first page at -itemWidth.
        flp.leftMargin = itemWidth; // 第三页起始位置默认在第二页右边
        pageContainer.addView(thirdPage, flp);
        // 保存页面
        pages.add(thirdPage);

        flp = new FrameLayout.LayoutParams(itemWidth, itemHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        flp.topMargin = (int) (20 * ScreenDensity.density);
        addView(pageContainer, flp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measures to exactly the background's scaled size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(frameWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(frameHeight, MeasureSpec.EXACTLY));
    }

    public final int getFrameWidth() {
        return frameWidth;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background is drawn before the children so they paint over it.
        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, 0, 0, paint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 动画进行中时拦截
                if (slideAnimation != null && !slideAnimation.hasEnded()) {
                    return true;
                }

                View child = pages.isEmpty() ? null : pages.get(0);
                if (child == null) {
                    break;
                }
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) child.getLayoutParams();

                this.touchDownX = x;
                this.touchDownY = y;
                // The start point is recorded here because this runs for every down, even when a
                // child goes on to handle the touch.
                this.startMargin = flp.leftMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses straight-line distance, so vertical movement counts too. For example, a
                // move of (6, 8) is 10, which is intercepted when the slop is 8.
                if (Math.sqrt((x - touchDownX) * (x - touchDownX)
                        + (y - touchDownY) * (y - touchDownY)) > touchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = pages.size();
        // With no pages (after onDestroy clears them) every event is declined.
        View child = count > 0 ? pages.get(0) : null;
        if (child == null) {
            return false;
        }

        float x = event.getX();
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) child.getLayoutParams();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture only when no slide is running.
                return (slideAnimation == null || slideAnimation.hasEnded());
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int index = -1;
                // Picks the first page within half a page of the left edge. For example, itemWidth
                // 300 and margins -170, 130, 430: page 0 fails (170 > 150) and page 1 passes, so
                // end is -300.
                for (int i = 0; i < count; i++) {
                    View page = pages.get(i);
                    FrameLayout.LayoutParams plp = (FrameLayout.LayoutParams) page
                            .getLayoutParams();
                    if (Math.abs(plp.leftMargin) <= itemWidth / 2) {
                        index = i;
                        break;
                    }
                }

                // When no page qualifies, no animation starts and the event falls through to the
                // default handling.
                if (index >= 0) {
                    int start = flp.leftMargin;
                    int end = -itemWidth * index;
                    slideAnimation = new SlideAnimation(this, flp, start, end, count, child);
                    slideAnimation.setDuration(150);
                    slideAnimation.setFillAfter(false);
                    slideAnimation.setFillBefore(false);
                    startAnimation(slideAnimation);

                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset comes from startMargin and the down x. It is then clamped to
                // [-(count-1) * itemWidth, 0], for example [-600, 0] for 3 pages of 300.
                flp.leftMargin = startMargin + (int) (x - touchDownX);

                if (flp.leftMargin > 0) {
                    flp.leftMargin = 0;
                } else if (flp.leftMargin < -(count - 1) * itemWidth) {
                    flp.leftMargin = -(count - 1) * itemWidth;
                }

                // Keeps every later page at a fixed itemWidth * i spacing from the first page.
                for (int i = 1; i < count; i++) {
                    View page = pages.get(i);
                    FrameLayout.LayoutParams plp = (FrameLayout.LayoutParams) page
                            .getLayoutParams();
                    plp.leftMargin = flp.leftMargin + itemWidth * i;
                }
                child.requestLayout();

                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onDestroy() {
        // Clearing pages makes later touch events find no page, so onTouchEvent returns false and
        // the intercept down stops early.
        super.onDestroy();

        BitmapCache.recycle(background);
        background = null;

        pages.clear();
    }

    @Override
    public void doLoadInBackground() {
        // 获取背景图
        background = BitmapCache.getInstance(getContext()).getBitmap(getResources(), R.drawable.time_bg,
                ScreenDensity.density);

        // The background is fetched before the superclass's own background load runs.
        super.doLoadInBackground();
    }

    @Override
    public void onLoaded() {
        super.onLoaded();

        // Redraws so the loaded background appears behind the pages.
        invalidate();
    }
}
