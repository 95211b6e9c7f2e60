/*
 * Shows a merchant's code number and a QR image for it, and lets the user save a snapshot of that
 * display to the system album. The QR URL and code number arrive as Intent extras. Once storage
 * permission is granted under request code 202, the QR is rendered to a fixed file in the download
 * directory, decoded into a bitmap and shown, and only then does the save button appear. Saving
 * captures the background layout, writes it as a PNG and registers that file with the album. The
 * temporary QR file and both bitmaps are released in onDestroy.
 */
package com.jalsavan.commission.view.business.payment.scode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.BitmapUtils;
import com.jalsavan.commission.utils.FileUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ScodeDownloadActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private LinearLayout shareBgLayout;

    private TextView codeNumText;
    private TextView saveText;
    private ImageView qrImage;
    /**
     * Temporary QR image written by generateQrCode; it is deleted in onDestroy.
     */
    private File qrFile;
    private Bitmap qrBitmap;
    /**
     * Holds the latest captured snapshot. It is recycled before each new capture and on destroy,
     * so at most one is held at a time.
     */
    private Bitmap shareBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scode_download;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.common_bg_deep_white), true);
        qrImage = findViewById(R.id.img_code);

        backLayout = findViewById(R.id.lLayout_back);
        shareBgLayout = findViewById(R.id.lLayout_share_bg);

        codeNumText = findViewById(R.id.txt_code_num);
        saveText = findViewById(R.id.txt_code_save);
        // The save button stays hidden until storage permission is granted, because saving writes
        // into the download directory.
        saveText.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        final String qrCodeUrl = getIntent().getStringExtra("qrCodeUrl");
        final String bondSn = getIntent().getStringExtra("bondSn");

        codeNumText.setText(bondSn);
        // Request code 202 is checked in both callbacks. A result with any other code neither
        // shows the button nor opens the dialog.
        AndPermission.with(this).requestCode(202).permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        switch (requestCode) {
                            case 202:
                                saveText.setVisibility(View.VISIBLE);
                                generateQrCode(qrCodeUrl);
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        switch (requestCode) {
                            case 202:
                                // On denial the save button stays hidden and no QR is generated;
                                // the dialog is given the storage permission name.
                                DialogHelper.showCameraPermissionFailed(ScodeDownloadActivity.this, "存储");
                                break;

                            default:
                                break;
                        }
                    }
                })
                .start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
                finish();
                break;

            case R.id.txt_code_save:
                saveQrToAlbum();
                break;

            default:
                break;
        }
    }

    private void saveQrToAlbum() {
        // Frees the previous snapshot before capturing again, so repeated taps do not keep every
        // old bitmap alive until destroy.
        if (shareBitmap != null) shareBitmap.recycle();

        shareBitmap = BitmapUtils.captureView(shareBgLayout);
        // If the capture returns null, nothing is written and no toast is shown.
        if (shareBitmap != null) {
            final File imgFile = new File(FileUtils.getDownloadDir(), BitmapUtils.getPngFileName());
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imgFile));
                // The inner finally closes the stream even when compress or flush throws. The
                // IOException then reaches the outer catch, which shows the failure toast instead
                // of the success toast.
                try {
                    shareBitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                // The album insert runs only after the file has been fully written and closed.
                BitmapUtils.insertToAlbum(ScodeDownloadActivity.this, imgFile);
                ToastUtils.show(ScodeDownloadActivity.this, "已保存至系统相册");
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.show(ScodeDownloadActivity.this, "保存失败，请截屏保存");
            }
        }
    }

    private void generateQrCode(final String url) {
        // Uses a fixed name in the download directory, and deletes any earlier file of that name
        // before the new image is written.
        qrFile = new File(FileUtils.getDownloadDir(), "commission_qr.jpg");
        if (qrFile.exists()) qrFile.delete();

        // Renders url as a 200 by 200 image into the file. Only on a true result is the file
        // decoded and shown; otherwise the image view stays empty.
        if (com.qr.zxing.QrCodeUtils.createQrImage(url, 200, 200, null, qrFile.getAbsolutePath())) {
            qrBitmap = BitmapFactory.decodeFile(qrFile.getAbsolutePath());
            qrImage.setImageBitmap(qrBitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the temporary QR file and frees both bitmaps. The PNG written by saveQrToAlbum
        // has a different name and is not removed here.
        if (qrFile != null && qrFile.exists()) qrFile.delete();
        if (qrBitmap != null) qrBitmap.recycle();
        if (shareBitmap != null) shareBitmap.recycle();
    }
}
