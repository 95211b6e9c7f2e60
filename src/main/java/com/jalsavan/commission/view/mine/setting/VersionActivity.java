/*
 * Shows the app version and a description supplied by the server. initOther prints "V" followed by
 * the package's versionName, and initListener fetches the description from the config endpoint
 * with a fixed key.
 */
package com.jalsavan.commission.view.mine.setting;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：版本号
 */
public class VersionActivity extends BaseAppCompatActivity {

    private TextView     tvVersion;
    private TextView     tvDesc;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_version;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("版本号", true);
        tvVersion = (TextView) findViewById(R.id.txt_version);
        tvDesc = (TextView) findViewById(R.id.txt_desc);
    }

    @Override
    protected void initOther() {
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // For example, a versionName of 1.2.0 is shown as "V1.2.0". If the lookup throws
            // NameNotFoundException, the layout's text stays.
            tvVersion.setText("V"+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        requestVersionDesc();
    }

    private void requestVersionDesc() {
        Map<String,String> params = new HashMap<>();
        params.put("key","com.jalsavan.sys.version");
        // There is no onError override, so a failed request leaves the description as it is.
        HttpUtils.get(this, "版本说明", ApiUrls.h5ConfigUrl, params, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("版本说明返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(VersionActivity.this, result,false);
                if(resultInfo.isOK()) {
                    String data = resultInfo.getData();
                    // Only non-blank data is shown, prefixed with the R.string.indentation text. A
                    // failed result or blank data keeps the existing description.
                    if(!ValidateUtils.isBlank(data)) {
                        String desc = getResources().getString(R.string.indentation)+data;
                        tvDesc.setText(desc);
                    }
                }
            }

        });
    }
}
