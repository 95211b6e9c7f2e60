/*
 * Shows an enterprise merchant received through the intent, with its name, legal person and
 * stores. The audit status extra decides what is visible. A status of 3 hides the audit panel. Any
 * other status hides the add button and shows a label derived from the merchant's state code, plus
 * its remark. Stores load from the server into a list whose rows open store details. The corp row
 * opens merchant details, and the right-hand title text toggles editMode and requests edit info.
 */
package com.jalsavan.commission.view.business.spos;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.SposEntryEdit;
import com.jalsavan.commission.entity.SposMer;
import com.jalsavan.commission.entity.SposStore;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.SposStoreAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Spos企业商户管理页面
 */
public class SposManageCropActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;

    /**
     * Tapping this row opens the merchant detail screen for the current merchant.
     */
    private RelativeLayout corpLayout;
    private TextView corpNameText, legalText;

    private TextView addText;
    /**
     * Title-bar text labelled "修改"; each tap flips editMode and requests edit info.
     */
    private TextView rightText;

    private LinearLayout auditLayout;
    private TextView auditStatusText, auditNoteText;

    private SposStoreAdapter storeAdapter;
    private List<SposStore> storeList;

    /**
     * Set from the "sposMer" extra in initOther and read by every handler below.
     */
    private SposMer merchant;

    /**
     * Flipped on each tap of the right-hand text.
     */
    private boolean editMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_manage_crop;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);

        /*** 标题 ***/
        setTitleBar("企业商户", true);

        corpLayout = (RelativeLayout) findViewById(R.id.rLayout_corp);
        corpNameText = (TextView) findViewById(R.id.txt_corp_name);
        legalText = (TextView) findViewById(R.id.txt_corp_legal);

        addText = (TextView) findViewById(R.id.txt_add);

        auditLayout = (LinearLayout) findViewById(R.id.lLayout_audit);
        auditStatusText = (TextView) findViewById(R.id.txt_audit_status);
        auditNoteText = (TextView) findViewById(R.id.txt_audit_note);

        /*** 编辑状态 ***/
        rightText = (TextView) findViewById(R.id.txt_right);
        rightText.setText("修改");
        rightText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        corpLayout.setOnClickListener(this);

        addText.setOnClickListener(this);

        rightText.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // A missing extra yields -1, which takes the non-3 branch below.
        int auditStatus = getIntent().getIntExtra("sposAuditStatus", -1);
        // The caller must pass "sposMer"; it is dereferenced on the next line, so an absent extra
        // would throw.
        merchant = (SposMer) getIntent().getSerializableExtra("sposMer");
        corpNameText.setText(merchant.getBseLiceNm());
        legalText.setText("法人:" + merchant.getCrpNm());

        /*** 正常审核状态 ***/
        if (auditStatus == 3) {
            // Any status other than 3, including the -1 default, hides the add button and fills
            // the audit text instead.
            auditLayout.setVisibility(View.GONE);
        } else {
            addText.setVisibility(View.GONE);
            showAuditStatus();
        }

        // Stores load in both branches, keyed by the merchant id.
        loadStores(merchant.getMerchantId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                /*** 编辑模式 开关处理 ***/
                editMode = !editMode;
                // The request is sent on every tap, whether editMode just turned on or off.
                loadEditInfo();
                break;
            case R.id.rLayout_corp:/*** 商户详情 ***/
                Intent detailIntent = new Intent(this, SposManageMerDetailActivity.class);
                // The detail screen reads this id under the "merId" key.
                detailIntent.putExtra("merId", merchant.getMerchantId());
                startActivity(detailIntent);
                break;
        }
    }

    /**
     * 展示企业商户修改的审核状态
     */
    private void showAuditStatus() {
        // The remark is shown whatever the state.
        auditNoteText.setText(merchant.getRemark());
        // State codes fall into four label groups. For example, 7 shows "待审核" and 13 shows "审核失败".
        // A code not listed leaves whatever text the view already had.
        switch (merchant.getState()) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
            case 11:
                auditStatusText.setText("修改未完成");
                break;
            case 2:
            case 7:
            case 12:
                auditStatusText.setText("待审核");
                break;
            case 3:
                auditStatusText.setText("审核成功");
                break;
            case -1:
            case 8:
            case 13:
                auditStatusText.setText("审核失败");
                break;
        }
    }

    /**
     * 加载商户门店
     *
     * @param merchantId 商户id
     */
    private void loadStores(String merchantId) {
        Map<String, String> param = new HashMap<>();
        param.put("merchantId", merchantId);
        // No onStart or onError is overridden, so no loading dialog appears and a failed request
        // leaves the list as it was.
        HttpUtils.post(this, "门店列表", ApiUrls.merchantStoeListUrl, param, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("门店列表返回结果：" + result);
                final ResultInfo info = HttpUtils.parseResult(SposManageCropActivity.this, result, false);
                if (info.isOK()) {
                    final List<SposStore> stores = JsonUtils.fromJsonArray(info.getData(), SposStore[].class);
                    // Only a non-empty list replaces storeList and installs a new adapter;
                    // otherwise the recycler keeps its previous adapter or none.
                    if (!ValidateUtils.isListEmpty(stores)) {
                        storeList = stores;
                        storeAdapter = new SposStoreAdapter(SposManageCropActivity.this, storeList);
                        recyclerView.setAdapter(storeAdapter);

                        storeAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // position indexes storeList, the same list given to the adapter,
                                // so the tapped row and the store match.
                                SposStore store = storeList.get(position);
                                Intent detailIntent = new Intent(SposManageCropActivity.this, SposManageStoreDetailActivity.class);
                                // The store detail screen gets the id under the "storeId" key.
                                detailIntent.putExtra("storeId", store.getMerchantStoeId());
                                startActivity(detailIntent);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 获取商户编辑信息
     */
    private void loadEditInfo() {
        Map<String, String> param = new HashMap<>();
        // This request is keyed by the merchant's store id, not by its merchant id.
        param.put("merchantStoeId", merchant.getMerchantStoeId());
        HttpUtils.post(this, "进件编辑信息", "http://203.0.113.10:36742/merchant/update/info", param, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("进件编辑信息返回结果：" + result);
                ResultInfo info = HttpUtils.parseResult(SposManageCropActivity.this, result, false);
                if (info.isOK()) {
                    SposEntryEdit entryEdit = JsonUtils.fromJson2(info.getData(), SposEntryEdit.class);
                    // A null parse result ends the callback here.
                    if (entryEdit == null) {
                        return;
                    }
                }
            }
        });
    }
}
