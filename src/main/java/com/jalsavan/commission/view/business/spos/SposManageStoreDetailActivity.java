/*
 * Shows one store's names, contacts, category, addresses, terminal counts and two picture groups,
 * and opens the product screen for either product kind. initOther reads storeId from the intent,
 * and initListener sends the detail request. The success callback fills the fields and splits the
 * images by resource type into two 2-column grids. The two product rows pass the same storeId on,
 * with productType 1 for the bank-card row and 0 for the scan row, which matches the test
 * SposManageProductDetailActivity uses.
 */
package com.jalsavan.commission.view.business.spos;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.SposDetailPic;
import com.jalsavan.commission.entity.SposStoreDetail;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.PicAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：门店详情界面
 */
public class SposManageStoreDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // 门店名称、营业执照名称；法人姓名、法人电话；经营类目
    private TextView storeNameText;
    private TextView invoiceNameText;
    private TextView posNumText;
    private TextView scanNumText;
    private TextView legalNameText;
    private TextView legalPhoneText;
    private TextView mccNameText;
    // 营业执照地址、门店详细地址
    private TextView licenseAddrText;
    private TextView detailAddrText;

    /**
     * Picture grids filled in loadStoreDetail, each only when its group is non-empty.
     */
    private RecyclerView storeRecycler;
    private RecyclerView dealRecycler;
    private LinearLayout productCardDetailLayout;
    private LinearLayout productScanDetailLayout;

    /**
     * Read once in initOther, then used as the request parameter and as the extra passed to the
     * product screen.
     */
    private String storeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_manage_store_detail;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("门店详情", true);

        storeNameText = (TextView) findViewById(R.id.txt_store_name);
        invoiceNameText = (TextView) findViewById(R.id.txt_invoice_name);
        legalNameText = (TextView) findViewById(R.id.txt_legal_name);
        legalPhoneText = (TextView) findViewById(R.id.txt_legal_phone);
        mccNameText = (TextView) findViewById(R.id.txt_mcc_name);
        licenseAddrText = (TextView) findViewById(R.id.txt_license_addr);
        posNumText = (TextView) findViewById(R.id.txt_pos_num);
        scanNumText = (TextView) findViewById(R.id.txt_scan_num);
        detailAddrText = (TextView) findViewById(R.id.txt_detail_addr);
        productCardDetailLayout = (LinearLayout) findViewById(R.id.lLayout_product_card_detail);
        productScanDetailLayout = (LinearLayout) findViewById(R.id.lLayout_product_scan_detail);
        storeRecycler = (RecyclerView) findViewById(R.id.recyclerview_store);
        storeRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        storeRecycler.setNestedScrollingEnabled(false);
        dealRecycler = (RecyclerView) findViewById(R.id.recyclerview_deal);
        dealRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        dealRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        // Both rows share this activity's onClick, which tells them apart by view id.
        productCardDetailLayout.setOnClickListener(this);
        productScanDetailLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // Must run before initListener and before either product row is tapped, since both read
        // this field; it is null when the extra is missing.
        storeId = getIntent().getStringExtra("storeId");
    }

    @Override
    protected void initListener() {
        loadStoreDetail();
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_product_card_detail : { // 银行卡产品
                // Value 1 makes the product screen hide its scan section; the 0 below makes it
                // hide the card section.
                openProductDetail(1);
                break;
            }
            case R.id.lLayout_product_scan_detail : { // 扫码产品
                openProductDetail(0);
                break;
            }
            default : {
                break;
            }
        }
    }

    /**
     * Opens the product screen for this store; productType 0 shows the scan view and any other
     * value shows the bank-card view.
     */
    private void openProductDetail(int productType) {
        Intent intent = new Intent(this, SposManageProductDetailActivity.class);
        intent.putExtra("storeId", storeId);
        intent.putExtra("productType", productType);
        startActivity(intent);
    }

    /**
     * 门店详情
     */
    private void loadStoreDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("merchantStoeId", storeId);
        // Only the success callback is handled, so a failed request leaves the screen unfilled.
        HttpUtils.post(this, "门店详情",
                ApiUrls.merchantStoeInfoUrl, params, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtils.debug("门店详情返回结果：" + result);

                        // A non-OK result or a null detail object leaves every field as it was
                        // laid out.
                        ResultInfo resultInfo = HttpUtils.parseResult(SposManageStoreDetailActivity.this, result, false);
                        if (resultInfo.isOK()) {
                            SposStoreDetail storeDetail = JsonUtils.fromJson2(resultInfo.getData(), SposStoreDetail.class);
                            if (storeDetail != null) {
                                storeNameText.setText(storeDetail.getStoeNm());
                                invoiceNameText.setText(storeDetail.getStoeNm());
                                legalNameText.setText(storeDetail.getStoeCntNm());
                                legalPhoneText.setText(storeDetail.getStoeCntTel());
                                mccNameText.setText(storeDetail.getMccNm());
                                licenseAddrText.setText(storeDetail.getAdds());
                                detailAddrText.setText(storeDetail.getStoeAdds());
                                posNumText.setText(storeDetail.getTrmRec());
                                scanNumText.setText(storeDetail.getScanTrmRec());

                                List<SposDetailPic> listPics = storeDetail.getImages();
                                List<SposDetailPic> storePicList = new ArrayList<>();
                                List<SposDetailPic> dealPicList = new ArrayList<>();
                                for (SposDetailPic pic : listPics) {
                                    // 6、7、8 归入门店图片；14 归入另一组图片
                                    if (pic.getResourceType() == 6) {
                                        storePicList.add(pic);
                                    } else if (pic.getResourceType() == 8) {
                                        storePicList.add(pic);
                                    } else if (pic.getResourceType() == 7) {
                                        storePicList.add(pic);
                                    } else if (pic.getResourceType() == 14) {
                                        dealPicList.add(pic);
                                    }
                                }
                                // As in the product screen, a grid gets an adapter only when its
                                // group has pictures, so an empty group leaves that grid with
                                // nothing to show.
                                if (!ValidateUtils.isListEmpty(storePicList)) {
                                    storeRecycler.setAdapter(new PicAdapter(SposManageStoreDetailActivity.this, storePicList));
                                }
                                if (!ValidateUtils.isListEmpty(dealPicList)) {
                                    dealRecycler.setAdapter(new PicAdapter(SposManageStoreDetailActivity.this, dealPicList));
                                }
                            }
                        }
                    }
                });
    }
}
