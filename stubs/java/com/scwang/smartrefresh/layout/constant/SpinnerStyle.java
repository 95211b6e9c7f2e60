/*
 * Replacement of SmartRefreshLayout 1.x's spinner style, written from its
 * callers here. Translate: the header moves down together with the content.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
