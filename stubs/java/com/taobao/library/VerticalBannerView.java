/*
 * Replacement of VerticalBannerView, written from its callers here: shows one item of its adapter at a
 * time; once started with start(), every few seconds the next item slides up into place, in a loop.
 */
package com.taobao.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class VerticalBannerView extends FrameLayout {

    /**
     * The library reads these from gap and animDuration XML attributes; this stub ignores attrs
     * and always waits 4000 ms and slides for 800 ms.
     */
    private static final long INTERVAL = 4000;
    private static final long ANIM_DURATION = 800;

    private BaseBannerAdapter adapter;
    private View currentView;
    private View nextView;
    private int position;
    private boolean started;

    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, INTERVAL);
        }
    };

    public VerticalBannerView(Context context) {
        super(context);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(BaseBannerAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChanged(new Runnable() {
            @Override
            public void run() {
                setupViews();
            }
        });
        setupViews();
    }

    private void setupViews() {
        if (currentView != null) {
            // A cancelled slide skips its end action, which would swap the old views back in.
            currentView.animate().cancel();
            nextView.animate().cancel();
        }
        removeAllViews();
        position = 0;
        if (adapter.getCount() == 0) {
            return;
        }
        currentView = adapter.getView(this);
        nextView = adapter.getView(this);
        adapter.bind(currentView, 0);
        nextView.setVisibility(INVISIBLE);
        addView(nextView);
        addView(currentView);
    }

    /**
     * Starts flipping.
     */
    public void start() {
        if (!started) {
            started = true;
            postDelayed(flip, INTERVAL);
        }
    }

    private void showNext() {
        final int count = adapter == null ? 0 : adapter.getCount();
        if (count < 2) {
            return;
        }
        int height = getHeight();
        final int next = (position + 1) % count;
        adapter.bind(nextView, next);
        nextView.setTranslationY(height);
        nextView.setVisibility(VISIBLE);
        currentView.animate().translationY(-height).setDuration(ANIM_DURATION);
        nextView.animate().translationY(0).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                View shown = nextView;
                nextView = currentView;
                currentView = shown;
                nextView.setVisibility(INVISIBLE);
                nextView.setTranslationY(0);
                position = next;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flip);
        started = false;
        super.onDetachedFromWindow();
    }
}
