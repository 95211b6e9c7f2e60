/*
 * Shows the settlement, fee and picture details for one store's product and picks a scan-code or
 * bank-card view from the productType extra. initView binds the text fields and two 2-column
 * picture grids. initOther reads storeId and productType and hides the section that does not
 * apply. initListener sends one request, and its success callback fills every field. That callback
 * tests productType again to choose which fee fields to fill, so the value must be set before the
 * response arrives. Only the success callback is handled here.
 */
package com.jalsavan.commission.view.business.spos;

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
import com.jalsavan.commission.entity.SposProductDetail;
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
 * 描述：产品详情界面
 */
public class SposManageProductDetailActivity extends BaseAppCompatActivity {

    // 结算类型：结算账户
    private TextView settleTypeText;
    /**
     * Settlement account fields, filled straight from the response without any formatting.
     */
    private TextView accountNameText;
    private TextView notLegalIdCardText;
    private TextView notLegalIdCardDueDateText;
    private TextView openBankText;
    private TextView settleAccountText;

    // 卡种、交易类型、借记卡费率、借记卡封顶、贷记卡费率
    private TextView cardKindText;
    private TextView tradeTypeText;
    private TextView debitCardRateText;
    private TextView debitCardLimitText;
    private TextView creditCardRateText;

    /**
     * Scan-code fee fields, filled only when productType is 0; the card fee fields above are
     * filled for any other value.
     */
    private TextView scanCodeRateText;
    private TextView scanNormalRateText;
    private TextView scanReduceRateText;
    private TextView terminalNumText;

    /**
     * Only one of these two sections stays visible; initOther chooses which.
     */
    private LinearLayout productCardLayout;
    private LinearLayout productScanLayout;

    /**
     * Picture grids filled from the response's image list after it is split by resource type in
     * loadProductDetail.
     */
    private RecyclerView bankCardRecycler;
    private RecyclerView notLegalRecycler;
    /**
     * Both are read from the intent in initOther; storeId is the only request parameter, and
     * productType 0 selects the scan layout.
     */
    private String storeId;
    private int productType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_manage_product_detail;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);

        settleTypeText = (TextView) findViewById(R.id.txt_settle_type);
        accountNameText = (TextView) findViewById(R.id.txt_account_name);
        notLegalIdCardText = (TextView) findViewById(R.id.txt_not_legal_idcard);
        notLegalIdCardDueDateText = (TextView) findViewById(R.id.txt_not_legal_idcard_due_date);
        openBankText = (TextView) findViewById(R.id.txt_open_bank);
        settleAccountText = (TextView) findViewById(R.id.txt_settle_account);
        cardKindText = (TextView) findViewById(R.id.txt_card_kind);
        tradeTypeText = (TextView) findViewById(R.id.txt_trade_type);
        debitCardRateText = (TextView) findViewById(R.id.txt_debit_card_rate);
        debitCardLimitText = (TextView) findViewById(R.id.txt_debit_card_limit);
        creditCardRateText = (TextView) findViewById(R.id.txt_credit_card_rate);
        scanCodeRateText = (TextView) findViewById(R.id.txt_scan_code_rate);
        scanNormalRateText = (TextView) findViewById(R.id.txt_scan_normal_rate);
        scanReduceRateText = (TextView) findViewById(R.id.txt_scan_reduce_rate);
        terminalNumText = (TextView) findViewById(R.id.txt_terminal_num);
        productCardLayout = (LinearLayout) findViewById(R.id.lLayout_product_card);
        productScanLayout = (LinearLayout) findViewById(R.id.lLayout_product_scan);
        bankCardRecycler = (RecyclerView) findViewById(R.id.recyclerview_bank_card);
        // Two pictures per row. Nested scrolling is turned off for this grid, and the same is done
        // for the second grid below.
        bankCardRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        bankCardRecycler.setNestedScrollingEnabled(false);
        notLegalRecycler = (RecyclerView) findViewById(R.id.recyclerview_not_legal);
        notLegalRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        notLegalRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initOther() {
        storeId = getIntent().getStringExtra("storeId");
        // Defaults to 0, so a caller that leaves out productType gets the scan view.
        productType = getIntent().getIntExtra("productType", 0);
        // The card section is hidden for 0 and the scan section for any other value;
        // loadProductDetail uses the same test to choose the fee fields.
        if (productType == 0) {
            setTitleBar("扫码产品  (POS)", true);
            productCardLayout.setVisibility(View.GONE);
        } else {
            setTitleBar("银行卡产品", true);
            productScanLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        loadProductDetail();
    }

    private void loadProductDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("merchantStoeId", storeId);
        HttpUtils.post(this, "产品详情", ApiUrls.merchantStoetrmInfoUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("产品详情返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(SposManageProductDetailActivity.this, result, false);
                if (resultInfo.isOK()) {
                    SposProductDetail productDetail = JsonUtils.fromJson2(resultInfo.getData(), SposProductDetail.class);
                    // A null result leaves every field unfilled.
                    if (productDetail != null) {
                        // 对公/对私
                        if (productDetail.getStlSign() == 0) {
                            settleTypeText.setText("对公");
                        } else {
                            settleTypeText.setText("对私");
                        }
                        accountNameText.setText(productDetail.getBnkAcnm());
                        notLegalIdCardText.setText(productDetail.getIcrpIdNo());
                        notLegalIdCardDueDateText.setText(productDetail.getCrpExpDtTmp());
                        openBankText.setText(productDetail.getWcLbnkNm());
                        settleAccountText.setText(productDetail.getStlOac());

                        String cardType = productDetail.getCardTyp();
                        // Codes other than 00, 01 and 02, including null, leave the card-kind text
                        // unchanged.
                        if ("00".equals(cardType)) {
                            cardKindText.setText("借记卡、贷记卡");
                        } else if ("01".equals(cardType)) {
                            cardKindText.setText("借记卡");
                        } else if ("02".equals(cardType)) {
                            cardKindText.setText("贷记卡");
                        }

                        /**
                         * C1：消费；C2：消费撤销；C3：预授权；C4：预授权完成；
                         * C5：预授权完成撤销；C6：预授权撤销；C7：余额查询
                         */
                        String tranTypes = productDetail.getTranTyps();
                        // The codes are comma-separated. For example, "C1,C3,C9" appends 消费、 and
                        // 预授权、, and the unknown C9 is skipped.
                        String[] types = tranTypes.split(",");
                        if (types.length > 0) {
                            String typeStr = "";
                            for (String type : types) {
                                if ("C1".equals(type)) {
                                    typeStr += "消费、";
                                } else if ("C2".equals(type)) {
                                    typeStr += "消费撤销、";
                                } else if ("C3".equals(type)) {
                                    typeStr += "预授权、";
                                } else if ("C4".equals(type)) {
                                    typeStr += "预授权完成、";
                                } else if ("C5".equals(type)) {
                                    typeStr += "预授权完成撤销、";
                                } else if ("C6".equals(type)) {
                                    typeStr += "预授权撤销、";
                                } else if ("C7".equals(type)) {
                                    typeStr += "余额查询、";
                                }
                            }
                            // The 、 appended after the last label is cut off, so the example gives
                            // 消费、预授权; if no code was recognised, the trade-type text is left
                            // unchanged.
                            if (!"".equals(typeStr)) {
                                typeStr = typeStr.substring(0, typeStr.lastIndexOf("、"));
                                tradeTypeText.setText(typeStr);
                            }
                        }

                        // This is the same productType test as in initOther, so only the fields in
                        // the visible section are filled; each value is shown as returned, with %
                        // or 元 appended.
                        if (productType == 0) {
                            scanCodeRateText.setText(productDetail.getFeeRatScan() + "%");
                            scanNormalRateText.setText(productDetail.getFeeRat2Scan() + "%");
                            scanReduceRateText.setText(productDetail.getFeeRat1Scan() + "%");
                        } else {
                            debitCardRateText.setText(productDetail.getFeeRat() + "%");
                            debitCardLimitText.setText(productDetail.getMaxFeeAmt() + "元");
                            creditCardRateText.setText(productDetail.getFeeRat1() + "%");
                        }

                        terminalNumText.setText(String.valueOf(productDetail.getTrmRec()));

                        List<SposDetailPic> listPics = productDetail.getImages();
                        List<SposDetailPic> bankCardList = new ArrayList<>();
                        List<SposDetailPic> notLegalList = new ArrayList<>();
                        // Each image goes to at most one grid; resource types other than 9 to 12
                        // are dropped.
                        for (SposDetailPic pic : listPics) {
                            // 11、12 归入银行卡图片；9、10 归入非法人图片
                            if (pic.getResourceType() == 11) {
                                bankCardList.add(pic);
                            } else if (pic.getResourceType() == 12) {
                                bankCardList.add(pic);
                            } else if (pic.getResourceType() == 9) {
                                notLegalList.add(pic);
                            } else if (pic.getResourceType() == 10) {
                                notLegalList.add(pic);
                            }
                        }

                        // A grid gets an adapter only when its group has pictures; an empty group
                        // leaves that grid without an adapter.
                        if (!ValidateUtils.isListEmpty(bankCardList)) {
                            bankCardRecycler.setAdapter(new PicAdapter(SposManageProductDetailActivity.this, bankCardList));
                        }
                        if (!ValidateUtils.isListEmpty(notLegalList)) {
                            notLegalRecycler.setAdapter(new PicAdapter(SposManageProductDetailActivity.this, notLegalList));
                        }
                    }
                }
            }
        });
    }
}
