/*
 * Shows an invite video's preview, as an animated GIF or a still image, and lets the user download
 * the video and then go to WeChat to share it. Tapping the preview opens the video URL in a web
 * page instead. Saving runs onClick → requestStoragePermission → downloadVideo → showShareDialog,
 * and once the downloaded file is still readable the dialog opens directly. Save and open-WeChat
 * taps each post a visit record, type 1 and type 2.
 */
package com.jalsavan.commission.view.home.invite;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.InviteFriendVideo;
import com.jalsavan.commission.utils.BitmapUtils;
import com.jalsavan.commission.utils.FileUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.utils.glide.BorderedRoundedCornersTransform;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteFriendShareVideoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView saveTextView;
    private ImageView shareBgImage;

    /**
     * Built on the first download and reused for later ones. Cancelling it stops this screen's
     * requests and deletes the partial file.
     */
    private Dialog downloadDialog;

    private InviteFriendVideo inviteVideo;

    /**
     * Set just before each download starts. onClick checks it to skip the download when a readable
     * copy already exists.
     */
    private File videoFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend_share_video;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);

        saveTextView = (TextView) findViewById(R.id.txt_save);
        shareBgImage = (ImageView) findViewById(R.id.img_share_bg);
    }

    @Override
    protected void initData() {
        saveTextView.setOnClickListener(this);
        shareBgImage.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        inviteVideo = (InviteFriendVideo) getIntent().getSerializableExtra("inviteFriendVideo");
        setTitleBar(inviteVideo.getName(), true);

        String content = inviteVideo.getContent();
        // The preview source is getContent, not the video URL. The check is case-sensitive, so
        // "a.GIF" takes the still-image branch.
        if (content.endsWith("gif")) {
            Glide.with(this)
                    .load(content)
                    .asGif()
                    .transform(new Transformation[]{new GifDrawableTransformation(new BorderedRoundedCornersTransform(this, 5),
                            Glide.get(this).getBitmapPool())})
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(shareBgImage);
        } else {
            Glide.with(this)
                    .load(content)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BorderedRoundedCornersTransform(this, 5)})
                    .into(shareBgImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_save:
                // The visit is recorded before the URL is checked, so taps on an invalid video are
                // counted too.
                recordVisit(inviteVideo.getId(), 1);

                if (ValidateUtils.isBlank(inviteVideo.getPictureUrl())) {
                    ToastUtils.show(this, "无效视频");
                } else {
                    // The download and permission request run again only when there is no file
                    // yet, or the previous file was deleted or cannot be read.
                    if (videoFile == null || !videoFile.exists() || !videoFile.canRead()) {
                        requestStoragePermission();
                    } else {
                        showShareDialog();
                    }
                }
                break;
            case R.id.img_share_bg:
                if (ValidateUtils.isBlank(inviteVideo.getPictureUrl())) {
                    ToastUtils.show(this, "无效视频");
                } else {
                    // The same getPictureUrl value serves as both the download source and the page
                    // opened here.
                    WebPageLauncher.openUrl(this, inviteVideo.getPictureUrl());
                }
                break;
            default:
                break;
        }
    }

    // 请求存储权限，通过后再下载视频
    private void requestStoragePermission() {
        AndPermission.with(this)
                .requestCode(202)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        switch (requestCode) {
                            case 202:
                                downloadVideo();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        switch (requestCode) {
                            case 202:
                                DialogHelper.showPermissionDenied(InviteFriendShareVideoActivity.this, "存储");
                                break;
                            default:
                                break;
                        }
                    }
                })
                .start();
    }

    /**
     * Downloads the video into the download directory under a new name, shows the share dialog on
     * success and deletes the partial file on error or cancel.
     */
    private void downloadVideo() {
        if (downloadDialog == null) {
            downloadDialog = DialogHelper.createProgressDialogWithMessage(this, "正在下载...");
            downloadDialog.setCancelable(true);
            downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the requests tagged with this activity, and
                    // then removes whatever part of the file was written.
                    HttpUtils.cancelRequests(InviteFriendShareVideoActivity.this);
                    if (videoFile.exists()) {
                        videoFile.delete();
                    }
                }
            });
        }

        final String dirPath = FileUtils.getDownloadDir().getAbsolutePath();
        // The name carries the current time in milliseconds, so each download writes a new file
        // and does not overwrite an earlier one.
        final String fileName = "video" + System.currentTimeMillis() + ".mp4";
        videoFile = new File(dirPath, fileName);
        HttpUtils.download(this, inviteVideo.getPictureUrl(),
                new FileCallback(dirPath, fileName) {
                    @Override
                    public void downloadProgress(Progress progress) {
                        // The dialog is shown from the progress callback, so it appears only once
                        // progress events arrive.
                        downloadDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        downloadDialog.dismiss();

                        // The finished file is passed to the media scanner before the share dialog
                        // opens.
                        BitmapUtils.notifyMediaScanner(InviteFriendShareVideoActivity.this, videoFile);
                        showShareDialog();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        downloadDialog.dismiss();

                        ToastUtils.show(InviteFriendShareVideoActivity.this,
                                "下载失败");
                        // A failed download may leave a partial file, which is removed so the next
                        // save tap downloads again.
                        if (videoFile.exists()) {
                            videoFile.delete();
                        }
                    }
                });
    }

    /**
     * Bottom dialog with a cancel option and an open option. Only open records a share visit and
     * calls WebPageLauncher.openWeChat; the video file itself is not passed along here.
     */
    private void showShareDialog() {
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.view_dialog_invite_friend_video_share, null);
        TextView cancelText = (TextView) dialogView.findViewById(R.id.txt_cancel);
        TextView openText = (TextView) dialogView.findViewById(R.id.txt_open);

        final Dialog dialog = DialogHelper.createBottomDialog(this, dialogView, 0, 0);
        cancelText
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        openText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                recordVisit(inviteVideo.getId(), 2);
                WebPageLauncher.openWeChat(InviteFriendShareVideoActivity.this);
            }
        });

        dialog.show();
    }

    /**
     * 点击事件收集
     *
     * @param id   事件ID
     * @param type 事件类型：1-保存到手机，2-分享
     */
    private void recordVisit(String id, int type) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", String.valueOf(type));
        HttpUtils.post(InviteFriendShareVideoActivity.this, "点击事件收集",
                ApiUrls.inviteShareVisitCountUrl,
                map, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtils.debug("点击事件收集返回结果：" + result);
                    }
                });
    }
}
