/*
 * Stops a SwipeRefreshLayout from intercepting a gesture once it turns mainly horizontal, so a
 * horizontally scrolling child keeps the touch. Each move is checked until the gesture passes the
 * touch slop sideways. From then on interception is refused until the next down, up or cancel.
 */
package com.jalsavan.commission.cusview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 包裹了SwipeRefreshLayout，解决SwipeRefreshLayout拦截事件<br>
 * 横向滑动时不拦截事件，解决横向滑动与下拉刷新之间的事件冲突<br>
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Boxed and set only on ACTION_DOWN, so a move that arrives before any down fails on unboxing.
     */
    private Float downX, downY;
    private int touchSlop;
    /**
     * True once the current gesture has been judged horizontal.
     */
    private boolean isDragging;

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    float curX = ev.getX();
                    float curY = ev.getY();
                    float distanceX = Math.abs(curX - downX);
                    float distanceY = Math.abs(curY - downY);
                    // With an 8 px slop, 20 px sideways and 5 px down counts as horizontal and
                    // returns false. 5 px sideways and 20 px down falls through to the parent
                    // logic, which may start a refresh.
                    if (distanceX > touchSlop && distanceX > distanceY) {
                        isDragging = true;
                        return false;
                    } else {
                        isDragging = false;
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isDragging = false;
                break;
        }
        // Down, up, cancel and undecided moves still reach the superclass, which tracks the pull
        // itself.
        intercepted = super.onInterceptTouchEvent(ev);
        return intercepted;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
