/*
 * Adds timed paging to a ViewPager. A single Runnable moves to the next page and reposts itself
 * every INTERVAL milliseconds while looping is on and count is positive. dispatchTouchEvent
 * removes the pending step on touch-down and tracks whether the finger passes the touch slop. On
 * lift it reports a tap if there was no drag, and on lift or cancel it reposts the step. Attaching
 * to a window restarts the timer when looping is on; detaching removes it.
 */
package com.jalsavan.commission.cusview.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 轮播ViewPager: moves on to the next page every few seconds while looping is on, pauses while
 * touched, and reports a tap without a drag.
 */
public class ShufflingViewPager extends ViewPager {
    /**
     * Delay between page steps, in milliseconds.
     */
    private static final long INTERVAL = 3000;

    public interface OnSingleTouchListener {
        /**
         * position is getCurrentItem() at the time of the tap.
         */
        void onSingleTouch(int position);
    }

    private OnSingleTouchListener onSingleTouchListener;
    private boolean looping;
    private int count;
    private float downX;
    private float downY;
    private boolean moved;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (looping && count > 0) {
                // Wraps with modulo, so with count 3 page 2 steps to page 0; count comes from
                // enableLoop, not from the adapter.
                setCurrentItem((getCurrentItem() + 1) % count, true);
                postDelayed(this, INTERVAL);
            }
        }
    };

    public ShufflingViewPager(Context context) {
        super(context);
    }

    public ShufflingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the timed advance; the page after the last of count is page 0.
     */
    public void enableLoop(int count) {
        this.count = count;
        looping = true;
        // Removing first keeps repeated enableLoop calls from queuing a second copy of the
        // Runnable and doubling the speed.
        removeCallbacks(advance);
        postDelayed(advance, INTERVAL);
    }

    public void disableLoop() {
        looping = false;
        removeCallbacks(advance);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        onSingleTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(advance);
                downX = ev.getX();
                downY = ev.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Either axis past the slop marks the gesture as a drag, which suppresses the tap
                // callback on lift.
                if (Math.abs(ev.getX() - downX) > slop || Math.abs(ev.getY() - downY) > slop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && onSingleTouchListener != null) {
                    onSingleTouchListener.onSingleTouch(getCurrentItem());
                }
                resume();
                break;
            case MotionEvent.ACTION_CANCEL:
                resume();
                break;
            default:
                break;
        }
        // Always passes the event on, so swiping still pages while this method only observes.
        return super.dispatchTouchEvent(ev);
    }

    private void resume() {
        removeCallbacks(advance);
        if (looping) {
            postDelayed(advance, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
