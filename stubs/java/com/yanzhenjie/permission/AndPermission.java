/*
 * Replacement of AndPermission 1.x's entry class, written from its callers here: with(Activity)
 * starts a runtime-permission request; hasPermission checks grants.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
