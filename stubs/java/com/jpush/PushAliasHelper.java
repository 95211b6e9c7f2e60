/*
 * Stand-in for the JPush alias helper (com.jpush.PushAliasHelper; push can't run here). handleAction
 * keeps the request under its sequence number until an alias result for that number arrives (see
 * TagAliasOperatorHelper); as the JPush service isn't reachable, only a test's broadcast brings one.
 */
package com.jpush;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushAliasHelper {

    /** Sequence number of the last request; callers add 1 before each. */
    public static int sequence = 1;

    private static final PushAliasHelper INSTANCE = new PushAliasHelper();

    private final Map<Integer, AliasRequest> pending = new HashMap<>();

    public static class AliasRequest {
        /** 2 binds the alias, 3 unbinds it. */
        public int action;
        public String alias;
        public boolean aliasAction;
    }

    public static PushAliasHelper getInstance() {
        return INSTANCE;
    }

    public void handleAction(Context context, int sequence, AliasRequest request) {
        pending.put(sequence, request);
    }

    /**
     * The request still waiting for its result under this sequence number, or null.
     */
    public AliasRequest getPendingRequest(int sequence) {
        return pending.get(sequence);
    }

    AliasRequest removePendingRequest(int sequence) {
        return pending.remove(sequence);
    }
}
