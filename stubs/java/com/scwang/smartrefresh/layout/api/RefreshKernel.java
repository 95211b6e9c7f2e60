/*
 * Replacement of SmartRefreshLayout 1.x's refresh kernel type, written from its
 * callers here: they use it as a parameter type only.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
