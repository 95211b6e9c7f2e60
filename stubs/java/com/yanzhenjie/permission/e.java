/*
 * Replacement of AndPermission 1.x's permission groups under the obfuscated name e, written from its
 * callers here: i (storage) and d (location, asked before a location fix).
 */
package com.yanzhenjie.permission;

import android.Manifest;

public class e {

    public static final String[] i = Permission.STORAGE;

    public static final String[] d = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
}
