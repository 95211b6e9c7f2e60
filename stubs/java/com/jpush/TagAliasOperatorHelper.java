/*
 * Stand-in for the JPush tag/alias result helper (com.jpush.TagAliasOperatorHelper; push can't run
 * here): it logs each result, and an alias result ends the PushAliasHelper request of its sequence.
 */
package com.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

public class TagAliasOperatorHelper {

    private static final String TAG = "TagAliasOperatorHelper";
    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "tag result: " + jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "check tag result: " + jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        PushAliasHelper.AliasRequest request = PushAliasHelper.getInstance()
                .removePendingRequest(jPushMessage.getSequence());
        Log.i(TAG, "alias result: " + jPushMessage + (request == null ? "" : ", action " + request.action));
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "mobile number result: " + jPushMessage);
    }
}
