/*
 * Replacement of SmartRefreshLayout 1.x's refresh layout type (obfuscated name a.h), written from its
 * callers here: they use it as a parameter type only. SmartRefreshLayout implements it.
 */
package com.scwang.smartrefresh.layout.a;

public interface h {
}
