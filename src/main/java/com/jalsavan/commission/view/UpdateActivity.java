/*
 * Shows an available app update and, once storage permission is granted, downloads the APK and
 * hands it to the installer. The first tap on the yes button starts the download and turns that
 * button into an abandon button. A second tap cancels the download, deletes the partial file and
 * closes the screen. The later button and a later abandon close the screen with result codes 103
 * and 102 for the caller to act on. The back key is swallowed, so these buttons are the only way
 * out.
 */
package com.jalsavan.commission.view;

import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.ApkUpdate;
import com.jalsavan.commission.utils.FileUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.StatusBarUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

public class UpdateActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView versionView;
    private TextView updateMsgView;
    private Button notButton;
    private Button yesButton;
    private TextView progressView;
    private LinearLayout updatingLayout;

    /**
     * Switches onYesClicked from starting the download to abandoning it; it is never reset to
     * false.
     */
    private boolean isDownloading = false; // 开始下载的标识

    private String saveDir;
    private String fileName;
    private File apkFile;

    private ApkUpdate apkUpdate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this);
        versionView = findViewById(R.id.txt_version_name);
        progressView = findViewById(R.id.txt_progress);
        yesButton = findViewById(R.id.btn_yes);
        notButton = findViewById(R.id.btn_not);
        updatingLayout = findViewById(R.id.lLayout_updating);
        updateMsgView = findViewById(R.id.txt_update_msg);
        updateMsgView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        notButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // Requires the update object in the intent extras; if it is null, saveDir, fileName and
        // apkFile stay unset.
        apkUpdate = (ApkUpdate) getIntent().getExtras().getSerializable("apkUpdate");
        if (apkUpdate != null) {
            versionView.setText(String.valueOf("V" + apkUpdate.getVersionNo()));
            updateMsgView.setText(String.valueOf("更新内容：\n" + apkUpdate.getRemark()));

            // The later button is hidden by default and is shown here only when the forced update
            // flag is the string "1".
            if ("1".equals(apkUpdate.getIsForceUpdate())) {
                notButton.setVisibility(View.VISIBLE);
            }

            saveDir = FileUtils.getDownloadDir().getAbsolutePath();
            // The millisecond timestamp gives each attempt a new name; for example, 123 gives
            // "hmt123.apk" inside the download directory.
            fileName = "hmt" + System.currentTimeMillis() + ".apk";
            apkFile = new File(saveDir, fileName);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_not:  // 稍后更新
                finishWithResult(103);
                break;
            case R.id.btn_yes:  // 立即更新
                // Shares request code 202 with the callbacks below; only a grant for that code
                // reaches onYesClicked.
                AndPermission.with(UpdateActivity.this)
                        .requestCode(202)
                        .permission(Permission.STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                switch (requestCode) {
                                    case 202:
                                        onYesClicked();
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                switch (requestCode) {
                                    case 202:
                                        DialogHelper.showPermissionDenied(UpdateActivity.this, "存储");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                        .start();
                break;
            default:
                break;
        }
    }

    private void startDownload() {
        HttpUtils.download(this, apkUpdate.getApk(), new FileCallback(saveDir, fileName) {

            @Override
            public void downloadProgress(Progress progress) {
                // The fraction runs from 0 to 1 and is truncated to a whole percent, so 0.456
                // shows 45%.
                progressView.setText("更新中..." + (int) (progress.fraction * 100) + "%");
            }

            @Override
            public void onSuccess(Response<File> response) {
                try {
                    // Installation failures are caught so the screen stays open and shows a
                    // failure message instead of crashing.
                    WebPageLauncher.installApk(UpdateActivity.this, response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                    progressView.setText("更新失败");
                }
            }

            @Override
            public void onError(Response<File> response) {
                progressView.setText("暂时无法更新");
            }
        });
    }

    private void onYesClicked() {
        // A second tap while downloading means give up: stop the transfer and remove the partial
        // APK before leaving.
        if (isDownloading) {
            // 放弃更新时下载器取消下载
            deleteApkFile();
            finishWithResult(102);
        } else {
            isDownloading = true;
            yesButton.setText("放弃更新");
            notButton.setVisibility(View.GONE);
            // The later button is removed so that the abandon path is the only way out once a
            // download has started.
            updatingLayout.setVisibility(View.VISIBLE);
            startDownload();
        }
    }

    private void deleteApkFile() {
        // Cancelling first keeps the downloader from writing to the file after it has been
        // deleted.
        HttpUtils.cancelRequests(this);
        if (apkFile.exists()) {
            apkFile.delete();
        }
    }

    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
        // Zero animations make the screen close without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Returns true for the back key, which consumes it so the screen cannot be dismissed. Every
     * other key falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽系统返回键
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
