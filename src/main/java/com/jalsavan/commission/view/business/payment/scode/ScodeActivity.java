/*
 * Shows the user's current super code as a QR image and lets them request a new one or save the
 * image to the album. Storage permission is requested first, and the code info is fetched only
 * after it is granted. That answer and the answer to the generate POST go through the same
 * handling. A status taken from the response drives updateStatus, the terminal number is shown,
 * and the content is drawn by createQrImage. createQrImage writes a temporary file and keeps its
 * decoded bitmap in qrBitmap; saveImageToAlbum copies that bitmap out, and onDestroy deletes the
 * file and recycles the bitmap.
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
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.BitmapUtils;
import com.jalsavan.commission.utils.FileUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qr.zxing.QrCodeUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 超级码界面
 */
public class ScodeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout loadingLayout;
    private LinearLayout backLayout;
    private TextView statusText;
    private TextView descText1;
    private TextView descText2;
    private TextView codeNumText;
    private TextView getCodeText;
    private TextView saveCodeText;
    private TextView getCode2Text;
    private TextView saveCode2Text;
    private LinearLayout getCode2Layout;
    private ImageView qrImage;

    /**
     * Temporary QR image in the download directory, rewritten by each createQrImage call and
     * deleted in onDestroy.
     */
    private File qrFile;
    /**
     * Bitmap decoded from qrFile. It stays null until a QR image has been created, which
     * saveImageToAlbum checks for.
     */
    private Bitmap qrBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scode;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.common_theme_blue), true);
        qrImage = (ImageView) findViewById(R.id.img_code);
        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        statusText = (TextView) findViewById(R.id.txt_status);
        descText1 = (TextView) findViewById(R.id.txt_desc_1);
        descText2 = (TextView) findViewById(R.id.txt_desc_2);
        codeNumText = (TextView) findViewById(R.id.txt_code_num);
        getCodeText = (TextView) findViewById(R.id.txt_code_get);
        saveCodeText = (TextView) findViewById(R.id.txt_code_save);
        getCode2Text = (TextView) findViewById(R.id.txt_code_get_2);
        saveCode2Text = (TextView) findViewById(R.id.txt_code_save_2);
        getCode2Layout = (LinearLayout) findViewById(R.id.lLayout_code_get_2);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        // Hidden when the code-info request answers.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        backLayout.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        saveCodeText.setOnClickListener(this);
        getCode2Text.setOnClickListener(this);
        saveCode2Text.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // Request code 202 tags this storage request, and the listener acts only on that code.
        // loadCodeInfo therefore runs only after the grant, and a denial shows the permission
        // dialog for storage instead.
        AndPermission.with(this).requestCode(202)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        switch (requestCode) {
                            case 202:
                                //获取二维码信息
                                loadCodeInfo();
                                break;
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        switch (requestCode) {
                            case 202:
                                DialogHelper.showCameraPermissionFailed(ScodeActivity.this, "存储");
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
            // Both pairs of get and save buttons lead to the same two actions; updateStatus
            // decides which pair is visible.
            case R.id.txt_code_get:
                //生成新超级码
                generateCode();
                break;
            case R.id.txt_code_save:
                saveImageToAlbum();
                break;
            case R.id.txt_code_get_2:
                //生成新超级码
                generateCode();
                break;
            case R.id.txt_code_save_2:
                saveImageToAlbum();
                break;
        }
    }

    /**
     * Sends a GET without parameters for the current code. If there is no data object or the
     * content is blank, the screen goes to state -1 with an empty terminal number. Otherwise
     * status 1 gives state 1, and any other value gives state 0, including a missing one read as
     * -1.
     */
    private void loadCodeInfo() {
        HttpUtils.get(this, "超级码信息", ApiUrls.scodeCodeGetUrl, null,
                new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtils.debug("超级码信息返回结果：" + body);
                ResultInfo resultInfo = HttpUtils.parseResult(ScodeActivity.this, body, false);
                // The loading view is hidden as soon as any answer is parsed, before the result
                // code is checked.
                loadingLayout.setVisibility(View.GONE);
                if (resultInfo.isOK()) {
                    String content;
                    JSONObject data = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (data == null) {
                        updateStatus(-1);
                        codeNumText.setText("");
                    } else {
                        content = data.optString("content", "");
                        if (ValidateUtils.isBlank(content)) {
                            updateStatus(-1);
                            codeNumText.setText("");
                        } else {
                            int status = data.optInt("status", -1);
                            if (status == 1) {
                                updateStatus(1);
                            } else {
                                updateStatus(0);
                            }
                            String codeNum = data.optString("terminalNo", "");
                            codeNumText.setText(codeNum);
                            //生成二维码
                            createQrImage(content);
                        }
                    }
                }
            }
        });
    }

    /**
     * POSTs for a new code and applies the answer exactly as loadCodeInfo does, but behind a
     * loading dialog and with failure messages. A rejected result passes the server's error text
     * and 获取失败 to HttpUtils.showError, and a network error shows a 获取失败 toast.
     */
    private void generateCode() {
        HttpUtils.post(this, "生成超级码", ApiUrls.scodeCodeUrl, null,
                new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String body = response.body();
                LogUtils.debug("生成超级码返回结果：" + body);
                ResultInfo resultInfo = HttpUtils.parseResult(ScodeActivity.this, body, false);
                if (resultInfo.isOK()) {
                    String content;
                    JSONObject data = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (data == null) {
                        updateStatus(-1);
                        codeNumText.setText("");
                    } else {
                        content = data.optString("content", "");
                        if (ValidateUtils.isBlank(content)) {
                            updateStatus(-1);
                            codeNumText.setText("");
                        } else {
                            int status = data.optInt("status", -1);
                            if (status == 1) {
                                updateStatus(1);
                            } else {
                                updateStatus(0);
                            }
                            String codeNum = data.optString("terminalNo", "");
                            codeNumText.setText(codeNum);
                            //生成二维码
                            createQrImage(content);
                        }
                    }
                } else {
                    HttpUtils.showError(ScodeActivity.this, resultInfo.getErrorMsg(), "获取失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The dialog opened in onStart is closed here as well as on success.
                dismissLoadingDialog();
                ToastUtils.show(ScodeActivity.this, "获取失败");
            }
        });
    }

    /**
     * -1：无超级码，0：未激活，1：已激活
     */
    private void updateStatus(int status) {
        // State -1 shows only the first get button, state 0 only the first save button, and state
        // 1 only the second get/save pair. Any other value leaves the views as they are.
        switch (status) {
            case -1:
                statusText.setText("获取超级码");
                descText1.setText("点击“获取超级码”");
                descText2.setText("生成一张超级码，激活后可再次获取");
                getCodeText.setVisibility(View.VISIBLE);
                saveCodeText.setVisibility(View.GONE);
                getCode2Layout.setVisibility(View.GONE);
                break;
            case 0:
                statusText.setText("二维码状态：未激活");
                descText1.setText("恭喜您获得一张超级码");
                descText2.setText("激活之后可以再次获取哦~");
                getCodeText.setVisibility(View.GONE);
                saveCodeText.setVisibility(View.VISIBLE);
                getCode2Layout.setVisibility(View.GONE);
                break;
            case 1:
                statusText.setText("二维码状态：已激活");
                descText1.setText("恭喜您成功发展一名商户");
                descText2.setText("点击“获取新超级码”可再次获得一张超级码");
                getCodeText.setVisibility(View.GONE);
                saveCodeText.setVisibility(View.GONE);
                getCode2Layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void createQrImage(String content) {
        // A fixed file name is reused, so any earlier image is removed first and each call leaves
        // one file behind.
        qrFile = new File(FileUtils.getDownloadDir(), "commission_qr.jpg");
        if (qrFile.exists()) {
            qrFile.delete();
        }
        // The 200×200 image is decoded and shown only when creation reports success. Otherwise
        // qrImage and qrBitmap keep their previous contents.
        if (QrCodeUtils.createQrImage(content, 200, 200, null, qrFile.getAbsolutePath())) {
            qrBitmap = BitmapFactory.decodeFile(qrFile.getAbsolutePath());
            qrImage.setImageBitmap(qrBitmap);
        }
    }

    private void saveImageToAlbum() {
        // Without a decoded bitmap there is nothing to save, so the user is asked to take a
        // screenshot instead.
        if (qrBitmap == null) {
            ToastUtils.show(this, "保存失败，请截图保存");
        } else {
            File pictureFile = BitmapUtils.saveToFile(qrBitmap);
            // The copy is added to the album only if it exists, can be read and is non-empty.
            if (!pictureFile.exists() || !pictureFile.canRead() || pictureFile.length() <= 0) {
                ToastUtils.show(this, "保存失败，请截图保存");
            } else {
                BitmapUtils.insertToAlbum(this, pictureFile);
                ToastUtils.show(this, "已保存至系统相册");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the temporary file and frees the bitmap once the screen is destroyed.
        if (qrFile != null && qrFile.exists()) {
            qrFile.delete();
        }
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent page tracking under the page name 超级码. onPause ends the same page name, so
        // the two calls must stay paired.
        MobclickAgent.onPageStart("超级码");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("超级码");
        MobclickAgent.onPause(this);
    }

}
