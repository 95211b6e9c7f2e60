/*
 * Replacement of SmartRefreshLayout 1.x's load-more listener (obfuscated name d.b), written from its
 * callers here (a parameter type only): a(layout) is called when a pull up past the footer is released.
 */
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;

public interface b {
    void a(h refreshLayout);
}
