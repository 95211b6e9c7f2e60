/*
 * Replacement of SmartRefreshLayout 1.x (pull-to-refresh layout), written from its callers here:
 * com.jalsavan.commission.cusview.GifRefreshLayout (extends it), com.zf.smart.GifRefreshHeader (its
 * header) and the screens that set its refresh listener. The first child that is neither the header
 * nor the footer is the content. Pulling the content down while it can't scroll up opens the header;
 * released past the header's height it refreshes and calls the refresh listener until finishRefresh(). With load
 * more on, pulling up at the end opens the footer the same way until finishLoadmore().
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private RefreshHeader header;
    private ClassicsFooter footer;
    private View content;
    private int reboundDuration = 300;
    private float dragRate = 0.5f;
    private boolean overScrollBounce = true;
    private boolean loadmoreEnabled;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private RefreshState state = RefreshState.None;
    /** Positive: the header is open by this many px; negative: the footer is. */
    private int offset;
    private int headerHeight;
    private int footerHeight;
    private boolean headerInitialized;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean draggingDown;
    private ValueAnimator animator;
    /**
     * This kernel has no methods, so a header that is handed it can't move or redraw the layout,
     * while SmartRefreshLayout's own kernel lets the header animate the spinner and ask for a
     * background draw.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        addView(footer, 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        headerInitialized = false;
        addView(header.getView(), 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Duration in ms of the header's or footer's move back.
     */
    public void setReboundDuration(int duration) {
        reboundDuration = duration;
    }

    /**
     * Drag rate: px the header opens per px the finger moves.
     */
    public void setDragRate(float rate) {
        dragRate = rate;
    }

    /**
     * Over-scroll bounce: whether a pull up moves the content (and springs back) while load more is off.
     */
    public void setEnableOverScrollBounce(boolean enabled) {
        overScrollBounce = enabled;
    }

    /**
     * Enables or disables load more.
     */
    public void setEnableLoadmore(boolean enabled) {
        loadmoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    /**
     * The header closes after the delay it asks for.
     */
    public void finishRefresh() {
        if (state != RefreshState.Refreshing) {
            return;
        }
        Runnable close = new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Refreshing) {
                    setState(RefreshState.None);
                    animateTo(0);
                }
            }
        };
        int delay = header.onFinish(this, true);
        if (delay > 0) {
            postDelayed(close, delay);
        } else {
            close.run();
        }
    }

    public void finishLoadmore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.None);
            // The footer isn't asked for a closing delay here, while SmartRefreshLayout calls its
            // footer's onFinish and waits for that delay, as it does for the header.
            animateTo(0);
        }
    }

    private void setState(RefreshState newState) {
        if (state == newState) {
            return;
        }
        RefreshState oldState = state;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(newState);
        }
    }

    private View content() {
        if (content == null || content.getParent() != this) {
            content = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if ((header == null || child != header.getView()) && child != footer) {
                    content = child;
                    break;
                }
            }
        }
        return content;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        View content = content();
        if (content != null) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width += content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height += content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        int anyHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) {
            header.getView().measure(childWidth, anyHeight);
        }
        if (footer != null) {
            footer.measure(childWidth, anyHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int bottom0) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = content();
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            content.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + content.getMeasuredWidth(), top + lp.topMargin + content.getMeasuredHeight());
        }
        if (header != null) {
            View view = header.getView();
            headerHeight = view.getMeasuredHeight();
            view.layout(left, top - headerHeight, left + view.getMeasuredWidth(), top);
            if (!headerInitialized && headerHeight > 0) {
                headerInitialized = true;
                // The header is told its extend height equals its own height, which matches the
                // pull cap of twice the header's height, while SmartRefreshLayout passes the extra
                // height its max drag rate allows above the header.
                header.onInitialized(kernel, headerHeight, headerHeight);
            }
        }
        if (footer != null) {
            footerHeight = footer.getMeasuredHeight();
            int bottom = getMeasuredHeight() - getPaddingBottom();
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footerHeight);
        }
        applyOffset();
    }

    private void applyOffset() {
        View content = content();
        if (content != null) {
            // Content, header and footer all move by the same offset whatever the header's spinner
            // style, while SmartRefreshLayout reads that style and can, for example, leave a
            // FixedBehind header in place behind the moving content.
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.getView().setTranslationY(offset);
        }
        if (footer != null) {
            footer.setTranslationY(offset);
        }
    }

    private boolean canScroll(int direction) {
        View content = content();
        return content != null && content.canScrollVertically(direction);
    }

    /**
     * Starts a drag once the finger has moved past the touch slop towards an edge the content is at.
     */
    private void checkDragStart(float y) {
        if (dragging || state != RefreshState.None || (animator != null && animator.isRunning())) {
            return;
        }
        float dy = y - downY;
        // With no header set, no pull down starts in this stub, while SmartRefreshLayout creates a
        // default header when none is set.
        if (dy > touchSlop && header != null && !canScroll(-1)) {
            dragging = true;
            draggingDown = true;
            downY += touchSlop;
        } else if (dy < -touchSlop && footer != null && (loadmoreEnabled || overScrollBounce) && !canScroll(1)) {
            dragging = true;
            draggingDown = false;
            downY -= touchSlop;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev.getY());
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev.getY());
                if (dragging) {
                    int value = (int) ((ev.getY() - downY) * dragRate);
                    if (draggingDown) {
                        // The pull grows in step with the finger and stops at twice the header's
                        // height, while SmartRefreshLayout slows the pull past the header's height
                        // along a damped curve toward its maximum drag.
                        moveTo(Math.max(0, Math.min(value, headerHeight * 2)));
                    } else {
                        moveTo(Math.min(0, Math.max(value, -footerHeight * 2)));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int value) {
        offset = value;
        if (draggingDown) {
            setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            header.onPullingDown(offset / (float) headerHeight, offset, headerHeight, headerHeight);
        } else {
            setState(loadmoreEnabled && -offset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
        applyOffset();
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.Refreshing);
            animateTo(headerHeight);
            header.onStartAnimator(this, headerHeight, headerHeight);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (state == RefreshState.ReleaseToLoad) {
            setState(RefreshState.Loading);
            animateTo(-footerHeight);
            if (loadmoreListener != null) {
                loadmoreListener.onLoadmore(this);
            }
        } else {
            setState(RefreshState.None);
            animateTo(0);
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(reboundDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Integer) animation.getAnimatedValue();
                if (offset > 0 && header != null) {
                    header.onReleasing(offset / (float) headerHeight, offset, headerHeight, headerHeight);
                }
                applyOffset();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
