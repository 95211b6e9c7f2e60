/*
 * Stand-in for vivo push's OpenClientPushMessageReceiver (push can't run here, so only a test sends its
 * broadcasts). onReceive hands the broadcast to the callback named by the "type" extra: "clicked" with
 * an UPSNotificationMessage from the extras "title", "content" and "skip_content", or "reg_id" with the
 * "reg_id" extra. The callbacks do nothing unless overridden.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if ("clicked".equals(type)) {
            onNotificationMessageClicked(context, new UPSNotificationMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("skip_content")));
        } else if ("reg_id".equals(type)) {
            onReceiveRegId(context, intent.getStringExtra("reg_id"));
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
