/*
 * Shows the merchant-onboarding screen, whose two rows each open a different settlement entry
 * screen. The layout id is handed to the base class, initView looks up the two rows, and initData
 * attaches this activity as their click listener.
 */
package com.jalsavan.commission.view.business.spos;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

/**
 * 类描述：商户进件
 */
public class SposEntryActivity extends BaseAppCompatActivity implements View.OnClickListener {

	/** 对公结算 */
	private LinearLayout companyLayout;

	/** 小微结算 */
	private LinearLayout tinyLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_spos_entry;
	}

	@Override
	protected void initView() {
		setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
		setTitleBar("商户进件", true);

		companyLayout = (LinearLayout)findViewById(R.id.lLayout_company);
		tinyLayout = (LinearLayout)findViewById(R.id.lLayout_tiny);
	}

	@Override
	protected void initData() {
		// Relies on initView having already assigned both layouts; otherwise these calls would hit
		// null fields.
		companyLayout.setOnClickListener(this);
		tinyLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart by view id; any other id falls through and does nothing.
		switch (v.getId()) {
			case R.id.lLayout_company: // 对公商户
				startActivity(new Intent(this, SposEntryCorpSettleActivity.class));
				break;
			case R.id.lLayout_tiny: // 小微商户
				startActivity(new Intent(this, SposEntryTinySettleActivity.class));
				break;
			default:
				break;
		}
	}

}
