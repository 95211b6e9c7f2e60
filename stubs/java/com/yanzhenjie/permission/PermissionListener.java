/*
 * Replacement of AndPermission 1.x's PermissionListener, written from its callers here. Most override
 * onSucceed/onFailed; one overrides the obfuscated a/b instead, so each pair defaults to the other.
 */
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener extends f {

    default void onSucceed(int requestCode, List<String> grantPermissions) {
    }

    default void onFailed(int requestCode, List<String> deniedPermissions) {
    }

    @Override
    default void a(int requestCode, List<String> grantPermissions) {
        onSucceed(requestCode, grantPermissions);
    }

    @Override
    default void b(int requestCode, List<String> deniedPermissions) {
        onFailed(requestCode, deniedPermissions);
    }
}
