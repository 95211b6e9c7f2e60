/*
 * Replacement of AndPermission 1.x's entry class under its obfuscated name a_2, written from its
 * callers here: a(Activity) starts a runtime-permission request.
 */
package com.yanzhenjie.permission;

import android.app.Activity;

public class a_2 {

    public static Request a(Activity activity) {
        return new Request(activity);
    }
}
