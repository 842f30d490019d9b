/*
 * Extends LoopViewPager with timed automatic paging driven by a Handler message loop.
 * startAutoScroll queues message 0. Each time it is handled, the pager advances one page under the
 * auto-scroll duration factor, restores the swipe factor and queues the next message, so the loop
 * runs until stopAutoScroll removes it. Touch handling pauses the loop while a finger is down,
 * resumes it on release, and chooses whether the parent may intercept drags at the first or last
 * page. Construction swaps LoopViewPager's scroller by reflection, and the scheduling methods
 * depend on that step having set scroller.
 */
package com.welnelin.android.loopvp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 自动滚动的 ViewPager
 */
public class AutoScrollViewPager extends LoopViewPager {
    /**
     * Pause between automatic page changes in milliseconds; the delay actually queued also adds
     * the scroll duration.
     */
    private long interval = 1500;

    // 播放方向, 向右或向左
    private int direction = 1;

    /**
     * RIGHT (0) makes scrollToNext step back one item. Any other value, including the default
     * direction of 1, steps forward.
     */
    private static final int RIGHT = 0;
    private static final int LEFT = 1;

    /**
     * When true, a touch down pauses auto-scroll and the matching up or cancel starts it again.
     */
    private boolean stopScrollWhenTouch = true;

    /**
     * Only modes 1 and 2 change parent interception at the borders; any other value behaves like
     * 0.
     */
    private int slideBorderMode = 0;

    @SuppressWarnings("unused")
    private boolean borderAnimation = true;

    /**
     * Duration factor for timed moves. It is applied only around scrollToNext inside
     * handleMessage.
     */
    private double autoScrollDurationFactor = 1.0;

    /**
     * Duration factor for all other moves, such as swipes; handleMessage restores it after each
     * timed move.
     */
    private double swipeScrollDurationFactor = 1.0;

    // 是否循环
    private boolean autoScrolling = false;

    /**
     * The handler is static and holds the pager only through a WeakReference, so pending delayed
     * messages do not keep the pager reachable. Once the pager is collected, nothing reschedules
     * and the loop ends.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AutoScrollViewPager> pagerRef;

        public MyHandler(AutoScrollViewPager viewPager) {
            pagerRef = new WeakReference<>(viewPager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int what = msg.what;
            switch (what) {
                case 0:
                    AutoScrollViewPager viewPager = pagerRef.get();
                    if (viewPager != null) {
                        // Switching factors just around scrollToNext keeps the slower or faster
                        // timed animation from affecting user swipes.
                        viewPager.scroller.setScrollDurationFactor(viewPager.autoScrollDurationFactor);
                        viewPager.scrollToNext();
                        viewPager.scroller.setScrollDurationFactor(viewPager.swipeScrollDurationFactor);
                        // The next tick waits for the animation plus a full interval.
                        viewPager.scheduleNext(viewPager.interval + viewPager.scroller.getDuration());
                    }
                    break;
            }
        }
    }

    private Handler handler;
    /**
     * Marks a pause caused by touch, so that only this pause is resumed on release; a pager
     * stopped by stopAutoScroll stays stopped when touched.
     */
    private boolean pausedByTouch = false;

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Handler() binds to the constructing thread's Looper, which for a view is normally the UI
        // thread.
        handler = new MyHandler(this);
        initScroller();
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // Example: with interval 1500, a scroller duration of 250, an auto factor of 2.0 and a
        // swipe factor of 1.0, the delay is 1500 + 250 / 2.0 * 1.0 = 1625 ms; the cast truncates
        // fractions.
        scheduleNext((long) (interval + scroller.getDuration() / autoScrollDurationFactor * swipeScrollDurationFactor));
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        // Removes only the pending tick; a page animation already running is not stopped.
        handler.removeMessages(0);
    }

    public void setSwipeScrollDurationFactor(double scrollFactor) {
        swipeScrollDurationFactor = scrollFactor;
    }

    public void setAutoScrollDurationFactor(double scrollFactor) {
        autoScrollDurationFactor = scrollFactor;
    }

    private void scheduleNext(long delayMillis) {
        // Clearing first keeps at most one tick queued, so repeated starts do not speed up the
        // loop.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delayMillis);
    }

    private CustomDurationScroller scroller = null;

    @SuppressWarnings("ConstantConditions")
    private void initScroller() {
        try {
            // Reads LoopViewPager's static field d, casts it to Interpolator, and builds a
            // CustomDurationScroller from it, which then replaces this instance's field n. Any
            // reflection failure prints a stack trace and leaves scroller null.
            Field mScroller = LoopViewPager.class.getDeclaredField("n");

            mScroller.setAccessible(true);
            Field interpolator = LoopViewPager.class.getDeclaredField("d");

            interpolator.setAccessible(true);
            scroller = new CustomDurationScroller(getContext(), (Interpolator) interpolator.get(null));
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scrollToNext() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        // Moves only when there are at least two pages. The new index can be -1 or equal to the
        // count and is passed on unwrapped.
        if (adapter != null && adapter.getCount() > 1) {
            if (direction == RIGHT) {
                currentItem--;
            } else {
                currentItem++;
            }
            setCurrentItem(currentItem, true);
        }
    }

    private float downX = 0.0f;
    private float lastX = 0.0f;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        if (stopScrollWhenTouch) {
            // A down only pauses when auto-scroll is running, so pausedByTouch stays false for a
            // pager that was already stopped.
            if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
                pausedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
                pausedByTouch = false;
                startAutoScroll();
            }
        }

        if (slideBorderMode == 2 || slideBorderMode == 1) {
            // downX holds the x of the latest down, and lastX holds the current x.
            lastX = ev.getX();

            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = lastX;
            }

            int currentItem = getCurrentItem();
            PagerAdapter adapter = getAdapter();
            int pageCount = adapter == null ? 0 : adapter.getCount();
            // The first-item branch matches a rightward or still drag, and the last-item branch a
            // leftward or still drag. For example, on item 0, a down at x=100 moving to x=140
            // matches. With no adapter pageCount is 0, so only the first-item branch can match.
            if ((currentItem == 0 && downX <= lastX) || (currentItem == pageCount - 1 && downX >= lastX)) {
                if (slideBorderMode == 2) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                return super.dispatchTouchEvent(ev);
            }
        }

        // Outside those border cases the parent is told not to intercept, so this pager keeps the
        // drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getDirection() {
        // setDirection stores any raw value, but any value other than RIGHT is reported as LEFT.
        return (direction == RIGHT) ? RIGHT : LEFT;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /**
     * 0 -> ignore
     * 1 -> allow outer viewpager to use the slide border, and call getParent().requestDisallowInterceptTouchEvent(true) when
     * viewpager shows 1st or last item
     * 2 -> allow outer viewpager to use the slide border, and call getParent().requestDisallowInterceptTouchEvent(false) when
     * viewpager shows 1st or last item
     */
    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void setBorderAnimation(boolean animate) {
        borderAnimation = animate;
    }
}
