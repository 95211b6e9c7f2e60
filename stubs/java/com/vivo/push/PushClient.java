/*
 * Stand-in for vivo push's PushClient (push can't run here): bindAlias and unBindAlias reach no server,
 * so their listeners never hear a state.
 */
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void bindAlias(String alias, IPushActionListener listener) {
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
    }
}
