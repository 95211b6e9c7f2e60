/*
 * Collects a consignee name, phone, region and detailed address and posts them to the address edit
 * endpoint, either creating a new address or updating one passed in by the caller. initOther reads
 * intentType from the launching intent: 0 and 2 start with a blank form and query the saved
 * address list so the default switch can be locked on when none exist, while 1 fills the form from
 * a serialized MallAddress. Region IDs come back from MallPCCActivity under request code 301 and
 * are held in provinceId, cityId and countyId, together with isDefault, until saveAddress sends
 * them. A successful save sets RESULT_OK and finishes, and in edit mode also returns the edited ID
 * as an extra.
 */
package com.jalsavan.commission.view.mall;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.AddrResult;
import com.jalsavan.commission.entity.MallAddress;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallAddressAddActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Views are bound in initView; initData and initOther dereference them, so they assume
     * initView has already run.
     */
    private TextView saveText;
    private RelativeLayout chooseCityLayout;
    private LinearLayout setDefaultLayout;
    private ImageView setDefaultImage, setDefaultCoverImage;
    private EditText nameEdit, phoneEdit, cityEdit, wholeAddressEdit;
    private LinearLayout mLoadingLayout;

    /**
     * Region IDs sent with the save request; they start empty and change only on a region pick
     * (request 301) or in fillAddress, and saveAddress refuses to post while cityEdit is blank.
     */
    private String provinceId = "", cityId = "", countyId = "";
    /**
     * Mirrors the switch image and is sent as "1" or "0", the same convention as getIsDefault() ==
     * 1 in fillAddress.
     */
    private boolean isDefault = false;
    /**
     * 0 adds, 1 edits, 2 adds with a different save label; it picks the title, whether the list is
     * queried, and what result is returned after saving.
     */
    private int intentType;
    /**
     * Set only in edit mode; when non-null its ID is added to the save parameters and returned to
     * the caller.
     */
    private MallAddress editingAddress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_address_add;
    }

    @Override
    protected void initView() {
        saveText = findViewById(R.id.txt_save);
        chooseCityLayout = findViewById(R.id.rLayout_choose_city);
        setDefaultLayout = findViewById(R.id.lLayout_set_default);
        setDefaultImage = findViewById(R.id.img_set_default);
        setDefaultCoverImage = findViewById(R.id.img_set_default_cover);
        nameEdit = findViewById(R.id.edit_name);
        phoneEdit = findViewById(R.id.edit_phone);
        cityEdit = findViewById(R.id.edit_city);
        wholeAddressEdit = findViewById(R.id.edit_whole_addr);
        mLoadingLayout = findViewById(R.id.lLayout_loading);
    }

    @Override
    protected void initData() {
        saveText.setOnClickListener(this);
        chooseCityLayout.setOnClickListener(this);
        setDefaultLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // Falls back to 0 (plain add) when the caller passes no intentType, so a bare launch
        // behaves like case 0.
        intentType = getIntent().getIntExtra("intentType", 0);
        switch (intentType) {
            case 0:
                setTitleBar("新增收货地址", true);
                saveText.setText("保存收货信息");
                // Querying the list decides whether the default switch must be forced on for the
                // first address.
                loadAddressList();
                break;
            case 1:
                setTitleBar("编辑收货地址", true);
                // fillAddress dereferences this at once, so edit mode requires the caller to pass
                // a MallAddress under "mallAddress".
                editingAddress = (MallAddress) getIntent().getSerializableExtra("mallAddress");
                fillAddress(editingAddress);
                break;
            case 2:
                setTitleBar("新增收货地址", true);
                saveText.setText("保存并使用");
                loadAddressList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_save:
                saveAddress();
                break;
            case R.id.rLayout_choose_city:
                // Hides the keyboard before the picker slides in over the form.
                NetworkUtils.hideSoftInput(this, view);
                Intent intent = new Intent(this, MallPCCActivity.class);
                // Request code 301 is the one onActivityResult matches to read the picked region.
                startActivityForResult(intent, 301);
                overridePendingTransition(R.anim.activity_in_from_bottom, 0);
                break;
            case R.id.lLayout_set_default:
                // This toggle is unreachable while setDefaultLayout is disabled, which happens
                // when the switch is locked on.
                isDefault = !isDefault;
                if (isDefault) {
                    setDefaultImage.setBackgroundResource(R.drawable.switch_on);
                } else {
                    setDefaultImage.setBackgroundResource(R.drawable.switch_off);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 301:
                if (resultCode == RESULT_OK) {
                    // Only RESULT_OK is handled; a cancelled picker leaves the earlier region IDs
                    // and text as they were.
                    AddrResult addrResult = (AddrResult) intent.getSerializableExtra("addrResult");
                    provinceId = addrResult.getProvinceId();
                    cityId = addrResult.getCityId();
                    countyId = addrResult.getCountyId();
                    // Shows the three names joined by single spaces, e.g. province "A", city "B",
                    // county "C" gives "A B C"; this text is what the blank-city check in
                    // saveAddress tests.
                    cityEdit.setText(addrResult.getProvinceName() + " "
                            + addrResult.getCityName() + " " + addrResult.getCountyName());
                    LogUtils.debug("provinceId:" + provinceId);
                    LogUtils.debug("cityId:" + cityId);
                    LogUtils.debug("countyId:" + countyId);
                    LogUtils.debug("provinceName:" + addrResult.getProvinceName());
                    LogUtils.debug("cityName:" + addrResult.getCityName());
                    LogUtils.debug("countyName:" + addrResult.getCountyName());
                }
                break;
            default:
                break;
        }
    }

    private void loadAddressList() {
        HttpUtils.get(this, "收货地址列表",
                ApiUrls.cartAddressListUrl, null, new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // The loading layout is hidden again once any response or failure arrives.
                        mLoadingLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String serverStr = response.body();
                        LogUtils.info("收货地址列表返回结果：" + serverStr);

                        // Hidden before parsing so the overlay goes away even when the result is
                        // not OK.
                        mLoadingLayout.setVisibility(View.GONE);
                        ResultInfo resultInfo = HttpUtils.parseResult(MallAddressAddActivity.this, serverStr, false);
                        if (resultInfo.isOK()) {
                            // Only emptiness matters here; the list itself is not kept or shown.
                            List<MallAddress> addresses = JsonUtils.fromJsonArray(resultInfo.getData(), MallAddress[].class);
                            // With no saved addresses yet, the new one is forced to be the default
                            if (ValidateUtils.isListEmpty(addresses)) {
                                isDefault = true;
                                // Switch shown on, its row disabled and the cover image shown, so
                                // the user cannot turn off the default for the first address.
                                setDefaultImage.setBackgroundResource(R.drawable.switch_on);
                                setDefaultLayout.setEnabled(false);
                                setDefaultCoverImage.setVisibility(View.VISIBLE);
                            } else {
                                // With saved addresses the switch keeps its current value (false
                                // unless toggled) and can be changed freely.
                                setDefaultLayout.setEnabled(true);
                                setDefaultCoverImage.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a network failure the switch is left in its initial layout state.
                        mLoadingLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void fillAddress(MallAddress address) {
        String consigneeName = address.getConsigneeName();
        nameEdit.setText(consigneeName);
        // Places the cursor after the last character, e.g. a three-character name gives selection
        // 3.
        nameEdit.setSelection(consigneeName.length());
        phoneEdit.setText(address.getConsigneePhone());
        wholeAddressEdit.setText(address.getDetailedAddress());
        // An address that is already the default is locked on, the same way as the first address
        // in loadAddressList.
        if (address.getIsDefault() == 1) {
            isDefault = true;
            setDefaultImage.setBackgroundResource(R.drawable.switch_on);
            setDefaultLayout.setEnabled(false);
            setDefaultCoverImage.setVisibility(View.VISIBLE);
        } else {
            isDefault = false;
            setDefaultImage.setBackgroundResource(R.drawable.switch_off);
            setDefaultLayout.setEnabled(true);
            setDefaultCoverImage.setVisibility(View.GONE);
        }

        provinceId = address.getProvinceId();
        cityId = address.getCityId();
        // The address stores its county as an area; it goes into countyId and is posted back under
        // "areaId".
        countyId = address.getAreaId();
        cityEdit.setText(address.getProvinceName() + " "
                + address.getCityName() + " " + address.getAreaName());
    }

    private void saveAddress() {
        // All four inputs are trimmed, so whitespace-only entries count as blank.
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String city = cityEdit.getText().toString().trim();
        String wholeAddress = wholeAddressEdit.getText().toString().trim();

        // Checks run in this order and stop at the first failure, so only one message is shown per
        // tap.
        if (ValidateUtils.isBlank(name)) {
            ToastUtils.show(this, "请填写收货人姓名");
        } else if (ValidateUtils.isBlank(phone)) {
            ToastUtils.show(this, "请填写联系人电话");
        } else if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, "手机号错误");
        } else if (ValidateUtils.isBlank(city)) {
            ToastUtils.show(this, "请选择城市");
        } else if (ValidateUtils.isBlank(wholeAddress)) {
            ToastUtils.show(this, "请填写详细地址");
        } else {
            Map<String, String> params = new HashMap<>();
            // Only edit mode adds "id"; both add modes post without it.
            if (editingAddress != null) {
                params.put("id", editingAddress.getId());
            }
            // For an edit with no new region pick these are the IDs copied from the address in
            // fillAddress.
            params.put("provinceId", provinceId);
            params.put("cityId", cityId);
            params.put("areaId", countyId);
            params.put("detailedAddress", wholeAddress);
            params.put("consigneeName", name);
            params.put("consigneePhone", phone);
            params.put("isDefault", isDefault ? "1" : "0");
            HttpUtils.post(this, "添加或编辑收货地址",
                    ApiUrls.cartAddressEditUrl,
                    params, new StringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            showLoadingDialog();
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            dismissLoadingDialog();
                            String serverStr = response.body();
                            LogUtils.info("添加或编辑收货地址返回结果：" + serverStr);

                            ResultInfo resultInfo = HttpUtils.parseResult(MallAddressAddActivity.this, serverStr, false);
                            if (resultInfo.isOK()) {
                                // Each mode finishes with RESULT_OK; only mode 1 attaches
                                // "editAddressId", which MallAddressListActivity reads for request
                                // 302, and mode 2 finishes without a toast.
                                if (intentType == 0) {
                                    ToastUtils.show(MallAddressAddActivity.this, "添加成功");
                                    setResult(RESULT_OK);
                                    finish();
                                } else if (intentType == 1) {
                                    ToastUtils.show(MallAddressAddActivity.this, "编辑成功");
                                    Intent intent = new Intent();
                                    intent.putExtra("editAddressId", editingAddress.getId());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else if (intentType == 2) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } else {
                                // Shows the server's error message, or the fallback text when it
                                // gives none, and leaves the form open for another try.
                                HttpUtils.showError(MallAddressAddActivity.this, resultInfo.getErrorMsg(),
                                        "操作失败");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // A network failure also keeps the screen open with its input intact.
                            dismissLoadingDialog();
                            ToastUtils.show(MallAddressAddActivity.this, "操作失败");
                        }
                    });
        }
    }
}
