/*
 * Stand-in for JPush's JPushMessageReceiver (push can't run here, so only a test sends its broadcasts).
 * onReceive hands the broadcast to the callback named by the "type" extra: "tag", "check_tag", "alias"
 * or "mobile_number", with a JPushMessage read from the extras "sequence" (int), "error_code" (int),
 * "alias", "tags" (String ArrayList) and "mobile_number". The callbacks do nothing unless overridden.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushMessage;

public class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> tagList = intent.getStringArrayListExtra("tags");
        Set<String> tags = tagList == null ? null : new LinkedHashSet<>(tagList);
        JPushMessage message = new JPushMessage(intent.getIntExtra("sequence", 0),
                intent.getIntExtra("error_code", 0), intent.getStringExtra("alias"), tags,
                intent.getStringExtra("mobile_number"));
        String type = intent.getStringExtra("type");
        if ("tag".equals(type)) {
            onTagOperatorResult(context, message);
        } else if ("check_tag".equals(type)) {
            onCheckTagOperatorResult(context, message);
        } else if ("alias".equals(type)) {
            onAliasOperatorResult(context, message);
        } else if ("mobile_number".equals(type)) {
            onMobileNumberOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
