/*
 * Replacement of AndPermission 1.x's result listener under its obfuscated name f, written from its
 * callers here: a(requestCode, granted) when every asked permission is granted, else b(requestCode, denied).
 */
package com.yanzhenjie.permission;

import java.util.List;

public interface f {

    void a(int requestCode, List<String> grantPermissions);

    void b(int requestCode, List<String> deniedPermissions);
}
