/*
 * Shows the detail of one loan order reached from the allowance list. The order id arrives as the
 * "orderId" intent extra and is posted as "id" to the loan order endpoint. The parsed
 * LoanOrderDetail is then written into the text views bound in initView. The request reads orderId
 * set in initOther and writes views bound in initView, so both must have run before initListener
 * starts it. Nothing on screen changes when the request fails or the data does not parse.
 */
package com.jalsavan.commission.view.profit.kadai;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.LoanOrderDetail;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 津贴详情页
 */
public class LoanAllowanceDetailActivity extends BaseAppCompatActivity
{
	/**
	 * Bound once in initView and written only by showOrderDetail after a successful response.
	 */
	private TextView orderNoText, teamMemberText, levelText, customerNameText, customerPhoneText, productNameText, productCodeText, applyTimeText,
			memberRewardText, allowancePerText, minePerText;

	/**
	 * 订单ID
	 */
	private String orderId;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_loan_allowance_detail;
	}

	@Override
	protected void initView()
	{
		setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
		setTitleBar("订单详情", true);

		orderNoText = (TextView) findViewById(R.id.txt_order_no);
		productNameText = (TextView) findViewById(R.id.txt_product_name);
		productCodeText = (TextView) findViewById(R.id.txt_product_no);
		applyTimeText = (TextView) findViewById(R.id.txt_apply_time);
		customerNameText = (TextView) findViewById(R.id.txt_customer_name);
		customerPhoneText = (TextView) findViewById(R.id.txt_customer_phone);
		teamMemberText = (TextView) findViewById(R.id.txt_team_member);
		levelText = (TextView) findViewById(R.id.txt_level);
		memberRewardText = (TextView) findViewById(R.id.txt_member_reward);
		allowancePerText = (TextView) findViewById(R.id.txt_allowance_per);
		minePerText = (TextView) findViewById(R.id.txt_mine_per);
	}

	@Override
	protected void initOther()
	{
		// Null if the launching intent carries no "orderId" extra; the value is sent as the "id"
		// parameter either way.
		orderId = getIntent().getStringExtra("orderId");
	}

	@Override
	protected void initListener()
	{
		// The only network call on this screen: one request per launch, with no retry path.
		requestOrderDetail();
	}

	/**
	 * 请求订单详情
	 */
	private void requestOrderDetail()
	{
		Map<String, String> params = new HashMap<>();
		params.put("id", orderId);//订单ID

		HttpUtils.post(this, "订单详情", ApiUrls.loanOrderUrl, params, new StringCallback()
		{
			@Override
			public void onSuccess(Response<String> response)
			{
				String result = response.body();
				LogUtils.debug("订单详情返回结果：" + result);
				// When the result is not OK, or the data does not parse into a LoanOrderDetail,
				// showOrderDetail is never called and every view keeps its layout text.
				ResultInfo resultInfo = HttpUtils.parseResult(LoanAllowanceDetailActivity.this, result, true);
				if (resultInfo.isOK())
				{
					LoanOrderDetail item = JsonUtils.fromJson2(resultInfo.getData(), LoanOrderDetail.class);
					if (item != null)
					{
						//展示订单详情
						showOrderDetail(item);
					}
				}
			}
		});
	}

	/**
	 * 展示订单详情
	 * @param item
	 */
	private void showOrderDetail(LoanOrderDetail item)
	{
		orderNoText.setText(item.getOrderNo());
		String nickName = item.getNickName();
		// A blank nickname, customer name or phone is skipped, leaving whatever text the layout
		// already holds in that view.
		if (!ValidateUtils.isBlank(nickName))
		{
			teamMemberText.setText(nickName);
		}

		int level = item.getProxyLevel();
		// Only proxy levels 4 and 3 have labels here; any other level leaves levelText unchanged.
		if (level == 4)
		{
			levelText.setText("实习生");
		}
		else if (level == 3)
		{
			levelText.setText("合伙人");
		}

		String realName = item.getRealName();
		if (!ValidateUtils.isBlank(realName))
		{
			customerNameText.setText(realName);
		}
		String userPhone = item.getUserPhone();
		if (!ValidateUtils.isBlank(userPhone))
		{
			customerPhoneText.setText(userPhone);
		}
		productNameText.setText(item.getProductName());
		productCodeText.setText(item.getProductCode());

		applyTimeText.setText(item.getCreateTime());
		// Each of the two money fields gets a 元 suffix and the proportion gets a % suffix. All
		// three are formatted by NumberUtils.format with 2 as its digit argument.
		memberRewardText.setText(NumberUtils.format(Double.valueOf(item.getCommissionMoney()), 2) + "元");
		allowancePerText.setText(NumberUtils.format(Double.valueOf(item.getLv2Proportions()), 2) + "%");
		minePerText.setText(NumberUtils.format(Double.valueOf(item.getLv2CommissionMoney()), 2) + "元");
	}
}
