/*
 * Handles Xiaomi push callbacks: tapping a notification opens an app activity, while pass-through
 * messages, arrivals, registration and command results are only logged. The tap path mirrors the
 * JPush and vivo receivers, reading the stored "app_has_started" flag to choose MainTabActivity or
 * WelcomeActivity and passing the message under the shared notice keys with intentType 1.
 */
package com.jalsavan.commission.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.view.MainTabActivity;
import com.jalsavan.commission.view.WelcomeActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {

    /**
     * Pass-through payloads are only logged, so no in-app broadcast is sent for them here, unlike
     * JPush custom messages.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogUtils.debug("MiPushReceiver.onReceivePassThroughMessage...");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtils.debug("MiPushReceiver.onNotificationMessageClicked...");
        String title = message.getTitle();
        String description = message.getDescription();
        String content = message.getContent();
        LogUtils.debug("title:" + title);
        LogUtils.debug("description:" + description);
        LogUtils.debug("content:" + content);
        // Here description becomes the shown notice text and content is passed on as the extra
        // payload.
        dealClickNotice(context, title, description, content);
    }

    /**
     * Arrival only logs the message fields; no activity starts until the user taps.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtils.debug("MiPushReceiver.onNotificationMessageArrived...");
        String title = message.getTitle();
        String description = message.getDescription();
        String content = message.getContent();
        LogUtils.debug("title:" + title);
        LogUtils.debug("description:" + description);
        LogUtils.debug("content:" + content);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtils.debug("MiPushReceiver.onReceiveRegisterResult...");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Command arguments may be null or short, so each is read only when present and stays null
        // otherwise; for register, the first argument is the registration ID.
        String cmdArg1 = ((arguments != null) && (arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null) && (arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 is treated as success; any other code falls through with nothing
            // more logged.
            if (message.getResultCode() == 0) {
                LogUtils.debug("mipush\u53d1\u9001\u6ce8\u518c\u547d\u4ee4\u6210\u529f\uff0cmRegId\uff1a"+cmdArg1);
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtils.debug("MiPushReceiver.onCommandResult...");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null) && (arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null) && (arguments.size() > 1) ? arguments.get(1) : null);
        // Each branch logs only on result code 0; a command string not matched here, or a nonzero
        // code, produces just the entry log line.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                LogUtils.debug("mipush\u6ce8\u518c\u6210\u529f\uff0cmRegId\uff1a" + cmdArg1);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                LogUtils.debug("mipush\u8bbe\u7f6e\u522b\u540d\u6210\u529f\uff0cmAlias\uff1a" + cmdArg1);
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                LogUtils.debug("mipush\u89e3\u9664\u522b\u540d\u6210\u529f\uff0cmAlias\uff1a" + cmdArg1);
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                LogUtils.debug("mipush\u8bbe\u7f6e\u6807\u7b7e\u6210\u529f\uff0cmTopic\uff1a" + cmdArg1);
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                LogUtils.debug("mipush\u89e3\u9664\u6807\u7b7e\u6210\u529f\uff0cmTopic\uff1a" + cmdArg1);
            }
        } else if ("accept-time".equals(command)) {
            // For accept-time both command arguments are logged, the first and second on separate
            // lines.
            if (message.getResultCode() == 0) {
                LogUtils.debug("mipush\u8bbe\u7f6e\u63a5\u6536\u6d88\u606f\u65f6\u95f4\u6210\u529f\uff0cmTopic\uff1a" + cmdArg1);
                LogUtils.debug("mStartTime\uff1a" + cmdArg1);
                LogUtils.debug("mEndTime\uff1a" + cmdArg2);
            }
        }
    }

    /**
     * Builds the tap intent: MainTabActivity with SINGLE_TOP and CLEAR_TOP if the app has started,
     * else WelcomeActivity; NEW_TASK is set in both cases because the receiver context is not an
     * Activity.
     */
    private void dealClickNotice(Context context, String title, String description, String content) {
        Intent i = new Intent();
        boolean appHasStarted = (boolean) SpUtils.get(context, "app_has_started", false);
        LogUtils.debug("app_has_started:" + appHasStarted);
        if (appHasStarted) {
            i.setClass(context, MainTabActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setClass(context, WelcomeActivity.class);
        }

        //需要传递的Bundle
        Bundle myBundle = new Bundle();
        // These keys match the JPush and vivo receivers; e.g. title "A", description "B" and
        // content "{...}" arrive as noticeTitle A, noticeContent B and noticeExtra "{...}".
        myBundle.putString("noticeTitle", title);
        myBundle.putString("noticeContent", description);
        myBundle.putString("noticeExtra", content);
        myBundle.putInt("intentType", 1);

        i.putExtras(myBundle);
        context.startActivity(i);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels all of this app's notifications after the activity is started.
        nm.cancelAll();
    }

}
