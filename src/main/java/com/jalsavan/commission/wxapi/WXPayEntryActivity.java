/*
 * Receives WeChat's callbacks through the WeChat open SDK, both at launch and when an existing
 * instance gets a new intent. For a pay response it sends the error code in a local broadcast with
 * action wxPayResultReceiver to whatever screen registered for it. It finishes after every
 * response, so the screen only passes the result on.
 */
package com.jalsavan.commission.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.share.WeChatConstants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wx_pay_entry);

		api = WXAPIFactory.createWXAPI(this, WeChatConstants.appId, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return this newest callback instead of the launch
		// intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of other types send no broadcast but still close the screen below.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {// 微信支付回调
			LogUtils.info("微信支付回调...");
			int errCode = resp.errCode;
			LogUtils.info("errCode->" + errCode);
			// The pay screens read errCode: 0 paid, -1 failed, -2 cancelled.
			Intent intent = new Intent("wxPayResultReceiver");
			intent.putExtra("errCode", errCode);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		finish();
	}
}
