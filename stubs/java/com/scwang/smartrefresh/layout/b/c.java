/*
 * Replacement of SmartRefreshLayout 1.x's spinner style (obfuscated name b.c), written from its
 * callers here. Translate: the header moves down together with the content.
 */
package com.scwang.smartrefresh.layout.b;

public enum c {
    Translate
}
