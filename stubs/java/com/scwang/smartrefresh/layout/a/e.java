/*
 * Replacement of SmartRefreshLayout 1.x's refresh header interface (obfuscated name a.e), written from
 * its callers here (com.zf.smart.GifRefreshHeader implements it; SmartRefreshLayout drives it).
 */
package com.scwang.smartrefresh.layout.a;

import android.view.View;

import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.b.c;

public interface e {

    /** The finger pulls the header down: offset in px, percent = offset / headerHeight. */
    void a(float percent, int offset, int headerHeight, int extendHeight);

    /** The finger has let go and the header moves back. */
    void b_(float percent, int offset, int headerHeight, int extendHeight);

    /** The refresh starts (the header stays open at its height). */
    void a(h layout, int headerHeight, int extendHeight);

    void a(h layout, b oldState, b newState);

    /** Called once the layout knows the header's height. */
    void a(g kernel, int headerHeight, int extendHeight);

    View getView();

    c getSpinnerStyle();

    /** Horizontal drag while pulling (only asked of headers that answer true to a()). */
    void a(float percent, int offset, int width);

    /** The refresh ends; returns how many ms to wait before the header closes. */
    int a(h layout, boolean success);

    /** Whether the header follows horizontal drags. */
    boolean a();

    void setPrimaryColors(int... colors);
}
