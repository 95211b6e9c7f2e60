/*
 * Shows a notice text passed in the content extra on a full-screen page whose only exit is the
 * close button, since the back key is swallowed. Closing goes to MainTabActivity when the
 * app_has_started flag is true, or to WelcomeActivity otherwise, and then finishes this page.
 */
package com.jalsavan.commission.view;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

public class NoticeMsgActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView txtRight;
    private TextView txtNotice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_msg;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("示例应用", false);

        txtNotice = (TextView) findViewById(R.id.txt_notice);
        txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setText("关闭");
    }

    @Override
    protected void initData() {
        txtRight.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // Read from the launching intent's content extra, the same key the push transfer pages
        // read.
        String noticeContent = getIntent().getStringExtra("content");
        txtNotice.setText(noticeContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                goToMainOrWelcome();
                break;

            default:
                break;
        }
    }

    /**
     * 跳到MainTabActivity或WelcomeActivity
     */
    private void goToMainOrWelcome() {
        Intent intent = new Intent();
        boolean hasStarted = (boolean) SpUtils.get(this, "app_has_started", false);
        LogUtils.debug("app_has_started:" + hasStarted);
        // app_has_started is true only between MainTabActivity.initData and its onDestroy.
        if (hasStarted) {
            intent.setClass(this, MainTabActivity.class);
            // CLEAR_TOP finishes whatever sits above an existing MainTabActivity in the task so it
            // comes to the front; unlike the push transfer pages, no NEW_TASK or SINGLE_TOP flag
            // is added.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else intent.setClass(this, WelcomeActivity.class);
        startActivity(intent);
        // Finished in both branches so this notice page never stays behind the destination.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming back leaves the close button as the only way out.
            return true; // 不再响应系统的返回键
        }
        return super.onKeyDown(keyCode, event);
    }
}
