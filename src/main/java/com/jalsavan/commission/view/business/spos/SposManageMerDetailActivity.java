/*
 * Loads one merchant's details from the server and fills the screen's text fields and images. The
 * merchant id is read from the "merId" extra in initOther, and the request starts in initListener.
 * Both business-name rows are filled from the same field. Images are sorted by resource type: type
 * 4 goes to the front ID image, type 5 to the back, and type 1 into a two-column license grid;
 * other types are skipped.
 */
package com.jalsavan.commission.view.business.spos;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.SposDetailPic;
import com.jalsavan.commission.entity.SposEntryEdit;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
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
 * Spos商户详情页面
 */
public class SposManageMerDetailActivity extends BaseAppCompatActivity {

    private TextView operNameText, regiNameText;

    private TextView legalNameText;
    private TextView legalIdcardText, legalIdcardDueDateText;

    private TextView licenseAddrText;

    private ImageView idcardPosImage, idcardNegImage;
    private RecyclerView licenseRecycler;
    /**
     * Read from the "merId" extra in initOther and sent as the request parameter; it is null if
     * the extra is absent.
     */
    private String merchantId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_manage_mer_detail;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);

        /*** 标题 ***/
        setTitleBar("商户详情", true);

        operNameText = (TextView) findViewById(R.id.txt_oper_name);
        regiNameText = (TextView) findViewById(R.id.txt_regi_name);

        legalNameText = (TextView) findViewById(R.id.txt_legal_name);
        legalIdcardText = (TextView) findViewById(R.id.txt_legal_idcard);
        legalIdcardDueDateText = (TextView) findViewById(R.id.txt_legal_idcard_due_date);

        licenseAddrText = (TextView) findViewById(R.id.txt_license_addr);

        idcardPosImage = (ImageView) findViewById(R.id.img_legal_idcard_pos);
        idcardNegImage = (ImageView) findViewById(R.id.img_legal_idcard_neg);
        licenseRecycler = (RecyclerView) findViewById(R.id.recyclerview_license);
        // License images are laid out two per row.
        licenseRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // Nested scrolling is turned off for the grid so it does not take part in nested scrolling
        // with its parent.
        licenseRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initOther() {
        merchantId = getIntent().getStringExtra("merId");
    }

    @Override
    protected void initListener() {
        // The request uses merchantId, so this depends on initOther having read the extra before
        // this hook runs.
        loadMerchantDetail();
    }

    private void loadMerchantDetail() {
        Map<String, String> param = new HashMap<>();
        param.put("merchantId", merchantId);
        HttpUtils.post(this, "商户详情", ApiUrls.merchantInfoUrl, param, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("商户详情返回结果：" + result);
                final ResultInfo info = HttpUtils.parseResult(SposManageMerDetailActivity.this, result, false);
                if (info.isOK()) {
                    SposEntryEdit merDetail = JsonUtils.fromJson2(info.getData(), SposEntryEdit.class);
                    // A null parse leaves every view at its layout default.
                    if (merDetail == null) {
                        return;
                    }
                    operNameText.setText(merDetail.getBseLiceNm());
                    // The operating-name and registered-name rows show the same value,
                    // getBseLiceNm.
                    regiNameText.setText(merDetail.getBseLiceNm());
                    legalNameText.setText(merDetail.getCrpNm());
                    legalIdcardText.setText(merDetail.getCrpIdNo());
                    legalIdcardDueDateText.setText(merDetail.getCrpExpDt());
                    licenseAddrText.setText(merDetail.getMercAdds());
                    // getImages() must return a list, because the loop dereferences it. An empty
                    // list leaves both ID images blank and the grid without an adapter.
                    List<SposDetailPic> pics = merDetail.getImages();
                    List<SposDetailPic> licensePics = new ArrayList<SposDetailPic>();
                    // For example, types [4, 1, 1, 7] load the front ID image, collect two license
                    // pictures and skip the type-7 entry. A second type-4 entry would load into
                    // the same view again.
                    for (SposDetailPic pic : pics) {
                        /*** 法人身份证：正面 ***/
                        if (pic.getResourceType() == 4) {
                            Glide.with(SposManageMerDetailActivity.this).load(pic.getResourceUrl())
                                    .into(idcardPosImage);
                        }
                        /*** 法人身份证：反面 ***/
                        else if (pic.getResourceType() == 5) {
                            Glide.with(SposManageMerDetailActivity.this).load(pic.getResourceUrl())
                                    .into(idcardNegImage);
                        }
                        /*** 营业执照 ***/
                        else if (pic.getResourceType() == 1) {
                            licensePics.add(pic);
                        }
                    }
                    /*** 营业执照 ***/
                    if (!ValidateUtils.isListEmpty(licensePics)) {
                        licenseRecycler.setAdapter(new PicAdapter(SposManageMerDetailActivity.this, licensePics));
                    }
                }
            }
        });
    }
}
