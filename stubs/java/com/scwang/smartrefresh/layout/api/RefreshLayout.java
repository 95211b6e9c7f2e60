/*
 * Replacement of SmartRefreshLayout 1.x's refresh layout type, written from its
 * callers here: they use it as a parameter type only. SmartRefreshLayout implements it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
