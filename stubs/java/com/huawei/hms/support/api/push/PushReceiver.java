/*
 * Stand-in for the Huawei HMS push SDK's PushReceiver (HMS can't run here, so only a test sends its
 * broadcasts). onReceive hands a com.huawei.android.push.intent.REGISTRATION broadcast's "device_token"
 * extra to onToken, as HMS hands the app its push token. onToken does nothing unless overridden.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.huawei.android.push.intent.REGISTRATION".equals(intent.getAction())) {
            onToken(context, intent.getStringExtra("device_token"), intent.getExtras());
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }
}
