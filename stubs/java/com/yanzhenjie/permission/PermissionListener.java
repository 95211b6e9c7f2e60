/*
 * Replacement of AndPermission 1.x's PermissionListener, written from its callers here: onSucceed
 * when every asked permission is granted, else onFailed with the denied ones.
 */
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {

    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
