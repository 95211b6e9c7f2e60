/*
 * Receives a tapped push notification whose title, content and extra arrive as intent extras, and
 * forwards them into the app without a screen of its own. When all three are non-empty it reads
 * the shared app_has_started flag, true only while MainTabActivity lives, to pick the running
 * MainTabActivity, which receives the data through onNewIntent, or WelcomeActivity for a cold
 * start. It then clears the app's notifications and finishes itself whether or not anything was
 * forwarded.
 */
package com.jalsavan.commission.view;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.SpUtils;

/**
 * 描述：OPPO推送中转页面
 */
public class OppoPushTransferActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Missing keys default to empty strings, which the check below rejects.
                String noticeTitle = extras.getString("title", "");
                String noticeContent = extras.getString("content", "");
                String extra = extras.getString("extra", "");

                // All three values must be non-empty; otherwise nothing is forwarded and the page
                // just closes.
                if (!TextUtils.isEmpty(noticeTitle) && !TextUtils.isEmpty(noticeContent) && !TextUtils.isEmpty(extra)) {
                    LogUtils.debug("title:" + noticeTitle);
                    LogUtils.debug("content:" + noticeContent);
                    LogUtils.debug("extra:" + extra);
                    Intent intent = new Intent();
                    boolean hasStarted = (boolean) SpUtils.get(this, "app_has_started", false);
                    LogUtils.debug("app_has_started:" + hasStarted);
                    if (hasStarted) {
                        intent.setClass(this, MainTabActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing MainTabActivity and drops
                        // screens above it, so the extras reach its onNewIntent instead of a new
                        // instance.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(this, WelcomeActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("noticeTitle", noticeTitle);
                    bundle.putString("noticeContent", noticeContent);
                    bundle.putString("noticeExtra", extra);
                    // onNewIntent routes intentType 1 to handlePushBundle, which reads the three
                    // notice keys set above.
                    bundle.putInt("intentType", 1); // 1:点击推送通知
                    intent.putExtras(bundle);
                    startActivity(intent);

                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancelAll(); // 将通知移除
                }
            }
        }
        finish(); // 立即将中转页面finish掉
    }
}
