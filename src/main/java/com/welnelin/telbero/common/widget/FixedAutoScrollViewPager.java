/*
 * Extends ViewPager with timed page turns and a fixed-duration swipe animation. Turns run as a
 * chain of delayed Handler messages: each handled message moves one page ahead, wrapping to 0 at
 * the end, and queues the next, while autoScrolling and the paused flag decide whether the chain
 * goes on. At construction the pager's scroller field is replaced by reflection with a
 * FixedSpeedScroller set to 600 ms. Releasing a touch resumes the chain; detaching drops queued
 * messages and attaching queues one again if scrolling is on.
 */
package com.welnelin.telbero.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

public class FixedAutoScrollViewPager extends ViewPager {
    private int autoScrollInterval = 5000;
    /**
     * The chain's only handler; its Callback holds the pager weakly, so queued messages do not
     * keep a removed pager alive.
     */
    private Handler handler = new Handler(new Callback(this));
    private boolean autoScrolling = false;
    private AtomicBoolean paused = new AtomicBoolean(false);

    static class Callback implements Handler.Callback {

        WeakReference<FixedAutoScrollViewPager> pagerRef;

        public Callback(FixedAutoScrollViewPager pager) {
            pagerRef = new WeakReference<>(pager);
        }

        @Override
        public boolean handleMessage(Message message) {
            // A cleared reference ends the chain, since no further message is queued.
            if (pagerRef.get() == null) return true;
            switch (message.what) {
                case 1:
                    // A paused pager drops the message without queuing another, which is how
                    // stopAutoScroll cancels a turn already queued.
                    if (pagerRef.get().paused.get()) {
                        break;
                    }
                    PagerAdapter adapter = pagerRef.get().getAdapter();
                    if (adapter == null) {
                        break;
                    }
                    int current = pagerRef.get().getCurrentItem();
                    int next = current + 1;
                    // With BannerView's 50000 pages and a start page of 999, turn 49001 is the one
                    // that wraps to page 0.
                    if (next >= adapter.getCount()) {
                        next = 0;
                    }
                    pagerRef.get().setCurrentItem(next);
                    pagerRef.get().scheduleNextPage();
                    break;
            }
            return true;
        }
    }

    public FixedAutoScrollViewPager(Context context) {
        super(context);
        initScroller(context);
    }

    public FixedAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    private void initScroller(Context context) {
        setViewPagerScrollSpeed(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int touchSlop;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Release or cancel clears paused and requeues, but the chain resumes only if
        // autoScrolling is still true.
        switch (ev.getAction()){
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                paused.set(false);
                scheduleNextPage();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Finds the scroller field by name on the ViewPager class; if lookup or assignment fails the
     * trace is printed and the default scroller stays.
     */
    private void setViewPagerScrollSpeed(Context context) {
        try {
            Class<?> viewpager = Class.forName("androidx.viewpager.widget.ViewPager");
            Field scroller = viewpager.getDeclaredField("mScroller");
            FixedSpeedScroller mScroller = new FixedSpeedScroller(context,
                    new LinearOutSlowInInterpolator());
            mScroller.setFixedDuration(600);
            scroller.setAccessible(true);
            scroller.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAutoScroll(int duration) {
        autoScrollInterval = duration;
        autoScrolling = true;
        paused.set(false);
        scheduleNextPage();
    }

    /**
     * Leaves the queued message in place; the paused check in the callback discards it.
     */
    public void stopAutoScroll() {
        autoScrolling = false;
        paused.set(true);
    }

    /**
     * Clears anything queued before sending, so repeated calls leave a single pending turn and the
     * interval restarts from now.
     */
    private void scheduleNextPage() {
        if (!autoScrolling || paused.get()) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1, autoScrollInterval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Matches the removal in onDetachedFromWindow; nothing is queued unless auto-scroll is on
        // and not paused.
        scheduleNextPage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Both startScroll overloads use mFixedDuration and ignore the requested duration, so every
     * page change animates for the same time: 1500 ms unless changed, 600 ms as this pager sets
     * it.
     */
    public static class FixedSpeedScroller extends Scroller {
        public int mFixedDuration = 1500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            startScroll(startX, startY, dx, dy, mFixedDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mFixedDuration);
        }

        public int getFixedDuration() {
            return mFixedDuration;
        }

        public void setFixedDuration(int fixedDuration) {
            mFixedDuration = fixedDuration;
        }
    }
}
