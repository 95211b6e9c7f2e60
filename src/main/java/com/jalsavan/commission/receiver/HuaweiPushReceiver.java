/*
 * When the Huawei push service delivers a device token, the receiver logs it, stores it in SpUtils
 * under "hms_push_token", and then asks AgentSession to bind Huawei push for this device.
 */
package com.jalsavan.commission.receiver;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.SpUtils;

/**
 * <pre>
 *     华为推送：保存token并绑定
 * </pre>
 */
public class HuaweiPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        LogUtils.debug("HuaweiPushReceiver.onToken");
        LogUtils.debug("token:" + token);
        // Stored before the bind call, so the token is already saved when
        // AgentSession.bindHuaweiPush runs.
        SpUtils.put(context, "hms_push_token", token);
        AgentSession.bindHuaweiPush(context);
    }
}
