/*
 * Small device helpers that each get a system service or the app's resources from the given
 * Context or Activity and make one call on it. They cover connectivity, the soft keyboard, screen
 * density and status bar size, the version name, drawable lookup by name, the clipboard and window
 * alpha. No state is kept between calls.
 */
package com.jalsavan.commission.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备工具类：网络、软键盘、屏幕、版本、剪贴板、窗口透明度
 */
public class NetworkUtils {

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected, and the answer is then false.
        return info != null && info.isConnected();
    }

    /**
     * 隐藏view所在窗口的软键盘，返回是否隐藏了键盘. Callers pass getCurrentFocus(), which is null
     * while nothing has focus; then there is nothing to hide.
     */
    public static boolean hideSoftInput(Context context, View view) {
        if (view == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With flags 0 the request is not limited to a keyboard that was shown implicitly. The
        // window token ties the request to the window that holds the view.
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 强制弹出软键盘，用于刚显示的对话框里已获得焦点的输入框
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example through
        // hideSoftInput.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 为获得焦点的view弹出软键盘
     */
    public static void showKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is expected to be the focused one that takes text input; the input method
        // serves the focused view.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
        // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 状态栏高度（px），取不到时为0
     */
    public static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimen, and 0 is then returned
        // instead of being passed to getDimensionPixelSize, which would throw
        // Resources.NotFoundException.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 应用的versionName，取不到时为空串
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is a checked exception, so it is caught here and turned into
            // the empty string.
            return "";
        }
    }

    /**
     * 按名称查找drawable资源id，如 "model_ic_7"，找不到时为0
     */
    public static int getIconResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" only describes the clip to the system and is not part of the copied
        // content.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 设置窗口透明度：弹窗显示时0.9，关闭时1
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // getAttributes hands back the window's parameters, and the change takes effect only after
        // setAttributes below. A value of 0.9 dims the window slightly and 1 restores it.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
