/*
 * Stand-in for the Huawei HMS push agent (HMS can't run here): connect and Push.getToken reach no
 * service, so their handlers never hear a result.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public class HMSAgent {

    public static void connect(Activity activity, ConnectHandler handler) {
    }

    public static class Push {

        public static void getToken(GetTokenHandler handler) {
        }
    }
}
