/*
 * Shows one small merchant passed in by the caller and lets the user open its store or request its
 * edit data. initOther reads the status and the SposMer from the intent extras, fills the name and
 * legal-person rows, and either hides the audit block or fills it through updateAuditStatus.
 * onClick uses the same merchant field. Tapping the card starts the store detail screen with the
 * merchant's store id, and tapping 修改 posts that id to fetch the edit info.
 */
package com.jalsavan.commission.view.business.spos;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.SposEntryEdit;
import com.jalsavan.commission.entity.SposMer;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Spos管理-小微商户
 */
public class SposManageTinyActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RelativeLayout tinyLayout;
    private TextView nameText;
    private TextView legalText;
    private LinearLayout auditLayout;
    private TextView auditStatusText;
    private TextView auditNoteText;
    private TextView editText;

    /**
     * Set only in initOther from the "sposMer" extra. onClick, updateAuditStatus and
     * requestEditInfo all dereference it, so they depend on initOther having run first.
     */
    private SposMer merchant;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_manage_tiny;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("小微商户", true);

        tinyLayout = (RelativeLayout) findViewById(R.id.rLayout_tiny);
        nameText = (TextView) findViewById(R.id.txt_tiny_name);
        legalText = (TextView) findViewById(R.id.txt_tiny_legal);
        auditLayout = (LinearLayout) findViewById(R.id.lLayout_audit);
        auditStatusText = (TextView) findViewById(R.id.txt_audit_status);
        auditNoteText = (TextView) findViewById(R.id.txt_audit_note);
        // The view with id txt_right becomes the 修改 action. onClick matches on the same id to
        // start requestEditInfo.
        editText = (TextView) findViewById(R.id.txt_right);

        editText.setText("修改");
        editText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
    }

    @Override
    protected void initData() {
        tinyLayout.setOnClickListener(this);
        editText.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // When the extra is absent the default -1 applies. That value falls into the else branch
        // below and shows audit progress; only a status of exactly 3 hides the block.
        int sposAuditStatus = getIntent().getIntExtra("sposAuditStatus", -1);
        merchant = (SposMer) getIntent().getSerializableExtra("sposMer");

        // getSerializableExtra returns null when "sposMer" was not put in the intent, and then
        // this call throws a NullPointerException.
        nameText.setText(merchant.getBseLiceNm());
        legalText.setText("法人:" + merchant.getCrpNm());
        if (sposAuditStatus == 3) {
            // 不显示审核信息视图
            auditLayout.setVisibility(View.GONE);
        } else {
            // 其他情况，显示审核进度
            updateAuditStatus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rLayout_tiny:
                Intent storeDetailIntent = new Intent(this, SposManageStoreDetailActivity.class);
                // The detail screen receives only the store id under "storeId". It does not
                // receive the merchant object.
                storeDetailIntent.putExtra("storeId", merchant.getMerchantStoeId());
                startActivity(storeDetailIntent);
                break;
            case R.id.txt_right:
                requestEditInfo();
                break;
        }
    }

    /**
     * 更新正在修改的审核状态
     */
    private void updateAuditStatus() {
        // The remark is written whatever the state is, including states the switch below does not
        // list.
        auditNoteText.setText(merchant.getRemark());

        // The merchant's own state picks the label. States 2, 7 and 12 map to 待审核, 3 maps to 审核成功,
        // and -1, 8 and 13 map to 审核失败. States 0, 1, 4, 5, 6, 9, 10 and 11 map to 修改未完成. Any other
        // value leaves the label as the layout set it.
        switch (merchant.getState()) {
            case 0:
            case 1:
                auditStatusText.setText("修改未完成");
                break;
            case 2:
                auditStatusText.setText("待审核");
                break;
            case 3:
                auditStatusText.setText("审核成功");
                break;
            case 13:
            case 8:
                auditStatusText.setText("审核失败");
                break;
            case 9:
                auditStatusText.setText("修改未完成");
                break;
            case -1:
                auditStatusText.setText("审核失败");
                break;
            case 12:
                auditStatusText.setText("待审核");
                break;
            case 7:
                auditStatusText.setText("待审核");
                break;
            case 10:
            case 4:
            case 11:
            case 6:
            case 5:
                auditStatusText.setText("修改未完成");
                break;
        }
    }

    /**
     * 获取进件编辑信息
     */
    private void requestEditInfo() {
        Map<String, String> params = new HashMap<>();
        // The store id is the only POST parameter. Its key keeps the spelling merchantStoeId.
        params.put("merchantStoeId", merchant.getMerchantStoeId());

        HttpUtils.post(this, "进件编辑信息", "http://203.0.113.10:36742/merchant/update/info", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String resultBody = response.body();
                LogUtils.debug("进件编辑信息返回结果：" + resultBody);

                // The raw body goes through HttpUtils.parseResult first. Its data is converted to
                // SposEntryEdit only when isOK() reports success.
                ResultInfo resultInfo = HttpUtils.parseResult(SposManageTinyActivity.this, resultBody, false);
                if (resultInfo.isOK()) {
                    SposEntryEdit entryEdit = (SposEntryEdit) JsonUtils.fromJson2(resultInfo.getData(), SposEntryEdit.class);
                    if (entryEdit != null) {
                    }
                }
            }
        });
    }
}
