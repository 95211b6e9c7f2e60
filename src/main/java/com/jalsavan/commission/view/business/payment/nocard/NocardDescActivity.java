/*
 * Introduction screen that loads a header image and leads into the code application. The image URL
 * is fetched from the H5 config endpoint under a fixed key once the view is set up. Tapping OK
 * opens NocardCodeApplyActivity for result when AgentSession.hasAgentOrWeixin passes, and shows
 * the payment-apply dialog otherwise. A RESULT_OK from the apply screen closes this screen too.
 */
package com.jalsavan.commission.view.business.payment.nocard;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class NocardDescActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView topImage;

    private TextView okButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_desc;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("小微通合伙人", true);

        okButton = (TextView) findViewById(R.id.txt_ok);
        topImage = (ImageView) findViewById(R.id.img_top);
    }

    @Override
    protected void initData() {
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // The image request starts from initListener, after initView has bound topImage.
        loadDescImage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_ok:
                if (AgentSession.hasAgentOrWeixin(this)) {
                    // Request code 301 is matched in onActivityResult below.
                    startActivityForResult(new Intent(NocardDescActivity.this, NocardCodeApplyActivity.class), 301);
                } else {
                    AgentSession.showApplyPaymentDialog(this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                // Only RESULT_OK closes this screen; backing out of the apply screen returns here.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    // 加载说明图片
    private void loadDescImage() {
        Map<String, String> map = new HashMap<>();
        map.put("key", "nocard.apply.bg");
        HttpUtils.post(this, "小微通说明图片", ApiUrls.h5ConfigUrl, map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("小微通说明图片返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(NocardDescActivity.this, result, false);
                if (resultInfo.isOK()) {
                    String data = resultInfo.getData();
                    // Only a non-blank data string is treated as an image URL. Otherwise the image
                    // from the layout is kept.
                    if (!ValidateUtils.isBlank((CharSequence) data)) {
                        Glide.with(NocardDescActivity.this).load(data).into(topImage);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("小微通获取推广码说明");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("小微通获取推广码说明");
        MobclickAgent.onPause(this);
    }
}
