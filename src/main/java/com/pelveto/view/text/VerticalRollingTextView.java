/*
 * Draws one adapter item centred in the view and, while rolling, slides it up as the next item
 * comes in from below. run schedules the roll Runnable after INTERVAL. Each pass animates offset
 * from 0 to 1 over DURATION while onDraw draws the current item shifted up by offset times the
 * view height, with the next item below it. When the animation ends, index advances and the next
 * pass is queued. stop, also called on detach, clears rolling, removes the pending pass and
 * cancels any running animation.
 */
package com.pelveto.view.text;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pelveto.view.text.layout.BoringTextFitter;
import com.pelveto.view.text.layout.LayoutStrategy;

/**
 * 垂直滚动的文字: shows one item of its adapter at a time on a single line; while rolling, the
 * next item moves up into place every few seconds. Text size and colour come from
 * android:textSize and android:textColor.
 */
public class VerticalRollingTextView extends View {
    /**
     * Pause between slides in milliseconds; DURATION is the length of one slide.
     */
    private static final long INTERVAL = 3000;
    private static final long DURATION = 500;

    /**
     * What a LayoutStrategy returns: the layout and the text size it was made for.
     */
    public static class LayoutResult {
        public Layout layout;
        public int textSize;
    }

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final LayoutStrategy strategy = new BoringTextFitter();
    private DataSetAdapter<?> adapter;
    /**
     * Position of the item shown at rest; the modulo in the roll pass and the reset in
     * onDataChanged keep it below the adapter's count.
     */
    private int index;
    /**
     * Slide progress from 0 (current item at rest) to 1 (next item fully in place).
     */
    private float offset;
    private boolean rolling;
    private ValueAnimator animator;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            if (!rolling) {
                return;
            }
            // With no adapter or fewer than two items there is nothing to slide to, so the pass
            // just checks again after INTERVAL.
            if (adapter == null || adapter.getCount() < 2) {
                postDelayed(this, INTERVAL);
                return;
            }
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offset = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // stop cancels the animator, which also ends it with offset below 1, so a
                    // cancelled slide does not advance index; e.g. with 3 items a finished slide
                    // moves index 2 to 0.
                    if (offset >= 1f && adapter != null && adapter.getCount() > 0) {
                        index = (index + 1) % adapter.getCount();
                    }
                    offset = 0f;
                    invalidate();
                    // Only a view that is still rolling queues the next pass; after stop this is
                    // skipped.
                    if (rolling) {
                        postDelayed(roll, INTERVAL);
                    }
                }
            });
            animator.start();
        }
    };

    public VerticalRollingTextView(Context context) {
        this(context, null);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute ids in ascending order, as obtainStyledAttributes needs.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        paint.setTextSize(ta.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
        paint.setColor(ta.getColor(1, Color.rgb(0x33, 0x33, 0x33)));
        ta.recycle();
    }

    public void setDataSetAdapter(DataSetAdapter<?> adapter) {
        this.adapter = adapter;
        // The adapter keeps this view so that its setData can call onDataChanged.
        adapter.view = this;
        index = 0;
        invalidate();
    }

    /**
     * Starts rolling.
     */
    public void run() {
        if (rolling) {
            return;
        }
        rolling = true;
        // The first slide starts only after one INTERVAL; calling run while already rolling
        // returns early, so only one chain of passes runs.
        postDelayed(roll, INTERVAL);
    }

    /**
     * Stops rolling; the current item stays shown.
     */
    public void stop() {
        rolling = false;
        removeCallbacks(roll);
        if (animator != null) {
            animator.cancel();
        }
    }

    void onDataChanged() {
        // After the data shrinks, an index past the end restarts at the first item; e.g. index 4
        // with a new list of 3 items becomes 0.
        if (adapter.getCount() == 0 || index >= adapter.getCount()) {
            index = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = adapter == null ? 0 : adapter.getCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn when there are no items or no room inside the padding.
        if (count == 0 || width <= 0 || height <= 0) {
            return;
        }
        canvas.save();
        // Clipping to the padded area hides the parts of the two items that have slid outside it.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Example: with a view height of 100 and offset 0.3, the current item is drawn 30 px up
        // and the next item 70 px down, so they meet as the slide runs.
        drawItem(canvas, index, -offset * getHeight(), width, height);
        if (offset > 0f) {
            drawItem(canvas, (index + 1) % count, (1f - offset) * getHeight(), width, height);
        }
        canvas.restore();
    }

    private void drawItem(Canvas canvas, int position, float dy, int width, int height) {
        CharSequence text = adapter.getText(position);
        if (text == null) {
            return;
        }
        // The layout is requested again on every draw, for one line at the paint's text size with
        // TruncateAt.END as the ellipsis mode; only its layout field is used.
        Layout layout = strategy.fit(0, 0, 1, (int) paint.getTextSize(), width, height, paint, 1, text, TextUtils.TruncateAt.END).layout;
        canvas.save();
        // Centres the layout vertically in the padded height, then adds the slide shift dy.
        canvas.translate(getPaddingLeft(), getPaddingTop() + (height - layout.getHeight()) / 2f + dy);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach removes the pending pass and cancels the animator so they do not keep
        // running for a detached view.
        stop();
        super.onDetachedFromWindow();
    }
}
