package com.jalsavan.commission.cusview;

import android.widget.PopupWindow;

/**
 * The app's PopupWindow; callers set its content, size and behaviour through the usual setters.
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow() {
        super();
    }
}
