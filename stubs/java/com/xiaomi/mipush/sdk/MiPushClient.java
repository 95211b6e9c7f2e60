/*
 * Stand-in for Xiaomi push's MiPushClient (push can't run here): setAlias and unsetAlias reach no
 * server; the client only keeps the aliases set, which getAliases shows.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {

    private static final Set<String> aliases = new LinkedHashSet<>();

    public static void setAlias(Context context, String alias, String category) {
        aliases.add(alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
    }

    public static List<String> getAliases(Context context) {
        return new ArrayList<>(aliases);
    }
}
