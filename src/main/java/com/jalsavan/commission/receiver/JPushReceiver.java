/*
 * Handles JPush broadcasts by their action string: it stores the registration ID, relays custom
 * messages as in-app local broadcasts, logs notification arrivals and opens an activity when a
 * notification is tapped. The stored "app_has_started" preference decides whether custom messages
 * are relayed and which activity a tap opens. A tap passes the title, alert text and extra JSON
 * under noticeTitle, noticeContent and noticeExtra, with intentType 1, the same keys the Mi and
 * vivo receivers use.
 */
package com.jalsavan.commission.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.MainTabActivity;
import com.jalsavan.commission.view.WelcomeActivity;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception from the branches below is printed and swallowed, so a malformed push
        // never escapes onReceive; unlisted actions are ignored.
        try {
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();

            if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
                String registrationID = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtils.debug("MyJPushReceiver\u63a5\u6536\u5230\u7ed1\u5b9a\u7684JPushRegistrationId : " + registrationID);
                // Only a non-blank ID is saved under "jpush_registration_id", so a blank value
                // never overwrites one stored earlier.
                if (!ValidateUtils.isBlank(registrationID)) {
                    SpUtils.put(context, "jpush_registration_id", registrationID);
                }
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
                LogUtils.debug("MyJPushReceiver\u63a5\u6536\u5230\u81ea\u5b9a\u4e49\u6d88\u606f...");
                handleCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
                LogUtils.debug("MyJPushReceiver\u63a5\u6536\u5230\u63a8\u9001\u901a\u77e5...");
                handleNotificationReceive(bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
                LogUtils.debug("MyJPushReceiver\u76d1\u542c\u5230\u70b9\u51fb\u901a\u77e5\u4e8b\u4ef6");
                handleNotificationOpened(context, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Relays a custom message only while the app is marked as started; otherwise the message is
     * dropped.
     */
    private void handleCustomMessage(Context context, Bundle bundle) {
        if (bundle != null) {
            boolean appHasStarted = (boolean) SpUtils.get(context, "app_has_started", false);
            LogUtils.debug("app_has_started:" + appHasStarted);
            if (appHasStarted) {
                String content = bundle.getString("cn.jpush.android.MESSAGE", "");
                String extras = bundle.getString("cn.jpush.android.EXTRA", "");
                LogUtils.debug("message: " + content);
                LogUtils.debug("extra: " + extras);
                // A null parse result skips the relay; a missing skipType or appType reads as -1
                // and matches no branch.
                JSONObject extrasObject = JsonUtils.parseJsonObject(extras);
                if(extrasObject != null){
                    int skipType = extrasObject.optInt("skipType",-1);
                    int appType = extrasObject.optInt("appType", -1);
                    // Only skipType 1 is acted on: appType 4 goes to "homeNoticeReceiver" and
                    // appType 5 to "bargainGoodsBuyInfoReceiver", each carrying the message text
                    // as "content"; e.g. extras {"skipType":1,"appType":5} reach the second one.
                    // LocalBroadcastManager keeps these inside this app process.
                    if(skipType == 1){
                        if(appType == 4){
                            Intent intent = new Intent("homeNoticeReceiver");
                            intent.putExtra("content",content);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }else if(appType == 5){
                            Intent intent = new Intent("bargainGoodsBuyInfoReceiver");
                            intent.putExtra("content",content);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only logs the title, alert and extra of an arriving notification; nothing else is done with
     * them.
     */
    private void handleNotificationReceive(Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String content = bundle.getString("cn.jpush.android.ALERT");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        LogUtils.debug("title:" + title);
        LogUtils.debug("content:" + content);
        LogUtils.debug("extra:" + extras);

    }

    private void handleNotificationOpened(Context context, Bundle bundle) {
        if (bundle != null) {
            String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            String content = bundle.getString("cn.jpush.android.ALERT");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            LogUtils.debug("title:" + title);
            LogUtils.debug("content: " + content);
            LogUtils.debug("extra: " + extras);
            //打开自定义的Activity
            Intent i = new Intent();
            boolean appHasStarted = (boolean) SpUtils.get(context, "app_has_started", false);
            LogUtils.debug("app_has_started:" + appHasStarted);
            // If the app has started, SINGLE_TOP with CLEAR_TOP reuses a running MainTabActivity
            // and removes activities above it; otherwise WelcomeActivity starts. NEW_TASK is
            // needed in both branches because a receiver context is not an Activity.
            if (appHasStarted) {
                i.setClass(context, MainTabActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setClass(context, WelcomeActivity.class);
            }

            //需要传递的Bundle
            Bundle myBundle = new Bundle();
            myBundle.putString("noticeTitle", title);
            myBundle.putString("noticeContent", content);
            myBundle.putString("noticeExtra", extras);
            myBundle.putInt("intentType", 1);

            i.putExtras(myBundle);
            context.startActivity(i);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears every notification this app has posted, not only the one tapped.
            nm.cancelAll();
        }
    }
}
