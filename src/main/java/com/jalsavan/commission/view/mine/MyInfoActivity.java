/*
 * Shows and edits the agent's profile. The phone and role labels come from AgentSession, the
 * remaining fields are filled by a GET to the personal profile endpoint, and changes are posted
 * back through saveUserInfo. The save action in the title bar starts hidden; it appears when an
 * editable field gains focus or a region is picked, and it is hidden again after a successful
 * save. provinceId, cityId and countyId are shared state written both by the profile response and
 * by the region picker result (request code 301), and saveUserInfo reads them to decide whether to
 * send a region. The WeChat nickname and avatar are re-read from the session on every onResume, so
 * returning from the binding flow refreshes them.
 */
package com.jalsavan.commission.view.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.AddrResult;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.UserAgent;
import com.jalsavan.commission.entity.UserExt;
import com.jalsavan.commission.entity.UserWeixin;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.glide.CircleCrop;
import com.jalsavan.commission.view.ChooseAddrPCCActivity;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * @program: Commission
 * <p>
 * @description: 我的资料界面
 **/

public class MyInfoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * areaEdit only displays region names; the matching IDs live in the string fields below and
     * are what gets sent. phoneEdit is filled from the session and has no focus listener, so
     * focusing it never reveals the save button.
     */
    private EditText nameEdit, phoneEdit, idCardEdit, areaEdit, addrEdit, emailEdit;
    /**
     * saveText is the title bar's right-hand text view, reused here as the save button.
     */
    private TextView weixinNameText, areaCoverText, saveText, loanFlagText, terminalFlagText, mallFlagText;
    private ImageView headImage;

    /**
     * Region IDs start as empty strings so the isBlank checks in saveUserInfo treat "nothing
     * picked yet" the same as blank.
     */
    private String provinceId = "", cityId = "", countyId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_info;
    }

    /**
     * Looks up the views in the layout from getLayoutId and turns the title bar's right text into
     * a save button that starts hidden.
     */
    @Override
    protected void initView() {
        setTitleBar("我的资料", true);
        nameEdit = findViewById(R.id.edit_name);
        phoneEdit = findViewById(R.id.edit_phone);
        weixinNameText = findViewById(R.id.txt_weixin_name);
        areaCoverText = findViewById(R.id.txt_area_cover);
        terminalFlagText = findViewById(R.id.txt_flag_terminal);
        loanFlagText = findViewById(R.id.txt_flag_loan);
        mallFlagText = findViewById(R.id.txt_flag_mall);

        idCardEdit = findViewById(R.id.edit_id_card);
        areaEdit = findViewById(R.id.edit_area);
        addrEdit = findViewById(R.id.edit_addr);
        emailEdit = findViewById(R.id.edit_email);

        headImage = findViewById(R.id.img_head);
        saveText = findViewById(R.id.txt_right);
        saveText.setText("保存");
        saveText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
        // Hidden at start so the user cannot save before touching a field; the focus listeners in
        // initData and a region result in onActivityResult are what reveal it.
        saveText.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // weixinNameText is clickable, but onClick acts on it only while it shows the placeholder
        // label.
        saveText.setOnClickListener(this);
        areaCoverText.setOnClickListener(this);
        weixinNameText.setOnClickListener(this);
        // Every listener here only reveals the button on focus gain; losing focus never hides it,
        // so once shown it stays until a save succeeds.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    saveText.setVisibility(View.VISIBLE);
                }
            }
        });
        idCardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    saveText.setVisibility(View.VISIBLE);
                }
            }
        });
        addrEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    saveText.setVisibility(View.VISIBLE);
                }
            }
        });
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    saveText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initOther() {
        // The caller decides whether the ID card field can be edited; with no extra it defaults to
        // false, which disables the field.
        boolean canEditIdCard = getIntent().getBooleanExtra("canEditIdCard", false);
        idCardEdit.setEnabled(canEditIdCard);
        phoneEdit.setText(AgentSession.getAgentPhone((Context) this));
        // Each product line's label is set only when that line's state is 0 and its proxy level is
        // one of the listed cases; any other level leaves the label with whatever text the layout
        // gave it. For example, a loan state of 0 with level 4 sets the loan label to its intern
        // text, while level 2 leaves it untouched.
        UserAgent agent = AgentSession.getAgent((Context) this);
        if (agent.getZhongduanState() == 0) {
            switch (agent.getZhongduan().getProxyLevel()) {
                case 1:
                    terminalFlagText.setText("闪电宝分公司");
                    break;
                case 2:
                    terminalFlagText.setText("闪电宝总监");
                    break;
                case 3:
                    terminalFlagText.setText("闪电宝合伙人");
                    break;
                default:
                    break;
            }
        }
        if (agent.getDaikuanState() == 0) {
            switch (agent.getDaikuan().getProxyLevel()) {
                case 3:
                    loanFlagText.setText("卡贷超市合伙人");

                    break;
                case 4:
                    loanFlagText.setText("卡贷超市实习生");
                    break;
                default:
                    break;
            }
        }
        if (agent.getShopState() == 0) {
            switch (agent.getShop().getProxyLevel()) {
                case 3:
                    mallFlagText.setText("商城合伙人");
                    break;
                case 4:
                    mallFlagText.setText("商城实习生");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initListener() {
        // The profile request is started here, so the form is filled asynchronously after the
        // screen is shown.
        loadUserExt();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_area_cover:
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                // Request code 301 is matched in onActivityResult to read the picked province,
                // city and county. The keyboard is hidden first so it does not stay open over the
                // picker.
                startActivityForResult(new Intent(this, ChooseAddrPCCActivity.class), 301);
                overridePendingTransition(R.anim.activity_in_from_bottom, 0);
                break;
            case R.id.txt_right:
                saveUserInfo();
                break;
            case R.id.txt_weixin_name:
                //判断当前用户是否有微信信息
                if ("微信授权".equals(weixinNameText.getText().toString())) {
                    // Binding starts only while the label shows the placeholder that
                    // refreshWeixinInfo sets when the session has no WeChat info; clicking a real
                    // nickname does nothing.
                    AgentSession.requireWeixinBind(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on every resume picks up a binding completed in another screen without any
        // result callback.
        refreshWeixinInfo();
    }

    /**
     * With no stored WeChat info the label becomes the placeholder that onClick checks for, and
     * the avatar is left as it was. Otherwise it shows the nickname and loads the photo into
     * headImage, cropped to a circle.
     */
    private void refreshWeixinInfo() {
        UserWeixin userWeixin = AgentSession.getWeixin((Context) this);
        if (userWeixin == null) {
            weixinNameText.setText("微信授权");
        } else {
            weixinNameText.setText(userWeixin.getNickName());
            Glide.with(this).load(userWeixin.getPhoto()).transform(new CircleCrop(this)).into(headImage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                if (resultCode == RESULT_OK) {
                    // Overwrites any region IDs that came from the profile, joins the three names
                    // with single spaces for display, and reveals the save button because a newly
                    // picked region counts as an edit.
                    AddrResult addrResult = (AddrResult) data.getSerializableExtra("addrResult");
                    provinceId = addrResult.getProvinceId();
                    cityId = addrResult.getCityId();
                    countyId = addrResult.getCountyId();

                    areaEdit.setText(addrResult.getProvinceName() + " " + addrResult.getCityName() + " " + addrResult.getCountyName());
                    LogUtils.debug("provinceId:" + provinceId);
                    LogUtils.debug("cityId:" + cityId);
                    LogUtils.debug("countyId:" + countyId);
                    LogUtils.debug("provinceName:" + addrResult.getProvinceName());
                    LogUtils.debug("cityName:" + addrResult.getCityName());
                    LogUtils.debug("countyName:" + addrResult.getCountyName());

                    saveText.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the profile for the session phone. On an OK result the data is parsed into UserExt;
     * if parsing yields null, every field keeps its current text.
     */
    private void loadUserExt() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", AgentSession.getAgentPhone((Context) this));
        HttpUtils.get(this, "用户扩展信息", ApiUrls.personalProfileUrl, map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("用户扩展信息返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(MyInfoActivity.this, result, false);
                if (resultInfo.isOK()) {
                    UserExt userExt = JsonUtils.fromJson2(resultInfo.getData(), UserExt.class);
                    if (userExt != null) {
                        nameEdit.setText(userExt.getNickName());
                        idCardEdit.setText(userExt.getIdcardNo());
                        addrEdit.setText(userExt.getAddress());
                        emailEdit.setText(userExt.getEmail());
                        // The area text is set only when a province name exists, but the three IDs
                        // below are copied whether or not it does.
                        if (!ValidateUtils.isBlank(userExt.getProvenceName())) {
                            areaEdit.setText(userExt.getProvenceName() + " " + userExt.getCityName()
                                    + " " + userExt.getAreaName());
                        }
                        provinceId = userExt.getProvenceId();
                        cityId = userExt.getCityId();
                        countyId = userExt.getAreaId();
                    }
                }
            }
        });
    }

    /**
     * Reads the trimmed inputs and runs the checks in order: nothing to change, then ID card
     * format, then email format. The first failing check shows a toast and nothing is sent. Each
     * format check runs only on a non-blank value; for example, with a blank ID card and the email
     * "abc", the second check is skipped and the email toast appears if isEmail rejects it.
     */
    private void saveUserInfo() {
        final String idCard = idCardEdit.getText().toString().trim();
        String addr = addrEdit.getText().toString().trim();
        final String email = emailEdit.getText().toString().trim();

        // The region IDs count here too, so once a profile with a region has loaded, this toast
        // cannot appear even if every text field is blank.
        if (ValidateUtils.isBlank(idCard) && ValidateUtils.isBlank(email)
                && ValidateUtils.isBlank(provinceId) && ValidateUtils.isBlank(cityId)
                && ValidateUtils.isBlank(countyId) && ValidateUtils.isBlank(addr)) {
            ToastUtils.show(this, "请输入修改内容");
        } else if (!ValidateUtils.isBlank(idCard) && !ValidateUtils.isIdCardNumber(idCard)) {
            ToastUtils.show(this, "请输入正确格式身份证");
        } else if (!ValidateUtils.isBlank(email) && !ValidateUtils.isEmail(email)) {
            ToastUtils.show(this, "请输入正确的邮箱");
        } else {
            // Only non-blank values are put in the map, so the server receives just the fields
            // that have content.
            Map<String, String> map = new HashMap<>();
            if (!ValidateUtils.isBlank(idCard)) {
                map.put("idcardNo", idCard);
            }
            if (!ValidateUtils.isBlank(email)) {
                map.put("email", email);
            }
            if (!ValidateUtils.isBlank(addr)) {
                map.put("address", addr);
            }
            // The region is sent only as a complete triple; if any of the three IDs is blank, none
            // of them is sent.
            if (!ValidateUtils.isBlank(provinceId) && !ValidateUtils.isBlank(cityId)
                    && !ValidateUtils.isBlank(countyId)) {
                map.put("provenceId", provinceId);
                map.put("cityId", cityId);
                map.put("areaId", countyId);
            }

            HttpUtils.post(this, "修改用户扩展信息", ApiUrls.profileUpdateUrl, map, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    LogUtils.debug("修改用户扩展信息返回结果：" + result);
                    ResultInfo resultInfo = HttpUtils.parseResult(MyInfoActivity.this, result, false);
                    if (resultInfo.isOK()) {
                        // After a success the keyboard is hidden and a confirmation dialog is
                        // shown. Focus is then cleared from every field so that the next tap on a
                        // field is a real focus gain and fires its listener again, and the save
                        // button is hidden.
                        NetworkUtils.hideSoftInput(MyInfoActivity.this, getCurrentFocus());
                        new AlertDialogBuilder(MyInfoActivity.this).setMessage("保存成功", true).setPositiveButton("确定", null).show();
                        nameEdit.clearFocus();
                        idCardEdit.clearFocus();
                        areaEdit.clearFocus();
                        addrEdit.clearFocus();
                        emailEdit.clearFocus();
                        saveText.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
