/*
 * Handles vivo push callbacks: a tapped notification opens MainTabActivity or WelcomeActivity
 * depending on the stored "app_has_started" flag, carrying title, content and skipContent under
 * the shared notice keys, while a received registration ID is only logged.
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
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * <pre>
 *     vivo推送消息处理
 * </pre>
 */
public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        LogUtils.debug("VivoPushReceiver.onNotificationMessageClicked");
        String title = message.getTitle();
        String content = message.getContent();
        String skipContent = message.getSkipContent();
        LogUtils.debug("title:" + title);
        LogUtils.debug("content:" + content);
        LogUtils.debug("skipContent:" + skipContent);
        dealClickNotice(context, title, content, skipContent);
    }

    /**
     * The regId is logged but not stored, unlike the JPush registration ID.
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
        LogUtils.debug("VivoPushReceiver.onReceiveRegId");
        LogUtils.debug("regId:" + regId);
    }

    /**
     *
     * @param context 上下文
     * @param title 标题
     * @param content 内容
     * @param skipContent 跳转内容
     */
    private void dealClickNotice(Context context, String title, String content, String skipContent) {
        // SINGLE_TOP with CLEAR_TOP reuses a running MainTabActivity and drops activities above
        // it; NEW_TASK in both branches lets a non-Activity context start the activity.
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
        myBundle.putString("noticeTitle", title);
        myBundle.putString("noticeContent", content);
        myBundle.putString("noticeExtra", skipContent);//skipContent相当于消息的extras，放置一些另外的参数
        // intentType 1 is the same value the JPush and Mi receivers send on a tap, so the target
        // activity gets one format from every push service.
        myBundle.putInt("intentType", 1);

        i.putExtras(myBundle);
        context.startActivity(i);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes all of the app's notifications, not just the tapped one.
        nm.cancelAll();
    }
}
