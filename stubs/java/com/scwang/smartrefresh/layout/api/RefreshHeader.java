/*
 * Replacement of SmartRefreshLayout 1.x's refresh header interface, written from
 * its callers here (com.zf.smart.GifRefreshHeader implements it; SmartRefreshLayout drives it).
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {

    /** The finger pulls the header down: offset in px, percent = offset / headerHeight. */
    void onPullingDown(float percent, int offset, int headerHeight, int extendHeight);

    /** The finger has let go and the header moves back. */
    void onReleasing(float percent, int offset, int headerHeight, int extendHeight);

    /** The refresh starts (the header stays open at its height). */
    void onStartAnimator(RefreshLayout layout, int headerHeight, int extendHeight);

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    /** Called once the layout knows the header's height. */
    void onInitialized(RefreshKernel kernel, int headerHeight, int extendHeight);

    View getView();

    SpinnerStyle getSpinnerStyle();

    /** Horizontal drag while pulling (only asked of headers that answer true to isSupportHorizontalDrag()). */
    void onHorizontalDrag(float percent, int offset, int width);

    /** The refresh ends; returns how many ms to wait before the header closes. */
    int onFinish(RefreshLayout layout, boolean success);

    /** Whether the header follows horizontal drags. */
    boolean isSupportHorizontalDrag();

    void setPrimaryColors(int... colors);
}
