/*
 * Shows one after-sale refund request, fetched by its number, and lets the user cancel it while it
 * is still under review. initOther reads afterSaleNo from the Intent, and initListener calls
 * loadDetail, which posts that number, fills the common fields and then picks icon, colour, text
 * and which optional rows to show from the status code. The optional rows and the cancel button
 * all start hidden in initView, so only the branch for the returned status makes any of them
 * visible. The cancel button asks for confirmation and then calls cancelAfterSale, which on
 * success returns RESULT_OK to the caller and closes the screen.
 */
package com.jalsavan.commission.view.mall.order;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallOrderServeDetail;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 售后详情
 */
public class MallOrderServeDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private ImageView statusIcon;
    /**
     * Besides the status label, these hold the refund outcome (amount, time, channel, remark) and
     * the request's own number, amount, reason and apply time.
     */
    private TextView statusText, backMoneyText, backTimeText, backSourceText, remarkText;
    private TextView orderNoText, returnMoneyText, reasonText, applyTimeText, cancelButton;
    /**
     * Rows wrapping the outcome fields; each stays hidden until the status branch in loadDetail
     * shows it.
     */
    private RelativeLayout backMoneyLayout, backTimeLayout, backSourceLayout, remarkLayout;

    /**
     * Read in initOther; loadDetail and cancelAfterSale both send it as the afterSaleNo parameter.
     */
    private String afterSaleNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_order_serve_detail;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("售后详情", true);

        statusIcon = (ImageView) findViewById(R.id.img_status);
        statusText = (TextView) findViewById(R.id.txt_status);
        backMoneyText = (TextView) findViewById(R.id.txt_back_money);
        backTimeText = (TextView) findViewById(R.id.txt_back_time);
        backSourceText = (TextView) findViewById(R.id.txt_back_source);
        remarkText = (TextView) findViewById(R.id.txt_remark);
        orderNoText = (TextView) findViewById(R.id.txt_order_no);
        returnMoneyText = (TextView) findViewById(R.id.txt_return_money);
        reasonText = (TextView) findViewById(R.id.txt_reason);
        applyTimeText = (TextView) findViewById(R.id.txt_apply_time);
        cancelButton = (TextView) findViewById(R.id.txt_cancel);
        // Hidden by default; only status 0 shows it, so a request past review offers no cancel
        // here.
        cancelButton.setVisibility(View.GONE);

        backMoneyLayout = (RelativeLayout) findViewById(R.id.rLayout_back_money);
        backMoneyLayout.setVisibility(View.GONE);
        backTimeLayout = (RelativeLayout) findViewById(R.id.rLayout_back_time);
        backTimeLayout.setVisibility(View.GONE);
        backSourceLayout = (RelativeLayout) findViewById(R.id.rLayout_back_source);
        backSourceLayout.setVisibility(View.GONE);
        remarkLayout = (RelativeLayout) findViewById(R.id.rLayout_remark);
        remarkLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        afterSaleNo = getIntent().getStringExtra("afterSaleNo");
    }

    @Override
    protected void initListener() {
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancel:
                // Cancelling runs only after the positive button is picked; the negative button is
                // given no listener.
                new AlertDialogBuilder(this).setMessage("确认取消申请？", true).
                        setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelAfterSale(afterSaleNo);
                            }
                        }).setNegativeButton("否", null).show();
                break;
        }
    }

    /**
     * Loads the detail once; when the result is not OK the screen keeps its hidden defaults, since
     * there is no else branch here and no onError handler on this callback.
     */
    private void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("afterSaleNo", afterSaleNo);
        String url = ApiUrls.mallAftersaleGetUrl;
        HttpUtils.post(this, "售后详情", url, params, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.debug("售后详情返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(MallOrderServeDetailActivity.this, result, false);
                if (resultInfo.isOK()) {
                    MallOrderServeDetail serveDetail = JsonUtils.fromJson2(resultInfo.getData(), MallOrderServeDetail.class);
                    // A null parse result stops here, before any field is filled.
                    if (serveDetail == null)
                        return;
                    orderNoText.setText(serveDetail.getAfterSaleNo());
                    // Refund amount with two decimals after a yuan sign; the success branch shows
                    // the same value again in its own row.
                    returnMoneyText.setText("\u00a5" + NumberUtils.format(serveDetail.getBackMoney(), 2));
                    reasonText.setText(serveDetail.getReason());
                    // getApplyTime is used as milliseconds since the epoch, the unit
                    // java.util.Date(long) expects.
                    applyTimeText.setText(DateUtils.format(new Date(serveDetail.getApplyTime())));

                    // Codes 0, 1 and 5 are pending, 2 succeeded, and 3 and 4 ended without a
                    // refund; any other code leaves the default icon, an unset status text and all
                    // optional rows hidden.
                    int status = serveDetail.getStatus();
                    if (status == 0 || status == 1 || status == 5) { //状态：0审核中，1待退款，5退款处理中
                        statusIcon.setBackgroundResource(R.drawable.m_se_s2);
                        statusText.setTextColor(ContextCompat.getColor(MallOrderServeDetailActivity.this, R.color.common_theme_blue));
                        // The inner switch only sets the label; icon and colour are shared by the
                        // three pending states.
                        switch (status) {
                            case 0: //审核中
                                cancelButton.setVisibility(View.VISIBLE);
                                statusText.setText("审核中");
                                break;

                            case 1: //待退款
                                statusText.setText("待退款");
                                break;

                            case 5: //退款处理中
                                statusText.setText("退款处理中");
                                break;
                        }

                    } else if (status == 2) { //状态：2退款成功
                        // Success is the only status that shows all four outcome rows.
                        statusIcon.setBackgroundResource(R.drawable.m_se_s1);
                        statusText.setTextColor(ContextCompat.getColor(MallOrderServeDetailActivity.this, R.color.common_theme_blue));
                        statusText.setText("退款成功");

                        backMoneyLayout.setVisibility(View.VISIBLE);
                        backMoneyText.setText("\u00a5" + NumberUtils.format(serveDetail.getBackMoney(), 2));
                        backTimeLayout.setVisibility(View.VISIBLE);
                        // A backTime of 0 or less still shows the time row but leaves its text as
                        // set in the layout.
                        long backTime = serveDetail.getBackTime();
                        if (backTime > 0)
                            backTimeText.setText(DateUtils.format(new Date(backTime)));

                        remarkLayout.setVisibility(View.VISIBLE);
                        // Here the remark is shown even when empty, unlike the failure branch,
                        // which hides a blank remark.
                        remarkText.setText(serveDetail.getRemark());

                        backSourceLayout.setVisibility(View.VISIBLE);
                        // Codes 0 and 2 both show Alipay, 1 shows balance and 3 WeChat; any other
                        // code shows an empty label.
                        int backWay = serveDetail.getBackWay();
                        switch (backWay) {
                            case 0:
                                backSourceText.setText("支付宝");
                                break;

                            case 1: //退款到余额
                                backSourceText.setText("余额");
                                break;
                            case 2:
                                backSourceText.setText("支付宝");
                                break;
                            case 3: //退款到微信
                                backSourceText.setText("微信");
                                break;
                            default:
                                backSourceText.setText("");
                                break;
                        }

                    } else if (status == 3 || status == 4) { //状态：3退款失败，4退款关闭
                        statusIcon.setBackgroundResource(R.drawable.m_se_s3);
                        // The red text colour sets the failed and closed states apart from the
                        // blue used for pending and success.
                        statusText.setTextColor(ContextCompat.getColor(MallOrderServeDetailActivity.this, R.color.common_text_red));
                        switch (status) {
                            case 3: //退款失败
                                statusText.setText("退款失败");
                                break;

                            case 4: //退款关闭
                                statusText.setText("退款关闭");
                                break;
                        }
                        String auditRemark = serveDetail.getRemark();
                        // The remark row appears only when the remark is not blank, e.g. when a
                        // rejection reason was given.
                        if (!ValidateUtils.isBlank(auditRemark)) {
                            remarkLayout.setVisibility(View.VISIBLE);
                            remarkText.setText(auditRemark);
                        }
                    }
                }
            }
        });
    }

    /**
     * 取消售后
     *
     * @param afterSaleNo 售后单号
     */
    private void cancelAfterSale(String afterSaleNo) {
        // Unlike loadDetail, this request raises a loading dialog in onStart and clears it in both
        // onSuccess and onError.
        Map<String, String> params = new HashMap<>();
        params.put("afterSaleNo", afterSaleNo);
        String url = ApiUrls.mallAftersaleCancelUrl;
        HttpUtils.post(this, "取消售后", url, params, new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.debug("取消售后返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(MallOrderServeDetailActivity.this, result, false);
                if (resultInfo.isOK()) {
                    ToastUtils.show(MallOrderServeDetailActivity.this, "已取消");
                    // RESULT_OK lets the launching screen see that the request was withdrawn.
                    setResult(RESULT_OK);
                    finish();

                } else {
                    // A refused cancel keeps the screen open with the detail already loaded.
                    HttpUtils.showError(MallOrderServeDetailActivity.this, resultInfo.getErrorMsg(), "操作失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                ToastUtils.show(MallOrderServeDetailActivity.this, "操作失败");
            }
        });
    }
}
