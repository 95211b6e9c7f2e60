/*
 * Shows the help text for claiming pending earnings, fetched from the H5 config endpoint under the
 * earnings-help key. The loading dialog covers the GET request and is closed on both success and
 * error. The text view is filled only when the reply is OK and its data is not blank.
 */
package com.jalsavan.commission.view.home;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.endpoints.ShopKeys;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 待领收益领取帮助：显示配置项 polystone.earnings.help 的说明文字
 */
public class UnreceiveProfitHelpActivity extends BaseAppCompatActivity {

    private TextView contentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unreceive_profit_help;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("领取帮助", true);
        contentText = (TextView) findViewById(R.id.txt_content);
    }

    @Override
    protected void initData() {
        loadHelp();
    }

    /**
     * 获取领取帮助说明
     */
    private void loadHelp() {
        Map<String, String> params = new HashMap<>();
        params.put("key", ShopKeys.earningsHelpKey);
        // The config value is used as plain text: the whole data string becomes the view's text,
        // with no further parsing.
        HttpUtils.get(this, "领取帮助", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.debug("领取帮助返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(UnreceiveProfitHelpActivity.this, result, false);
                if (resultInfo.isOK()) {
                    String data = resultInfo.getData();
                    // A blank or missing value leaves the view's existing text from the layout in
                    // place.
                    if (!ValidateUtils.isBlank(data)) {
                        contentText.setText(data);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On a failed request only the dialog is closed; no message is shown here.
                dismissLoadingDialog();
            }
        });
    }
}
