package com.jalsavan.commission.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开地图
 */
public class MapUtils {

    /**
     * Hands the destination to an installed map app through a geo: Uri; without one, a toast says
     * so.
     */
    public static void openMap(Activity activity, String address, String lon, String lat) {
        Uri uri = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + Uri.encode(address) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtils.show(activity, "未安装地图应用");
        }
    }
}
