/*
 * Shows one loan product's details and lets the user apply, share the product or become an agent.
 * initOther reads the product and the share flag from the Intent and toggles the share button, the
 * apply tip and the agent layout. initListener then starts two independent requests: one for a
 * slogan, and one for the product detail that fills the texts, the banner pager and the HTML
 * WebView and stores the share picture url. Sharing chains two config requests, first a host value
 * and then a QR address, keeps one loading dialog open across both, and opens the share screen
 * with the QR url it builds.
 */
package com.jalsavan.commission.view.business.kadai;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.LoanProduct;
import com.jalsavan.commission.entity.LoanProductDetail;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.UserAgent;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.BannerPagerAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.viewpagerindicator.LinePageIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoanProductDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView applyButton, shareButton;

    private ViewPager bannerPager;
    private LinePageIndicator bannerIndicator;

    private TextView nameText;
    private TextView descText;
    private TextView applyCountText;
    private TextView applyTipText;
    private TextView applyNameText;
    private RelativeLayout applyDescLayout;
    private TextView applyDescText;

    private WebView webView;

    private LoanProduct loanProduct;
    /**
     * Copied from the isShare extra and passed on unchanged to the apply screen.
     */
    private boolean shared;
    /**
     * Starts empty and is replaced by the share picture from the detail response. If the user
     * shares before that response arrives, the share screen receives the empty string.
     */
    private String sharePicUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_product_detail;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);

        applyButton = (TextView) findViewById(R.id.txt_apply);
        shareButton = (TextView) findViewById(R.id.txt_share);

        bannerPager = (ViewPager) findViewById(R.id.viewpager_banner);
        bannerIndicator = (LinePageIndicator) findViewById(R.id.linePageIndicator_banner);

        nameText = (TextView) findViewById(R.id.txt_name);
        descText = (TextView) findViewById(R.id.txt_desc);
        applyCountText = (TextView) findViewById(R.id.txt_apply_count);
        applyTipText = (TextView) findViewById(R.id.txt_apply_tip);
        applyNameText = (TextView) findViewById(R.id.txt_apply_name);
        applyDescLayout = (RelativeLayout) findViewById(R.id.rLayout_apply_desc);
        applyDescText = (TextView) findViewById(R.id.txt_apply_desc);

        webView = (WebView) findViewById(R.id.webView);
        // JavaScript and DOM storage are turned on for the HTML product detail that is loaded into
        // this view later. The method suppresses the lint warning about enabling JavaScript.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(0);
        }
    }

    @Override
    protected void initData() {
        applyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        applyDescLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // This method needs initView to have run first, because it toggles views found there. The
        // product must be in the Intent, since its name sets the title straight away.
        loanProduct = (LoanProduct) getIntent().getSerializableExtra("loanProduct");
        shared = getIntent().getBooleanExtra("isShare", false);

        setTitleBar(loanProduct.getProductName(), true);

        // Share mode shows the share button and the apply tip and hides the become-agent layout.
        // Normal mode does the reverse.
        if (shared) {
            shareButton.setVisibility(View.VISIBLE);
            applyTipText.setVisibility(View.VISIBLE);
            applyDescLayout.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.GONE);
            applyTipText.setVisibility(View.GONE);
            applyDescLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        // 请求服务器数据
        loadSlogan();
        // Both requests are sent at once and update separate views, so the order in which they
        // finish does not matter.
        loadProductDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_apply:
                // 申请此卡贷
                Intent intent1 = new Intent(LoanProductDetailActivity.this, LoanProductApplyActivity.class);
                intent1.putExtra("loanProduct", loanProduct);
                intent1.putExtra("isShare", shared);
                // 301 is the request code under which the apply screen's RESULT_OK comes back to
                // this activity.
                startActivityForResult(intent1, 301);
                break;

            // Because of the short-circuit &&, requireDaikuanApply runs only after requireLogin
            // passes.
            case R.id.txt_share:
                // 分享卡贷
                if (AgentSession.requireLogin(this) && AgentSession.requireDaikuanApply(this)) {
                    // 调用接口，获取七牛域名，拼接二维码地址
                    fetchQiniuHost();
                }
                break;

            case R.id.rLayout_apply_desc:
                // 成为代理商
                if (AgentSession.requireLogin(this)) {
                    // Only logged-in users reach this step, which opens the product list screen
                    // with salesModel set to 1.
                    Intent intent = new Intent(this, LoanProductActivity.class);
                    intent.putExtra("salesModel", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Opens the loading dialog and leaves it open when the request succeeds with a non-blank host.
     * showShareCode then takes over the dialog and closes it when its own request ends, so every
     * path closes it once.
     */
    private void fetchQiniuHost() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "polystone.qiniu.url");
        HttpUtils.get(this, "七牛域名", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtils.debug("七牛域名返回结果：" + body);
                ResultInfo resultInfo = HttpUtils.parseResult(LoanProductDetailActivity.this, body, false);
                if (!resultInfo.isOK()) {
                    dismissLoadingDialog();
                } else {
                    // This host value is passed to the share screen unchanged, alongside the QR
                    // url.
                    String qiniuHost = resultInfo.getData();
                    if (ValidateUtils.isBlank(qiniuHost)) {
                        dismissLoadingDialog();
                    } else {
                        showShareCode(qiniuHost);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    private void showShareCode(final String qiniuHost) {
        Map<String, String> params = new HashMap<>();
        params.put("key", "polystone.loan.share.url");
        HttpUtils.get(this, "贷款产品分享二维码地址", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // showShareCode has no onStart, so it reuses the dialog opened by fetchQiniuHost.
                // Closing it first means every success branch, including the empty ones, ends with
                // the dialog closed.
                dismissLoadingDialog();

                String body = response.body();
                LogUtils.debug("贷款产品分享二维码地址返回结果：" + body);
                ResultInfo resultInfo = HttpUtils.parseResult(LoanProductDetailActivity.this, body, false);
                if (!resultInfo.isOK()) {
                } else {
                    String qrCodeAddress = resultInfo.getData();
                    if (ValidateUtils.isBlank(qrCodeAddress)) {
                    } else {
                        UserAgent agent = AgentSession.getAgent(LoanProductDetailActivity.this);
                        // Appends the product id and the agent's phone, agent number and proxy
                        // level as query parameters. For address A, id 7, phone P, number N and
                        // level 2 the result is A?id=7&phone=P&agentNo=N&level=2.
                        String qrCodeUrl = qrCodeAddress
                                + "?id=" + loanProduct.getProductId()
                                + "&phone=" + agent.getDaikuan().getPhone()
                                + "&agentNo=" + agent.getDaikuan().getAgentNo()
                                + "&level=" + agent.getDaikuan().getProxyLevel();

                        Intent intent4 = new Intent(LoanProductDetailActivity.this, LoanProductShareActivity.class);
                        intent4.putExtra("qrCodeUrl", qrCodeUrl);
                        intent4.putExtra("qiniuHost", qiniuHost);
                        intent4.putExtra("productShareBgUrl", sharePicUrl);
                        startActivity(intent4);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Replaces the become-agent text only when the server returns a non-blank slogan. Otherwise
     * the view keeps the text it already has.
     */
    private void loadSlogan() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "com.jalsavan.register.dk.slogan");
        HttpUtils.get(this, "成为贷款代理商标语", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtils.debug("成为贷款代理商标语返回结果：" + body);
                ResultInfo resultInfo = HttpUtils.parseResult(LoanProductDetailActivity.this, body, false);
                if (!resultInfo.isOK()) {
                } else {
                    String slogan = resultInfo.getData();
                    if (ValidateUtils.isBlank(slogan)) {
                    } else {
                        applyDescText.setText(slogan);
                    }
                }
            }
        });
    }

    /**
     * Needs loanProduct from initOther. A failed result or data that cannot be parsed leaves every
     * view unchanged. Neither this request nor loadSlogan overrides onError.
     */
    private void loadProductDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("id", loanProduct.getProductId());
        HttpUtils.get(this, "贷款产品详情", ApiUrls.h5LoanProductUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtils.debug("贷款产品详情返回结果：" + body);
                ResultInfo resultInfo = HttpUtils.parseResult(LoanProductDetailActivity.this, body, false);
                if (!resultInfo.isOK()) {
                } else {
                    LoanProductDetail loanProductDetail = JsonUtils.fromJson2(resultInfo.getData(), LoanProductDetail.class);
                    if (loanProductDetail == null) {
                    } else {
                        // Saved for the share flow, which reads it when it opens the share screen.
                        sharePicUrl = loanProductDetail.getSharePic();

                        nameText.setText(loanProductDetail.getProductName());
                        applyNameText.setText(loanProductDetail.getProductName());
                        descText.setText(loanProductDetail.getIntroduce());
                        // The apply count is divided by 100.0 before formatting to two places with
                        // the 万人 unit, so a count of 12345 becomes 123.45 before
                        // NumberUtils.format is applied.
                        applyCountText.setText(NumberUtils.format(loanProductDetail.getApplyCount() / 100.0, 2) + "万人");

                        String productDetail = loanProductDetail.getProductDetail();
                        // If the HTML detail is blank, the WebView is left unloaded.
                        if (!ValidateUtils.isBlank(productDetail)) {
                            AgentSession.loadHtmlContent(webView, productDetail);
                        }

                        List<String> pics = loanProductDetail.getPics();
                        if (!ValidateUtils.isListEmpty(pics)) {
                            BannerPagerAdapter adapter = new BannerPagerAdapter(LoanProductDetailActivity.this, pics);
                            bannerPager.setAdapter(adapter);
                            // The indicator is linked to the pager only when there are at least
                            // two pictures. A single picture gets an adapter but no indicator
                            // link.
                            if (pics.size() > 1) {
                                bannerIndicator.setViewPager(bannerPager);
                            }
                        }
                    }
                }
            }
        });
    }

}
