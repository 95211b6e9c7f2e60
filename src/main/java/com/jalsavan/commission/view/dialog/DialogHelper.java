/*
 * Static factories for dialogs and popups. Each call makes a new Dialog, AlertDialog or
 * PopupWindow from the given context, and the methods share no state. The sizing helpers write
 * height and width into the window's layout params only when the value is positive, keeping the
 * style's own size otherwise. The bottom variant falls back to full screen width. Most methods
 * return an unshown object that the caller must show and dismiss, while the message and permission
 * helpers build and show a platform AlertDialog.
 */
package com.jalsavan.commission.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.CustomPopupWindow;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.WebPageLauncher;

/**
 * Dialog Helper
 */

public class DialogHelper {

    /**
     * The button has a null listener, so pressing it just closes the alert, which is the platform
     * AlertDialog behaviour.
     */
    public static void showMessage(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Only outside taps are blocked; setCancelable is not called, so the back key can still cancel
     * it.
     */
    public static Dialog createProgressDialog(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_dialog_progress, null);
        Dialog dialog = new Dialog(context, R.style.CommonDialogStyleNoShadow);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Unlike createProgressDialog, both the back key and outside taps are blocked, so only the
     * caller's dismiss closes it.
     */
    public static Dialog createProgressDialogWithMessage(Context context, String msg) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_dialog_progress_black, null);
        ((TextView) dialogView.findViewById(R.id.txt_msg)).setText(msg);
        Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * A height or width of zero or below keeps whatever size the style and content give; the
     * params are written after setContentView so they apply to the attached window.
     */
    public static Dialog createDialog(Context context, View dialogView, int height, int width) {
        Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (height > 0) {
            lp.height = height;
        }
        if (width > 0) {
            lp.width = width;
        }
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * Same sizing rules as createDialog, but with the no-shadow style.
     */
    public static Dialog createNoShadowDialog(Context context, View dialogView, int height, int width) {
        Dialog dialog = new Dialog(context, R.style.CommonDialogStyleNoShadow);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (height > 0) {
            lp.height = height;
        }
        if (width > 0) {
            lp.width = width;
        }
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * Anchored to the bottom edge; a width of zero or below becomes the full screen width, e.g. 0
     * on a 1080 px screen gives 1080.
     */
    public static Dialog createBottomDialog(Context context, View dialogView, int height, int width) {
        Dialog dialog = new Dialog(context, R.style.BottomDialogStyle);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (width <= 0 ? NetworkUtils.getDisplayMetrics(context).widthPixels : width);
        if (height > 0) {
            lp.height = height;
        }
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * Sizes of zero or below become WRAP_CONTENT, and a style of 0 keeps the default animation.
     */
    public static PopupWindow createPopupWindow(Context context, View contentView, int height, int Width, int style) {
        CustomPopupWindow popupWindow = new CustomPopupWindow();
        if (height > 0) {
            popupWindow.setHeight(height);
        } else {
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (Width > 0) {
            popupWindow.setWidth(Width);
        } else {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setContentView(contentView);
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty background drawable is still a non-null background, which PopupWindow on older
        // platforms needs before outside touches dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        if (style != 0) {
            popupWindow.setAnimationStyle(style);
        }
        return popupWindow;
    }

    /**
     * The key is quoted inside the message text, and the button opens the app's system settings
     * page.
     */
    public static void showCameraPermissionFailed(final Context context, String key) {
        new AlertDialog.Builder(context)
                .setMessage("“" + key + "” 权限申请失败，当前功能需要该权限，请手动设置")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebPageLauncher.openAppSettings(context);
                    }
                })
                .show();
    }

    /**
     * Permission denied dialog
     */
    public static void showPermissionDenied(final Context context, String key) {
        // Same shape as showCameraPermissionFailed; the button opens the app's settings page, whose
        // permission entry grants it.
        new AlertDialog.Builder(context)
                .setMessage("“" + key + "” 已被系统权限禁止，导致当前功能无法正常使用，请到系统设置的权限管理页面中手动授权")
                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebPageLauncher.openAppSettings(context);
                    }
                })
                .show();
    }

}
