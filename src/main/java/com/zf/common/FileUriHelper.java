/*
 * Static helpers for handing a local file to another app's activity. On API 24 and above they
 * build a FileProvider content Uri and grant read and write access; below that they return a plain
 * file Uri and grant nothing. The usual order is toContentUri, then put the Uri on the intent,
 * then addReadWriteFlags, then grantUriToResolvers, which must see the finished intent because it
 * resolves activities from it.
 */
package com.zf.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.util.List;

/**
 * Android7.0安装或分享文件时, 访问时权限受限，需借助FileProvider创建contentUri并赋予相应权限
 */
public class FileUriHelper {

    public static Uri toContentUri(Context context, File file) {
        Uri uri;
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths the
        // provider is set up to share.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //authority为包名.fileprovider，需与清单中FileProvider的配置一致
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        else {
            uri = Uri.fromFile(file);
        }
        Log.i("COMMON_LOG-->", "文件Uri地址：" + uri.toString());
        return uri;
    }

    public static void addReadWriteFlags(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    public static void grantUriToResolvers(Context context, Intent intent, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Each package whose activity matches the intent under MATCH_DEFAULT_ONLY gets
            // explicit read and write access to uri; nothing here revokes those grants.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }
}
