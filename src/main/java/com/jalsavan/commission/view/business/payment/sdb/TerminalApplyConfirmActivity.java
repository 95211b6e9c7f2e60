/*
 * Collects the delivery address for a terminal application and submits it. The form is first
 * prefilled from the agent's profile, and the user can pick a region through
 * ChooseAddrPCCActivity. Submitting saves the address to the profile and, only if that save
 * succeeds, sends the terminal application. The three region id fields are written by the profile
 * load and by the region picker, and both submit requests read them. Text watchers on the two edit
 * boxes enable or disable the apply button. A successful application shows a dialog that returns
 * RESULT_OK to the caller and finishes.
 */
package com.jalsavan.commission.view.business.payment.sdb;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.AddrResult;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.UserExt;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.ChooseAddrPCCActivity;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单确认 activity
 */
public class TerminalApplyConfirmActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView applyButton;           // 申请按钮
    private TextView areaCoverButton;       // 区域覆盖按钮
    private EditText areaEdit;              // 省市区编辑框
    private EditText addrEdit;              // 详细地址编辑框
    private LinearLayout clearAddrLayout;   // 清空地址按钮

    /**
     * Region codes start as empty strings, so if neither the profile nor the picker sets them,
     * both submit requests send empty provenceId, cityId and areaId values.
     */
    private String provinceId = "";     // 省份编码
    private String cityId = "";         // 城市编码
    private String countyId = "";       // 区县编码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_apply_confirm;
    }

    @Override
    protected void initView() {
        setTitleBar("订单确认", true);
        applyButton = (TextView) findViewById(R.id.txt_apply);
        areaCoverButton = (TextView) findViewById(R.id.txt_area_cover);
        areaEdit = (EditText) findViewById(R.id.edit_area);
        addrEdit = (EditText) findViewById(R.id.edit_addr);
        clearAddrLayout = (LinearLayout) findViewById(R.id.lLayout_clear_addr);
    }

    @Override
    protected void initData() {
        // Attaching listeners here relies on the views bound in initView, which must therefore
        // have run first.
        applyButton.setOnClickListener(this);
        areaCoverButton.setOnClickListener(this);
        clearAddrLayout.setOnClickListener(this);
        areaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The area watcher only acts on non-empty text, and then the button follows the
                // detail address: for area "A B C" with a blank address it stays disabled.
                // Clearing the area text leaves the button as it was.
                if (s.length() > 0) {
                    updateApplyButton(addrEdit);
                }
            }
        });
        addrEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text at all shows the clear button. If the trimmed address is non-empty, the
                // button follows the area box. If the address is whitespace only, addrEdit itself
                // is checked, which disables the button.
                if (s.length() > 0) {
                    clearAddrLayout.setVisibility(View.VISIBLE);
                    updateApplyButton(s.toString().trim().length() > 0 ? areaEdit : addrEdit);
                } else {
                    // An empty address always hides the clear button and disables applying.
                    clearAddrLayout.setVisibility(View.GONE);
                    applyButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initListener() {

        // Starts the profile request that prefills both edit boxes and the region ids.
        loadUserExt();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txt_apply:                    // 提交收货地址

                // Starts the two-step chain: the address save, then the application in
                // applyTerminal.
                submitAddrUpdate();
                break;

            case R.id.txt_area_cover:               // 选择省市区
                // Hides the keyboard before the picker slides in from the bottom.
                NetworkUtils.hideSoftInput(TerminalApplyConfirmActivity.this, getCurrentFocus());
                Intent intentChooseArea = new Intent(this, ChooseAddrPCCActivity.class);
                // Request code 301 must match the case handled in onActivityResult.
                startActivityForResult(intentChooseArea, 301);
                overridePendingTransition(R.anim.activity_in_from_bottom, 0);
                break;

            case R.id.lLayout_clear_addr:           // 清空地址
                addrEdit.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 301:

                // 选择的行政区域返回数据
                if (resultCode == RESULT_OK) {

                    // Data is read only on RESULT_OK, so a cancelled picker keeps the previous ids
                    // and area text. The picker returns a serializable AddrResult under
                    // "addrResult".
                    AddrResult addrResult = (AddrResult) data.getSerializableExtra("addrResult");
                    provinceId = addrResult.getProvinceId();
                    cityId = addrResult.getCityId();
                    countyId = addrResult.getCountyId();

                    // Setting the joined names fires the area watcher, which re-evaluates the
                    // apply button against the current address.
                    areaEdit.setText(addrResult.getProvinceName() + " " + addrResult.getCityName() + " " + addrResult.getCountyName());

                    LogUtils.debug("provinceId:" + provinceId);
                    LogUtils.debug("cityId:" + cityId);
                    LogUtils.debug("countyId:" + countyId);
                    LogUtils.debug("provinceName:" + addrResult.getProvinceName());
                    LogUtils.debug("cityName:" + addrResult.getCityName());
                    LogUtils.debug("countyName:" + addrResult.getCountyName());
                }
                break;
        }
    }

    /**
     * 更新申请按钮
     */
    private void updateApplyButton(EditText editText) {
        // Trimming makes whitespace-only input count as empty.
        if (editText.getText().toString().trim().length() > 0) {
            applyButton.setEnabled(true);
        } else {
            applyButton.setEnabled(false);
        }
    }

    /*------------------------------------ 加载用户扩展信息 ------------------------------------*/
    private void loadUserExt() {

        Map<String, String> params = new HashMap<>();
        // The profile is looked up by the phone stored in the agent session.
        params.put("phone", AgentSession.getAgentPhone(this));

        HttpUtils.post(this, "用户扩展信息", ApiUrls.personalProfileUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                String responseStr = response.body();
                LogUtils.info("用户扩展信息返回结果：" + responseStr);
                ResultInfo resultInfo = HttpUtils.parseResult(TerminalApplyConfirmActivity.this, responseStr, false);

                if (resultInfo.isOK()) {
                    UserExt userExt = JsonUtils.fromJson2(resultInfo.getData(), UserExt.class);
                    if (null != userExt) {

                        String address = userExt.getAddress();
                        if (!ValidateUtils.isBlank(address)) {
                            // Setting a non-blank saved address fires the address watcher, so the
                            // clear button and apply button update without user input.
                            addrEdit.setText(address);
                        }

                        String provenceName = userExt.getProvenceName();
                        if (!ValidateUtils.isBlank(provenceName)) {
                            // The area text is filled only when the province name is non-blank;
                            // city and area names are appended as they are.
                            areaEdit.setText(provenceName + " " + userExt.getCityName() + " " + userExt.getAreaName());
                        }

                        // The ids are copied from every parsed profile, independent of the two
                        // blank checks above.
                        provinceId = userExt.getProvenceId();
                        cityId = userExt.getCityId();
                        countyId = userExt.getAreaId();
                    }
                }
            }
        });
    }

    /*------------------------------------ 修改用户扩展表地址信息 ------------------------------------*/
    private void submitAddrUpdate() {

        Map<String, String> params = new HashMap<>();
        // Both requests send the same four fields, built from the current region ids and the
        // trimmed address.
        params.put("provenceId", provinceId);
        params.put("cityId", cityId);
        params.put("areaId", countyId);
        params.put("address", addrEdit.getText().toString().trim());

        HttpUtils.post(this, "修改用户扩展信息", ApiUrls.profileUpdateUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {

                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {

                String responseStr = response.body();

                LogUtils.info("修改用户扩展信息返回结果：" + responseStr);
                ResultInfo resultInfo = HttpUtils.parseResult(TerminalApplyConfirmActivity.this, responseStr, false);

                if (resultInfo.isOK()) {

                    // On success the loading dialog is left open; applyTerminal's request takes
                    // over and dismisses it when it finishes or fails.
                    applyTerminal();

                } else {
                    dismissLoadingDialog();
                    // The server's error message is used when present, otherwise a generic "cannot
                    // apply" text.
                    String tips = ValidateUtils.isBlank(resultInfo.getErrorMsg()) ? "暂时无法申请" : resultInfo.getErrorMsg();
                    ToastUtils.show(TerminalApplyConfirmActivity.this, tips);
                }
            }

            @Override
            public void onError(Response<String> response) {

                // A transport error only closes the loading dialog, without a message.
                dismissLoadingDialog();
            }
        });
    }

    /*------------------------------------ 终端申请 ------------------------------------*/
    private void applyTerminal() {

        Map<String, String> params = new HashMap<>();
        params.put("provenceId", provinceId);
        params.put("cityId", cityId);
        params.put("areaId", countyId);
        params.put("address", addrEdit.getText().toString().trim());

        HttpUtils.post(this, "申请终端", ApiUrls.promoteTerminalApplyUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {

                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {

                // Dismissed before the result check, so both outcomes close the loading dialog.
                dismissLoadingDialog();

                String responseStr = response.body();
                LogUtils.info("申请终端返回结果：" + responseStr);
                ResultInfo resultInfo = HttpUtils.parseResult(TerminalApplyConfirmActivity.this, responseStr, false);

                if (resultInfo.isOK()) {

                    // The dialog is not cancelable, so only its confirm button closes it and
                    // returns the result.
                    new AlertDialogBuilder(TerminalApplyConfirmActivity.this)
                            .setMessage("申请成功\n\n我们会尽快与您联系并配送闪电宝", true)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // RESULT_OK tells the calling screen that the application went
                                    // through.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            })
                            .setCancelable(false)
                            .show();

                } else {
                    // A rejected application shows the same fallback text as a failed address
                    // save.
                    String tips = ValidateUtils.isBlank(resultInfo.getErrorMsg()) ? "暂时无法申请" : resultInfo.getErrorMsg();
                    ToastUtils.show(TerminalApplyConfirmActivity.this, tips);
                }
            }

            @Override
            public void onError(Response<String> response) {

                dismissLoadingDialog();
            }
        });
    }
}
