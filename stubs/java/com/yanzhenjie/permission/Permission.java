/*
 * Replacement of AndPermission 1.x's permission groups, written from its callers here: STORAGE, and
 * the obfuscated b (camera) and i (storage).
 */
package com.yanzhenjie.permission;

import android.Manifest;

public class Permission {

    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] b = {Manifest.permission.CAMERA};

    public static final String[] i = STORAGE;
}
