/*
 * Shows one loan order's details, fetched by the order id passed in the launching Intent together
 * with proportionsType. initOther reads the extras, and initListener posts the request. When an OK
 * reply parses into a LoanOrderDetail, showDetail fills the views. The reply-time, reply-money and
 * commission rows are hidden in initView, and only the order's state can make them visible.
 * proportionsType decides how the ratio is written and whether the money rows can appear at all.
 */
package com.jalsavan.commission.view.business.kadai;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.LoanOrderDetail;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情页面
 */
public class LoanOrderDetailActivity extends BaseAppCompatActivity {

  /**
   * Taken from the Intent and sent as the "id" request parameter.
   */
  private String             orderId;
  /**
   * Read with a default of 0. With 0 the ratio is written as a percentage and the amount rows are
   * allowed. Any other value formats the ratio as a number and keeps the amounts hidden.
   */
  private int                proportionsType;
  private TextView           orderNoText;
  private TextView           statusText;
  private TextView           productNameText;
  private TextView           productNoText;
  private TextView           applyTimeText;
  private TextView           replyMoneyText;
  private TextView           replyTimeText;
  private TextView           percentageRatioText;
  private TextView           percentageMoneyText;
  private TextView           employeeNameText;
  private TextView           employeePhoneText;
  private TextView           customerNameText;
  private TextView           replyTimeTipText;
  private TextView           customerPhoneText;
  private RelativeLayout     replyMoneyLayout;
  private RelativeLayout     replyTimeLayout;
  private RelativeLayout     percentageMoneyLayout;
  private RelativeLayout     employeeNameLayout;
  private RelativeLayout     employeePhoneLayout;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_loan_order_detail;
  }

  @Override
  protected void initView() {
    setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
    setTitleBar("订单详情", true);
    orderNoText = (TextView) findViewById(R.id.txt_order_no);
    statusText = (TextView) findViewById(R.id.txt_order_status);
    productNameText = (TextView) findViewById(R.id.txt_product_name);
    productNoText = (TextView) findViewById(R.id.txt_product_no);
    applyTimeText = (TextView) findViewById(R.id.txt_apply_time);
    replyMoneyText = (TextView) findViewById(R.id.txt_reply_money);
    replyTimeText = (TextView) findViewById(R.id.txt_reply_time);
    percentageRatioText = (TextView) findViewById(R.id.txt_percentage_ratio);
    percentageMoneyText = (TextView) findViewById(R.id.txt_percentage_money);
    employeeNameText = (TextView) findViewById(R.id.txt_employee_name);
    employeePhoneText = (TextView) findViewById(R.id.txt_employee_phone);
    customerNameText = (TextView) findViewById(R.id.txt_customer_name);
    replyTimeTipText = (TextView) findViewById(R.id.txt_reply_time_tip);
    customerPhoneText = (TextView) findViewById(R.id.txt_customer_phone);
    employeeNameLayout = (RelativeLayout) findViewById(R.id.rLayout_employee_name);
    employeePhoneLayout = (RelativeLayout) findViewById(R.id.rLayout_employee_phone);
    replyTimeLayout = (RelativeLayout) findViewById(R.id.rLayout_reply_time);
    // These three rows stay hidden unless showAmounts or showReplyTime reveals them for the
    // order's state.
    replyTimeLayout.setVisibility(View.GONE);
    replyMoneyLayout = (RelativeLayout) findViewById(R.id.rLayout_reply_money);
    replyMoneyLayout.setVisibility(View.GONE);
    percentageMoneyLayout = (RelativeLayout) findViewById(R.id.rLayout_percentage_money);
    percentageMoneyLayout.setVisibility(View.GONE);
  }

  @Override
  protected void initOther() {
    // getStringExtra returns null when the Intent has no "orderId", and the request then carries a
    // null id.
    orderId = getIntent().getStringExtra("orderId");
    proportionsType = getIntent().getIntExtra("proportionsType", 0);
  }

  @Override
  protected void initListener() {
    requestDetail();
  }

  /**
   * 请求订单详情
   */
  private void requestDetail() {
    Map<String, String> params = new HashMap<String, String>();
    params.put("id", orderId);
    String url = ApiUrls.loanOrderUrl;
    HttpUtils.post(this, "订单详情", url, params, new StringCallback() {
      @Override
      public void onSuccess(Response<String> response) {
        String result = response.body();
        LogUtils.debug("订单详情返回结果：" + result);
        ResultInfo resultInfo = HttpUtils.parseResult(LoanOrderDetailActivity.this, result, true);
        if (resultInfo.isOK()) {
          // If the data does not parse into a detail object, nothing is filled in and the views
          // keep their layout content.
          LoanOrderDetail orderDetail = JsonUtils.fromJson2(resultInfo.getData(), LoanOrderDetail.class);
          if (orderDetail != null) {
            showDetail(orderDetail);
          }
        }
      }
    });
  }

  /**
   * 显示订单详情信息
   * 
   * @param orderDetail 订单详情对象
   */
  private void showDetail(LoanOrderDetail orderDetail) {
    orderNoText.setText(orderDetail.getOrderNo());
    productNameText.setText(orderDetail.getProductName());
    productNoText.setText(orderDetail.getProductCode());
    applyTimeText.setText(orderDetail.getCreateTime());
    String employeeName = orderDetail.getEmployeeName();
    // A blank employee name or phone leaves its row as the layout set it. A blank customer name or
    // phone leaves its text unchanged.
    if (!ValidateUtils.isBlank(employeeName)) {
      employeeNameLayout.setVisibility(View.VISIBLE);
      employeeNameText.setText(employeeName);
    }
    String employeePhone = orderDetail.getEmployeePhone();
    if (!ValidateUtils.isBlank(employeePhone)) {
      employeePhoneLayout.setVisibility(View.VISIBLE);
      employeePhoneText.setText(employeePhone);
    }
    String realName = orderDetail.getRealName();
    if (!ValidateUtils.isBlank(realName)) {
      customerNameText.setText(realName);
    }
    String phone = orderDetail.getUserPhone();
    if (!ValidateUtils.isBlank(phone)) {
      customerPhoneText.setText(phone);
    }
    double proportions = orderDetail.getProportions();
    // Example: proportions 1.5 with type 0 shows "1.5%", and 2.0 shows "2.0%", through plain
    // double-to-string concatenation. Any other type passes the value to NumberUtils.format with 2
    // instead.
    if (proportionsType == 0) {
      percentageRatioText.setText(proportions + "%");
    } else {
      percentageRatioText.setText(NumberUtils.format(proportions, 2));
    }
    // Each state code sets its label. Code 0 (settled) shows the amounts and the settlement time.
    // Code 4 (approved, awaiting settlement) shows the amounts and the reply time. Codes 2 and 3
    // show only the reply time, codes -1 and 1 show only the label, and an unknown code leaves the
    // status text unchanged.
    switch (orderDetail.getState()) {
      case -1:
        statusText.setText("已失效");
        break;
      case 0:
        statusText.setText("已结算");
        showAmounts(orderDetail);
        showReplyTime(orderDetail, 0);
        break;
      case 1:
        statusText.setText("待批核");
        break;
      case 2:
        statusText.setText("未通过");
        showReplyTime(orderDetail, 1);
        break;
      case 3:
        statusText.setText("待首刷");
        showReplyTime(orderDetail, 1);
        break;
      case 4:
        statusText.setText("已批核待结算");
        showAmounts(orderDetail);
        showReplyTime(orderDetail, 1);
        break;
      default:
        break;
    }
  }

  /**
   * 显示批复金额、佣金
   * 
   * @param orderDetail 订单详情对象
   */
  private void showAmounts(LoanOrderDetail orderDetail) {
    // The amount rows appear only for proportionsType 0; for any other type this method changes
    // nothing and both rows stay hidden.
    if (proportionsType == 0) {
      replyMoneyLayout.setVisibility(View.VISIBLE);
      replyMoneyText.setText(NumberUtils.format(orderDetail.getInvestmentAmount(), 2));
      percentageMoneyLayout.setVisibility(View.VISIBLE);
      percentageMoneyText.setText(NumberUtils.format(orderDetail.getCommissionMoney(), 2));
    }
  }

  /**
   * 显示批复时间
   * 
   * @param orderDetail 订单详情对象
   * @param timeMode 时间模式0结算1批复
   */
  private void showReplyTime(LoanOrderDetail orderDetail, int timeMode) {
    // Mode 0 labels the row as settlement time and uses settlementTime, falling back to updateTime
    // when that is blank. Any other mode labels it as reply time and always uses updateTime.
    replyTimeLayout.setVisibility(View.VISIBLE);
    if (timeMode == 0) {
      replyTimeTipText.setText("结算时间");
      if (!ValidateUtils.isBlank(orderDetail.getSettlementTime())) {
        replyTimeText.setText(orderDetail.getSettlementTime());
      } else {
        replyTimeText.setText(orderDetail.getUpdateTime());
      }
    } else {
      replyTimeTipText.setText("批复时间");
      replyTimeText.setText(orderDetail.getUpdateTime());
    }
  }

}
