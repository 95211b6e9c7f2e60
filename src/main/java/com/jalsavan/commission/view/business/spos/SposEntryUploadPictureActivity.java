/*
 * Lets a user pick, upload, remove and then submit the pictures for a merchant store's entry. Each
 * picture slot has an integer type code. That code travels as the picker's request code, then
 * through getTokenAndUpload, uploadToQiniu and uploadImageToServer, and finally into setPicture,
 * which stores the picture id the server returns and shows the image. Single-picture slots keep
 * that id in a String field, where an empty string means the slot is empty; the three grid slots
 * keep MerchantEntryUploadPicture lists that end in an add placeholder while they have room.
 * Deleting posts the id to the server, and only on success does resetPicture empty the slot. Which
 * sections are visible depends on the merchant type and settle type read from the launching
 * intent.
 */
package com.jalsavan.commission.view.business.spos;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MerchantEntryUploadPicture;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.FileUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.picker.ImageSelector;
import com.jalsavan.commission.view.adapter.MerchantEntryPictureAdapter;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.dialog.PicSelectDialog;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Spos入网图片上传
 */
public class SposEntryUploadPictureActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView submitButton;

    /**
     * Section containers that updateViewVisibility may hide according to merchantType and
     * settleType; a container stays visible unless a branch there sets it to GONE.
     */
    private LinearLayout bankLayout;
    private LinearLayout legalHandIdcardLayout;
    private LinearLayout notLegalIdcardLayout;
    private LinearLayout authBookLayout;
    private LinearLayout openAccountLayout;
    private LinearLayout licenseLayout;
    private LinearLayout legalIdcardLayout;

    /**
     * Each single-picture slot has a picture view and a delete view: the picture view opens the
     * picker only while the slot's id field is empty, and the delete view posts that id to the
     * delete endpoint.
     */
    private ImageView bankImage;
    private ImageView bankDelImage;
    private ImageView legalIdcardPosImage;
    private ImageView legalIdcardPosDelImage;
    private ImageView legalIdcardNegImage;
    private ImageView legalIdcardNegDelImage;
    private ImageView notLegalIdcardPosImage;
    private ImageView notLegalIdcardPosDelImage;
    private ImageView notLegalIdcardNegImage;
    private ImageView notLegalIdcardNegDelImage;
    private ImageView authBookImage;
    private ImageView authBookDelImage;
    private ImageView legalSettleImage;
    private ImageView legalSettleDelImage;
    private ImageView storeImage;
    private ImageView storeDelImage;
    private ImageView storeCounterImage;
    private ImageView storeCounterDelImage;
    private ImageView storeSceneImage;
    private ImageView storeSceneDelImage;
    private ImageView legalHandIdcardImage;
    private ImageView legalHandIdcardDelImage;

    /**
     * These hold server picture ids, not file paths: setPicture stores the id returned by the
     * upload call, resetPicture sets the field back to empty, and onClick treats empty as no
     * picture yet.
     */
    private String bankPath = "";
    private String legalIdcardPosPath = "";
    private String legalIdcardNegPath = "";
    private String legalHandIdcardPath = "";
    private String notLegalIdcardPosPath = "";
    private String notLegalIdcardNegPath = "";
    private String authBookPath = "";
    private String legalSettlePath = "";
    private String storePath = "";
    private String storeCounterPath = "";
    private String storeScenePath = "";
    /**
     * 营业执照
     */
    private RecyclerView licenseRecycler;
    /**
     * Starts as one placeholder item with no path or id and showDel false; setPicture inserts
     * uploaded items before the placeholder and drops it once three pictures are held.
     */
    private List<MerchantEntryUploadPicture> licenseList;
    private MerchantEntryPictureAdapter licenseAdapter;
    /**
     * 商户协议照
     */
    private RecyclerView dealRecycler;
    /**
     * Works like licenseList with type code 14, and also holds at most three pictures.
     */
    private List<MerchantEntryUploadPicture> dealList;
    private MerchantEntryPictureAdapter dealAdapter;
    /**
     * 开户许可证/印鉴卡
     */
    private RecyclerView openAccountRecycler;
    /**
     * Works like licenseList with type code 12, but setPicture removes the placeholder when the
     * list reaches three items, so it holds at most two pictures.
     */
    private List<MerchantEntryUploadPicture> openAccountList;
    private MerchantEntryPictureAdapter openAccountAdapter;

    /**
     * Header of the non-legal-person ID section; updateViewVisibility gives it new text for
     * merchant types other than 2.
     */
    private TextView notLegalTipText;

    /**
     * Read from the intent extras in initOther and used only to choose section visibility; the
     * upload and delete flow never reads them.
     */
    private int merchantType;
    private int settleType;
    /**
     * Sent with every picture registration and with the final submit, so the server can link the
     * pictures to this store.
     */
    private String merchantStoreId;

    /**
     * Upload progress dialog, created lazily in showUploadingDialog and reused. It stays open
     * across the token request, the Qiniu upload and the server registration, and each failure
     * branch along that chain dismisses it.
     */
    private Dialog loadingDialog5;
    /**
     * Created on the first upload and reused by every later upload on this screen.
     */
    private UploadManager uploadManager;
    /**
     * Read by the Qiniu cancellation signal during an upload. Cancelling the upload dialog sets
     * it, and the next showUploadingDialog clears it.
     */
    private boolean uploadCancelled = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_entry_upload_picture;
    }

    /**
     * Only binds views and sets up the grids; initData and initOther dereference these fields, so
     * they rely on this binding already being done.
     */
    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("上传图片", true);

        submitButton = (TextView) findViewById(R.id.txt_apply);

        bankImage = (ImageView) findViewById(R.id.img_bank);
        bankDelImage = (ImageView) findViewById(R.id.img_bank_del);
        legalIdcardPosImage = (ImageView) findViewById(R.id.img_legal_idcard_pos);
        legalIdcardPosDelImage = (ImageView) findViewById(R.id.img_legal_idcard_pos_del);
        legalIdcardNegImage = (ImageView) findViewById(R.id.img_legal_idcard_neg);
        legalIdcardNegDelImage = (ImageView) findViewById(R.id.img_legal_idcard_neg_del);
        notLegalIdcardPosImage = (ImageView) findViewById(R.id.img_not_legal_idcard_pos);
        notLegalIdcardPosDelImage = (ImageView) findViewById(R.id.img_not_legal_idcard_pos_del);
        notLegalIdcardNegImage = (ImageView) findViewById(R.id.img_not_legal_idcard_neg);
        notLegalIdcardNegDelImage = (ImageView) findViewById(R.id.img_not_legal_idcard_neg_del);
        authBookImage = (ImageView) findViewById(R.id.img_auth_book);
        authBookDelImage = (ImageView) findViewById(R.id.img_auth_book_del);
        legalSettleImage = (ImageView) findViewById(R.id.img_legal_settle);
        legalSettleDelImage = (ImageView) findViewById(R.id.img_legal_settle_del);
        storeImage = (ImageView) findViewById(R.id.img_store);
        storeDelImage = (ImageView) findViewById(R.id.img_store_del);
        storeCounterImage = (ImageView) findViewById(R.id.img_store_counter);
        storeCounterDelImage = (ImageView) findViewById(R.id.img_store_counter_del);
        storeSceneImage = (ImageView) findViewById(R.id.img_store_scene);
        storeSceneDelImage = (ImageView) findViewById(R.id.img_store_scene_del);
        legalHandIdcardImage = (ImageView) findViewById(R.id.img_legal_hand_idcard);
        legalHandIdcardDelImage = (ImageView) findViewById(R.id.img_legal_hand_idcard_del);

        bankLayout = (LinearLayout) findViewById(R.id.lLayout_bank);
        legalHandIdcardLayout = (LinearLayout) findViewById(R.id.lLayout_legal_hand_idcard);
        notLegalIdcardLayout = (LinearLayout) findViewById(R.id.lLayout_not_legal_idcard);
        authBookLayout = (LinearLayout) findViewById(R.id.lLayout_auth_book);
        openAccountLayout = (LinearLayout) findViewById(R.id.lLayout_open_account);
        licenseLayout = (LinearLayout) findViewById(R.id.lLayout_license);
        legalIdcardLayout = (LinearLayout) findViewById(R.id.lLayout_legal_idcard);

        notLegalTipText = (TextView) findViewById(R.id.txt_not_legal_tip);

        licenseRecycler = (RecyclerView) findViewById(R.id.recyclerview_license);
        // Each grid has two columns and nested scrolling turned off, so the grid does not scroll
        // on its own inside its parent.
        licenseRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        licenseRecycler.setNestedScrollingEnabled(false);
        dealRecycler = (RecyclerView) findViewById(R.id.recyclerview_deal);
        dealRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        dealRecycler.setNestedScrollingEnabled(false);
        openAccountRecycler = (RecyclerView) findViewById(R.id.recyclerview_open_account);
        openAccountRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        openAccountRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        // Every picture view and delete view routes to onClick, which dispatches on the view id.
        submitButton.setOnClickListener(this);

        bankImage.setOnClickListener(this);
        bankDelImage.setOnClickListener(this);
        legalIdcardPosImage.setOnClickListener(this);
        legalIdcardPosDelImage.setOnClickListener(this);
        legalIdcardNegImage.setOnClickListener(this);
        legalIdcardNegDelImage.setOnClickListener(this);
        notLegalIdcardPosImage.setOnClickListener(this);
        notLegalIdcardPosDelImage.setOnClickListener(this);
        notLegalIdcardNegImage.setOnClickListener(this);
        notLegalIdcardNegDelImage.setOnClickListener(this);
        authBookImage.setOnClickListener(this);
        authBookDelImage.setOnClickListener(this);
        legalSettleImage.setOnClickListener(this);
        legalSettleDelImage.setOnClickListener(this);
        storeImage.setOnClickListener(this);
        storeDelImage.setOnClickListener(this);
        storeCounterImage.setOnClickListener(this);
        storeCounterDelImage.setOnClickListener(this);
        storeSceneImage.setOnClickListener(this);
        storeSceneDelImage.setOnClickListener(this);
        legalHandIdcardImage.setOnClickListener(this);
        legalHandIdcardDelImage.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // getExtras() is dereferenced directly, so the launcher must pass a bundle. A missing int
        // extra reads as 0, which updateViewVisibility treats like any merchant type other than 2.
        Bundle bundle = getIntent().getExtras();
        merchantType = bundle.getInt("sposMerType");
        settleType = bundle.getInt("sposSettleType");
        // The key is read exactly as spelled, merchantStoeId, so the launcher must use the same
        // spelling. A missing extra leaves the store id empty.
        merchantStoreId = bundle.getString("merchantStoeId", "");

        LogUtils.debug("sposMerType:" + merchantType);
        LogUtils.debug("sposSettleType:" + settleType);
        LogUtils.debug("merchantStoeId:" + merchantStoreId);

        updateViewVisibility();

        // Builds each grid's placeholder list and listeners; setPicture and resetPicture assume
        // these lists already exist.
        setupLicenseList();
        setupDealList();
        setupOpenAccountList();
    }

    @Override
    public void onClick(View v) {
        // The number passed to showPickDialog and deletePicture is the slot's type code. It must
        // match the same case in setPicture and resetPicture, and it is also sent to the server as
        // imgTyp.
        switch (v.getId()) {
            case R.id.txt_apply:
                submitPictures();
                break;
            case R.id.img_bank:
                // The picker opens only while the slot is empty, so a filled slot has to be
                // cleared through its delete view before it can be replaced.
                if ("".equals(bankPath)) {
                    showPickDialog(11);
                }
                break;
            case R.id.img_bank_del:
                // Position 0 is ignored for single-picture slots; resetPicture uses the position
                // only for the three list types.
                deletePicture(11, bankPath, 0);
                break;
            case R.id.img_legal_idcard_pos:
                if ("".equals(legalIdcardPosPath)) {
                    showPickDialog(4);
                }
                break;
            case R.id.img_legal_idcard_pos_del:
                deletePicture(4, legalIdcardPosPath, 0);
                break;
            case R.id.img_legal_idcard_neg:
                if ("".equals(legalIdcardNegPath)) {
                    showPickDialog(5);
                }
                break;
            case R.id.img_legal_idcard_neg_del:
                deletePicture(5, legalIdcardNegPath, 0);
                break;
            case R.id.img_not_legal_idcard_pos:
                if ("".equals(notLegalIdcardPosPath)) {
                    showPickDialog(9);
                }
                break;
            case R.id.img_not_legal_idcard_pos_del:
                deletePicture(9, notLegalIdcardPosPath, 0);
                break;
            case R.id.img_not_legal_idcard_neg:
                if ("".equals(notLegalIdcardNegPath)) {
                    showPickDialog(10);
                }
                break;
            case R.id.img_not_legal_idcard_neg_del:
                deletePicture(10, notLegalIdcardNegPath, 0);
                break;
            case R.id.img_legal_hand_idcard:
                if ("".equals(legalHandIdcardPath)) {
                    showPickDialog(13);
                }
                break;
            case R.id.img_legal_hand_idcard_del:
                deletePicture(13, legalHandIdcardPath, 0);
                break;

            case R.id.img_auth_book:
                if ("".equals(authBookPath)) {
                    showPickDialog(16);
                }
                break;
            case R.id.img_auth_book_del:
                deletePicture(16, authBookPath, 0);
                break;

            case R.id.img_legal_settle:
                if ("".equals(legalSettlePath)) {
                    showPickDialog(17);
                }
                break;
            case R.id.img_legal_settle_del:
                deletePicture(17, legalSettlePath, 0);
                break;

            case R.id.img_store:
                if ("".equals(storePath)) {
                    showPickDialog(6);
                }
                break;
            case R.id.img_store_del:
                deletePicture(6, storePath, 0);
                break;
            case R.id.img_store_counter:
                if ("".equals(storeCounterPath)) {
                    showPickDialog(8);
                }
                break;
            case R.id.img_store_counter_del:
                deletePicture(8, storeCounterPath, 0);
                break;
            case R.id.img_store_scene:
                if ("".equals(storeScenePath)) {
                    showPickDialog(7);
                }
                break;
            case R.id.img_store_scene_del:
                deletePicture(7, storeScenePath, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 根据类型设置视图的显示和隐藏
     */
    private void updateViewVisibility() {
        // There are three layouts. Merchant type 2 with settle type 1 hides the hand-held ID and
        // open-account sections. Type 2 with any other settle type hides bank, hand-held ID,
        // non-legal ID and auth book. Any other merchant type hides legal ID, auth book, open
        // account and license, and relabels the non-legal ID header. The deal grid and the store,
        // counter, scene and legal settle slots are never hidden here.
        if (merchantType == 2) {
            if (settleType == 1) {
                legalHandIdcardLayout.setVisibility(View.GONE);
                openAccountLayout.setVisibility(View.GONE);
            } else {
                bankLayout.setVisibility(View.GONE);
                legalHandIdcardLayout.setVisibility(View.GONE);
                notLegalIdcardLayout.setVisibility(View.GONE);
                authBookLayout.setVisibility(View.GONE);
            }
        } else {
            notLegalTipText.setText("身份证信息上传");
            legalIdcardLayout.setVisibility(View.GONE);
            authBookLayout.setVisibility(View.GONE);
            openAccountLayout.setVisibility(View.GONE);
            licenseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置营业执照图片列表
     */
    private void setupLicenseList() {
        // The placeholder has an empty path and id and showDel false; isShowDel is how the click
        // listener tells it apart from uploaded items.
        licenseList = new ArrayList<>();
        licenseList.add(new MerchantEntryUploadPicture("添加营业执照图", "", "", false));
        licenseAdapter = new MerchantEntryPictureAdapter(this, licenseList);
        licenseRecycler.setAdapter(licenseAdapter);

        licenseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the placeholder opens the picker; tapping an uploaded picture does nothing.
                if (!licenseList.get(position).isShowDel()) {
                    showPickDialog(1);
                }
            }
        });

        licenseAdapter.setOnPictureDeleteListener(new MerchantEntryPictureAdapter.OnPictureDeleteListener() {
            @Override
            public void onDelete(int position) {
                MerchantEntryUploadPicture picture = licenseList.get(position);
                // Passes the list position so that resetPicture can remove exactly that item once
                // the server confirms the delete.
                deletePicture(1, picture.getPicId(), position);
            }
        });
    }

    /**
     * 设置协议图片列表
     */
    private void setupDealList() {
        // Mirrors setupLicenseList with type code 14 and its own placeholder label.
        dealList = new ArrayList<>();
        dealList.add(new MerchantEntryUploadPicture("添加商户协议照", "", "", false));
        dealAdapter = new MerchantEntryPictureAdapter(this, dealList);
        dealRecycler.setAdapter(dealAdapter);

        dealAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!dealList.get(position).isShowDel()) {
                    showPickDialog(14);
                }
            }
        });

        dealAdapter.setOnPictureDeleteListener(new MerchantEntryPictureAdapter.OnPictureDeleteListener() {
            @Override
            public void onDelete(int position) {
                MerchantEntryUploadPicture picture = dealList.get(position);
                deletePicture(14, picture.getPicId(), position);
            }
        });
    }

    /**
     * 设置开户许可证/印鉴卡
     */
    private void setupOpenAccountList() {
        // Mirrors setupLicenseList with type code 12; setPicture caps this list lower than the
        // other two.
        openAccountList = new ArrayList<>();
        openAccountList.add(new MerchantEntryUploadPicture("开户许可证/印鉴卡", "", "", false));
        openAccountAdapter = new MerchantEntryPictureAdapter(this, openAccountList);
        openAccountRecycler.setAdapter(openAccountAdapter);

        openAccountAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!openAccountList.get(position).isShowDel()) {
                    showPickDialog(12);
                }
            }
        });

        openAccountAdapter.setOnPictureDeleteListener(new MerchantEntryPictureAdapter.OnPictureDeleteListener() {
            @Override
            public void onDelete(int position) {
                MerchantEntryUploadPicture picture = openAccountList.get(position);
                deletePicture(12, picture.getPicId(), position);
            }
        });
    }

    /**
     * The slot type code is passed to ImageSelector as the request code, which is how
     * onActivityResult learns which slot the chosen image belongs to. The two calls differ only in
     * the first flag: true for the camera choice and false for the album.
     */
    private void showPickDialog(final int type) {
        new PicSelectDialog(this, new PicSelectDialog.OnPicSelectListener() {
            @Override
            public void onCameraClick() {
                ImageSelector.open(SposEntryUploadPictureActivity.this, true, false, false, type);
            }

            @Override
            public void onAlbumClick() {
                ImageSelector.open(SposEntryUploadPictureActivity.this, false,
                        false, false, type);
            }
        }).show();
    }

    /**
     * Acts only when resultCode is 1004 and data is present, and uses only the first selected
     * item. The requestCode is the slot type code from showPickDialog and becomes imgType for the
     * whole upload chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1004) {
            if (data != null) {
                ArrayList<ImageItem> imageList = (ArrayList<ImageItem>) data
                        .getSerializableExtra("extra_result_items");
                if (!ValidateUtils.isListEmpty(imageList)) {
                    ImageItem image = imageList.get(0);
                    // The item's field b is taken as the local file path, which is then logged,
                    // uploaded and later shown as the preview.
                    String imgPath = image.b;
                    LogUtils.debug("选择图片地址:" + imgPath);
                    getTokenAndUpload(requestCode, imgPath);
                }
            }
        }
    }

    /**
     * Cancelling this dialog cancels this activity's pending HTTP requests through HttpUtils and
     * sets uploadCancelled, which the Qiniu upload reads through its cancellation signal.
     */
    private void showUploadingDialog() {
        if (loadingDialog5 == null) {
            loadingDialog5 = DialogHelper.createProgressDialogWithMessage(this, "上传中...");
            loadingDialog5.setCancelable(true);
            loadingDialog5.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    HttpUtils.cancelRequests(SposEntryUploadPictureActivity.this);
                    uploadCancelled = true;
                }
            });
        }
        // a new upload must not inherit an earlier cancellation
        uploadCancelled = false;
        loadingDialog5.show();
    }

    /**
     * Dismisses the upload dialog so it is not left showing after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog5 != null) loadingDialog5.dismiss();
    }

    /**
     * 获取七牛token并上传
     */
    private void getTokenAndUpload(final int imgType, final String localPath) {
        // First step of the upload chain: fetch an upload token, then hand off to uploadToQiniu.
        // The dialog opens in onStart and every failure branch here closes it; on success it stays
        // open for the later steps.
        HttpUtils.get(this, "获取七牛token", ApiUrls.qiniuTokenUrl, null,
                new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showUploadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String resultJson = response.body();
                LogUtils.debug("获取七牛token返回结果：" + resultJson);
                // A blank data field counts as failure just like a non-OK result, and both end
                // with the same toast.
                ResultInfo result = HttpUtils.parseResult(SposEntryUploadPictureActivity.this, resultJson, false);
                if (result.isOK()) {
                    String qiniuToken = result.getData();
                    if (ValidateUtils.isBlank(qiniuToken)) {
                        loadingDialog5.dismiss();
                        ToastUtils.show(SposEntryUploadPictureActivity.this, "暂时无法上传");
                    } else {
                        uploadToQiniu(imgType, localPath, qiniuToken);
                    }
                } else {
                    loadingDialog5.dismiss();
                    ToastUtils.show(SposEntryUploadPictureActivity.this, "暂时无法上传");
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingDialog5.dismiss();
                ToastUtils.show(SposEntryUploadPictureActivity.this, "暂时无法上传");
            }
        });
    }

    /**
     * 上传到七牛
     */
    private void uploadToQiniu(final int imgType, final String localPath, String qiniuToken) {
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        // The object key is the current local time, down to the second, plus the file's extension;
        // for example, picking photo.jpg gives fourteen digits followed by .jpg. Two uploads in
        // the same second would therefore be given the same key.
        String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        String type = FileUtils.getFileExtension(localPath);
        String fileName = date + "." + type;
        uploadManager.put(localPath, fileName, qiniuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // On success, the key read from the response body, not the local fileName, is what
                // gets registered with the server.
                if (info.isOK()) {
                    String photoKey = response.optString("key");
                    LogUtils.debug("photoKey:" + photoKey);
                    uploadImageToServer(imgType, localPath, photoKey);
                } else {
                    // Any non-OK upload result ends the chain here, with the dialog dismissed and
                    // a retry toast.
                    loadingDialog5.dismiss();
                    ToastUtils.show(SposEntryUploadPictureActivity.this, "上传失败，请重试");
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                LogUtils.debug("进度：" + percent);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return uploadCancelled;
            }
        }));
    }

    /**
     * 上传图片到服务器
     */
    private void uploadImageToServer(final int imgType, final String localPath, final String qiniuKey) {
        // Last step of the chain: register the Qiniu key under the slot type for this store. The
        // data the server returns is the picture id that setPicture stores and that deletePicture
        // later sends back.
        Map<String, String> params = new HashMap<>();
        // The keys imgTyp and merchantStoeId are sent exactly as written, so renaming them changes
        // the request.
        params.put("imgTyp", String.valueOf(imgType));
        params.put("imgPath", qiniuKey); // 为七牛返回的key
        params.put("merchantStoeId", merchantStoreId);
        HttpUtils.post(this, "上传图片", ApiUrls.merchantResourceUploadUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The dialog is dismissed first, so every outcome below, success or failure,
                // leaves it closed.
                loadingDialog5.dismiss();
                String resultJson = response.body();
                LogUtils.debug("上传图片返回结果：" + resultJson);
                ResultInfo result = HttpUtils.parseResult(SposEntryUploadPictureActivity.this, resultJson, false);
                if (result.isOK()) {
                    String picId = result.getData();
                    if (ValidateUtils.isBlank(picId)) {
                        ToastUtils.show(SposEntryUploadPictureActivity.this, "上传失败，请重试");
                    } else {
                        // The local path is still what gets displayed, so the preview comes from
                        // the device file and not from the uploaded copy.
                        setPicture(imgType, localPath, picId);
                    }
                } else {
                    ToastUtils.show(SposEntryUploadPictureActivity.this, "上传失败，请重试");
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingDialog5.dismiss();
                ToastUtils.show(SposEntryUploadPictureActivity.this, "上传失败，请重试");
            }
        });
    }

    /**
     * 设置图片
     */
    private void setPicture(int imgType, String imgPath, String picId) {
        // List types insert before the last element, which is the placeholder while the list has
        // room. For licenseList, [+] becomes [A,+], then [A,B,+], then [A,B,C,+]; reaching size 4
        // removes index 3, the placeholder, leaving three pictures and no add tile. The
        // open-account case does the same at size 3, so it keeps at most two.
        switch (imgType) {
            case 1:
                licenseList.add(licenseList.size() - 1, new MerchantEntryUploadPicture("", imgPath, picId, true));
                if (licenseList.size() == 4) {
                    licenseList.remove(3);
                }
                licenseAdapter.notifyDataSetChanged();
                break;
            case 14:
                dealList.add(dealList.size() - 1, new MerchantEntryUploadPicture("", imgPath, picId, true));
                if (dealList.size() == 4) {
                    dealList.remove(3);
                }
                dealAdapter.notifyDataSetChanged();
                break;
            case 12:
                openAccountList.add(openAccountList.size() - 1, new MerchantEntryUploadPicture("", imgPath, picId, true));
                if (openAccountList.size() == 3) {
                    openAccountList.remove(2);
                }
                openAccountAdapter.notifyDataSetChanged();
                break;
            // Single slots store the picture id, which also stops onClick from reopening the
            // picker, and Glide loads the local file into the slot's view.
            case 11:
                bankPath = picId;
                com.bumptech.glide.Glide.with(this).load(imgPath).into(bankImage);
                break;
            case 4:
                legalIdcardPosPath = picId;
                com.bumptech.glide.Glide.with(this).load(imgPath).into(legalIdcardPosImage);
                break;
            case 5:
                legalIdcardNegPath = picId;
                com.bumptech.glide.Glide.with(this).load(imgPath).into(legalIdcardNegImage);
                break;
            case 13:
                legalHandIdcardPath = picId;
                com.bumptech.glide.Glide.with(this).load(imgPath).into(legalHandIdcardImage);
                break;
            case 9:
                notLegalIdcardPosPath = picId;
                com.bumptech.glide.Glide.with(this).load(imgPath).into(notLegalIdcardPosImage);
                break;
            case 10:
                notLegalIdcardNegPath = picId;
                com.bumptech.glide.Glide.with(this).load(imgPath).into(notLegalIdcardNegImage);
                break;
            case 16:
                authBookPath = picId;
                com.bumptech.glide.Glide.with(this).load(imgPath).into(authBookImage);
                break;
            case 17:
                legalSettlePath = picId;
                com.bumptech.glide.Glide.with(this).load(imgPath).into(legalSettleImage);
                break;
            case 6:
                storePath = picId;
                com.bumptech.glide.Glide.with(this).load(imgPath).into(storeImage);
                break;
            case 8:
                storeCounterPath = picId;
                com.bumptech.glide.Glide.with(this).load(imgPath).into(storeCounterImage);
                break;
            case 7:
                storeScenePath = picId;
                com.bumptech.glide.Glide.with(this).load(imgPath).into(storeSceneImage);
                break;
            default:
                break;
        }
    }

    /**
     * 删除图片
     */
    private void deletePicture(final int imgType, String picId, final int position) {
        // Asks the server to delete by picture id. The local slot is reset only when the response
        // parses as OK; an error or a non-OK response leaves the picture in place.
        Map<String, String> params = new HashMap<>();
        params.put("id", picId);
        HttpUtils.post(this, "删除图片", ApiUrls.merchantResourceDeleteUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Uses the base class's loading dialog, not the upload dialog loadingDialog5.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String resultJson = response.body();
                LogUtils.debug("删除图片返回结果：" + resultJson);
                ResultInfo result = HttpUtils.parseResult(SposEntryUploadPictureActivity.this, resultJson, false);
                if (result.isOK()) {
                    resetPicture(imgType, position);
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 重置图片
     */
    private void resetPicture(int imgType, int position) {
        // For list types, the placeholder is added back only when the new last item is a real
        // picture, which happens only when the list had been full. Example: [A,B,C] minus B gives
        // [A,C], whose last item is C, so a placeholder is appended; [A,+] minus A gives [+],
        // whose last item is already the placeholder, so nothing is added.
        switch (imgType) {
            case 1:
                licenseList.remove(position);
                if (licenseList.get(licenseList.size() - 1).isShowDel()) {
                    licenseList.add(new MerchantEntryUploadPicture("添加营业执照图", "", "", false));
                }
                licenseAdapter.notifyDataSetChanged();
                break;
            case 14:
                dealList.remove(position);
                if (dealList.get(dealList.size() - 1).isShowDel()) {
                    dealList.add(new MerchantEntryUploadPicture("添加商户协议照", "", "", false));
                }
                dealAdapter.notifyDataSetChanged();
                break;
            case 12:
                openAccountList.remove(position);
                if (openAccountList.get(openAccountList.size() - 1).isShowDel()) {
                    openAccountList.add(new MerchantEntryUploadPicture("开户许可证/印鉴卡", "", "", false));
                }
                openAccountAdapter.notifyDataSetChanged();
                break;
            // Single slots go back to an empty id, which lets onClick open the picker again, and
            // the view shows the trans_bg drawable.
            case 11:
                bankPath = "";
                bankImage.setImageResource(R.drawable.trans_bg);
                break;
            case 4:
                legalIdcardPosPath = "";
                legalIdcardPosImage.setImageResource(R.drawable.trans_bg);
                break;
            case 5:
                legalIdcardNegPath = "";
                legalIdcardNegImage.setImageResource(R.drawable.trans_bg);
                break;
            case 13:
                legalHandIdcardPath = "";
                legalHandIdcardImage.setImageResource(R.drawable.trans_bg);
                break;
            case 9:
                notLegalIdcardPosPath = "";
                notLegalIdcardPosImage.setImageResource(R.drawable.trans_bg);
                break;
            case 10:
                notLegalIdcardNegPath = "";
                notLegalIdcardNegImage.setImageResource(R.drawable.trans_bg);
                break;
            case 16:
                authBookPath = "";
                authBookImage.setImageResource(R.drawable.trans_bg);
                break;
            case 17:
                legalSettlePath = "";
                legalSettleImage.setImageResource(R.drawable.trans_bg);
                break;
            case 6:
                storePath = "";
                storeImage.setImageResource(R.drawable.trans_bg);
                break;
            case 8:
                storeCounterPath = "";
                storeCounterImage.setImageResource(R.drawable.trans_bg);
                break;
            case 7:
                storeScenePath = "";
                storeSceneImage.setImageResource(R.drawable.trans_bg);
                break;
            default:
                break;
        }
    }

    /**
     * 图片校验
     */
    private void submitPictures() {
        // Sends only the store id. No local check of which slots are filled happens before the
        // post, so the outcome depends on the response alone.
        Map<String, String> params = new HashMap<>();
        params.put("merchantStoeId", merchantStoreId);
        HttpUtils.post(this, "图片验证", ApiUrls.merchantCommitUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String resultJson = response.body();
                LogUtils.debug("图片验证返回结果：" + resultJson);
                ResultInfo result = HttpUtils.parseResult(SposEntryUploadPictureActivity.this, resultJson, false);
                if (result.isOK()) {
                    // On success, a dialog that cannot be cancelled is shown; its button returns
                    // RESULT_OK to the caller and closes this screen.
                    new AlertDialogBuilder(SposEntryUploadPictureActivity.this)
                            .setMessage("已提交审核", true)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    // On a non-OK result, the server's error message is shown through
                    // HttpUtils.showError.
                    HttpUtils.showError(SposEntryUploadPictureActivity.this, result.getErrorMsg(), "验证失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network or HTTP error closes the loading dialog and shows a fixed failure
                // toast, without the result dialog.
                dismissLoadingDialog();
                ToastUtils.show(SposEntryUploadPictureActivity.this, "验证失败");
            }
        });
    }
}
