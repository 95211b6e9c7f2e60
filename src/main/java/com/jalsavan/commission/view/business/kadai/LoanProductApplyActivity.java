/*
 * Collects an applicant's phone, name and ID card number for the loan product passed in the
 * launching Intent and posts them to the loan-apply endpoint. Three text watchers show each
 * field's clear button only while that field has text, and enable the apply button only when all
 * three fields are filled. Tapping apply runs submitApply, which checks the phone and ID formats
 * before it builds the request. In share mode the logged-in agent's number and phone are added to
 * the parameters. On success a dialog that cannot be dismissed leads to the product's web page,
 * sets RESULT_OK and closes this screen.
 */
package com.jalsavan.commission.view.business.kadai;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.LoanProduct;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.UserAgent;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

public class LoanProductApplyActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Only the text watchers set this button's enabled state, so submitApply still checks the
     * phone and ID formats on its own.
     */
    private TextView applyButton;

    private EditText phoneEdit;
    private LinearLayout clearPhoneLayout;
    private EditText nameEdit;
    private LinearLayout clearNameLayout;
    private EditText idCardEdit;
    private LinearLayout clearIdCardLayout;
    private FrameLayout rootLayout;

    /**
     * Read from the loanProduct extra. submitApply reads its productId and productCode, and the
     * success dialog reads its url, so the launching Intent must carry it.
     */
    private LoanProduct loanProduct;
    /**
     * Read from the isShare extra, defaulting to false. Only submitApply reads it, to decide
     * whether to add the agent's number and phone.
     */
    private boolean shared; // 是否为分享模式

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_product_apply;
    }

    @Override
    protected void initView() {
        setTitleBar("申请页", true);

        applyButton = (TextView) findViewById(R.id.txt_apply);

        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        clearPhoneLayout = (LinearLayout) findViewById(R.id.lLayout_clear_phone);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        clearNameLayout = (LinearLayout) findViewById(R.id.lLayout_clear_name);
        idCardEdit = (EditText) findViewById(R.id.edit_id_card);
        clearIdCardLayout = (LinearLayout) findViewById(R.id.lLayout_clear_id_card);

        rootLayout = (FrameLayout) findViewById(R.id.fLayout_root);
    }

    @Override
    protected void initData() {
        // The apply button, the three clear layouts and the root all use this activity as their
        // listener, and onClick tells them apart by view id.
        applyButton.setOnClickListener(this);
        clearPhoneLayout.setOnClickListener(this);
        clearNameLayout.setOnClickListener(this);
        clearIdCardLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        // The three watchers differ only in which clear layout they toggle and which pair of other
        // fields they pass to checkInputs.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher tests its own field by raw length and then asks checkInputs about
                // the other two fields, which are trimmed. Emptying any field disables apply at
                // once without looking at the others.
                if (s.length() > 0) {
                    clearPhoneLayout.setVisibility(View.VISIBLE);
                    checkInputs(nameEdit, idCardEdit);
                } else {
                    clearPhoneLayout.setVisibility(View.GONE);
                    applyButton.setEnabled(false);
                }
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearNameLayout.setVisibility(View.VISIBLE);
                    checkInputs(phoneEdit, idCardEdit);
                } else {
                    clearNameLayout.setVisibility(View.GONE);
                    applyButton.setEnabled(false);
                }
            }
        });

        idCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearIdCardLayout.setVisibility(View.VISIBLE);
                    checkInputs(phoneEdit, nameEdit);
                } else {
                    clearIdCardLayout.setVisibility(View.GONE);
                    applyButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initOther() {
        loanProduct = (LoanProduct) getIntent().getSerializableExtra("loanProduct");
        shared = getIntent().getBooleanExtra("isShare", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_apply:
                // 提交申请
                submitApply();
                break;

            case R.id.lLayout_clear_phone:
                // Setting the text to empty fires the phone watcher, which hides this layout and
                // disables apply.
                phoneEdit.setText("");
                break;

            case R.id.fLayout_root:
                // Tapping blank space on the root layout hides the keyboard for whichever view
                // currently holds focus.
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                break;

            case R.id.lLayout_clear_name:
                nameEdit.setText("");
                break;

            case R.id.lLayout_clear_id_card:
                idCardEdit.setText("");
                break;
        }
    }

    /**
     * Enables apply only when both given fields are non-blank after trimming, so " " and "Li"
     * leave it disabled. Callers pass the two fields other than the one being edited.
     */
    private void checkInputs(EditText et1, EditText et2) {
        if (et1.getText().toString().trim().length() > 0
                && et2.getText().toString().trim().length() > 0) {
            applyButton.setEnabled(true);
        } else {
            applyButton.setEnabled(false);
        }
    }

    private void submitApply() {
        String phone = phoneEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();

        // The phone is checked before the ID card, so the user sees only the first failing check.
        // The name has no format check beyond the non-empty rule the watchers enforce.
        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, "手机号错误");
            return;
        }

        if (!ValidateUtils.isIdCardNumber(idCard)) {
            ToastUtils.show(this, "请输入正确格式身份证");
            return;
        }

        // userPhone holds the applicant's number. In share mode the separate phone key carries the
        // agent's own number.
        Map<String, String> params = new HashMap<>();
        params.put("realName", name);
        params.put("userPhone", phone);
        params.put("userCard", idCard);
        params.put("productId", loanProduct.getProductId());
        params.put("productCode", loanProduct.getProductCode());

        if (shared) {
            // getDaikuan() is dereferenced directly, so share mode expects a logged-in agent whose
            // loan-agent data is present.
            UserAgent userAgent = AgentSession.getAgent(this);
            params.put("agentNo", userAgent.getDaikuan().getAgentNo());
            params.put("phone", userAgent.getDaikuan().getPhone());
        }

        HttpUtils.post(this, "申请卡贷",
                ApiUrls.h5LoanProductApplyUrl, params, new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // The loading dialog opened here is closed in both onSuccess and onError.
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        dismissLoadingDialog();

                        String body = response.body();
                        LogUtils.debug("申请卡贷返回结果：" + body);
                        // When parseResult reports failure, the server's error message is shown,
                        // or a fixed fallback text if that message is blank.
                        ResultInfo resultInfo = HttpUtils.parseResult(LoanProductApplyActivity.this, body, false);
                        if (!resultInfo.isOK()) {
                            String errorMsg = ValidateUtils.isBlank(resultInfo.getErrorMsg())
                                    ? "暂时无法申请" : resultInfo.getErrorMsg();
                            ToastUtils.show(LoanProductApplyActivity.this, errorMsg);
                        } else {
                            // The dialog cannot be cancelled, so its confirm button is the only
                            // way out. Confirming opens the product url with the session token
                            // appended, then returns RESULT_OK to the caller and finishes.
                            new AlertDialogBuilder(LoanProductApplyActivity.this)
                                    .setMessage("申请成功", true)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("title", "详情");
                                            bundle.putString("url", AgentSession.appendToken(LoanProductApplyActivity.this, loanProduct.getUrl()));
                                            WebPageLauncher.open(LoanProductApplyActivity.this, bundle);

                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    })
                                    .setCancelable(false).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Only the loading dialog is closed here. This callback shows no message.
                        dismissLoadingDialog();
                    }
                });
    }

}
