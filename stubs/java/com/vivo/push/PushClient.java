/*
 * Stand-in for vivo push's PushClient (push can't run here): bindAlias and unBindAlias reach no server,
 * so their listeners never hear a state; the client only keeps the aliases bound, which getAliases
 * shows.
 */
package com.vivo.push;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushClient {

    private static final PushClient INSTANCE = new PushClient();

    private final Set<String> aliases = new LinkedHashSet<>();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        aliases.add(alias);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        aliases.remove(alias);
    }

    public List<String> getAliases() {
        return new ArrayList<>(aliases);
    }
}
