/*
 * Replacement of SmartRefreshLayout 1.x's refresh listener (obfuscated name d.d), written from its
 * callers here: a_(layout) is called when a pull past the header's height is released.
 */
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;

public interface d {
    void a_(h refreshLayout);
}
