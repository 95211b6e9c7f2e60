package com.jalsavan.commission.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.MimeTypeMap;

import com.jalsavan.commission.view.X5WebActivity;
import com.zf.common.FileUriHelper;

import java.io.File;

/**
 * Starts the in-app web page and other screens outside the app (dialer, settings, installer,
 * WeChat, viewers).
 */
public class WebPageLauncher {

    /**
     * Opens X5WebActivity with the bundle (title, url and the other keys it reads).
     */
    public static void open(Context context, Bundle bundle) {
        Intent intent = new Intent(context, X5WebActivity.class);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the dialer with the number filled in; the user still places the call.
     */
    public static void dial(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Hands the downloaded APK to the system installer.
     */
    public static void installApk(Activity activity, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(FileUriHelper.toContentUri(activity, apkFile), "application/vnd.android.package-archive");
        FileUriHelper.addReadWriteFlags(intent);
        activity.startActivity(intent);
    }

    /**
     * Opens the file in whatever app handles its type.
     */
    public static void openFile(Activity activity, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriHelper.toContentUri(activity, file), type == null ? "*/*" : type);
        FileUriHelper.addReadWriteFlags(intent);
        activity.startActivity(intent);
    }

    /**
     * Opens the address in the browser or the app that handles it.
     */
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Starts WeChat; when it is not installed a toast says so.
     */
    public static void openWeChat(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            ToastUtils.show(activity, "未安装微信");
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * The app's notification settings from Android 8 on, its details page before.
     */
    public static void openNotificationSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
        } else {
            openAppSettings(activity);
        }
    }

    /**
     * The app's details page in the system settings, where its permissions are granted.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
