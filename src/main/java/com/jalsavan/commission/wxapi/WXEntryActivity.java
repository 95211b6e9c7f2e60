/*
 * Receives results from the WeChat SDK in an activity with no lasting role. The launch intent, and
 * any later one delivered to the same instance, go to api.handleIntent, which calls back onResp
 * with this activity as the handler. onResp forwards the error code of a login or share result as
 * a local broadcast, then the activity finishes.
 */
package com.jalsavan.commission.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录及分享回调
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate; onNewIntent relies on it already existing.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wx_pay_entry);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// Hands the launching intent to the SDK, which may call onReq or onResp.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent makes later getIntent calls return this newer one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Login result: the auth code is added only when errCode is ERR_OK, so receivers of
		// "wxAuthResultReceiver" must check errCode before reading "code".
		if (resp.getType() == 1) {// 登录授权回调
			LogUtils.info("微信登录授权回调...");
			int errCode = resp.errCode;
			LogUtils.info("errCode->" + errCode);
			Intent intent = new Intent("wxAuthResultReceiver");
			intent.putExtra("errCode", errCode);
			if(errCode == BaseResp.ErrCode.ERR_OK)intent.putExtra("code", ((SendAuth.Resp) resp).code);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}

		// Share result: only errCode is sent on "wxShareResultReceiver".
		if (resp.getType() == 2) {// 微信分享回调
			LogUtils.info("微信分享回调...");
			int errCode = resp.errCode;
			LogUtils.info("errCode->" + errCode);
			Intent intent = new Intent("wxShareResultReceiver");
			intent.putExtra("errCode", errCode);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		// Finishes after every response, including types neither branch handles.
		finish();
	}
}
