/*
 * Handles the WeChat SDK's payment callback. An api built with the app id from the cached login
 * config parses each incoming intent and calls back onReq or onResp. A successful pay response
 * posts a PayEventBus carrying the order number from extData. A cancel or any other error shows a
 * toast instead, and every pay response closes the activity.
 */
package com.tellavo.mediaplayer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tellavo.mediaplayer.eventbus.PayEventBus;
import com.tellavo.mediaplayer.pay.CacheUtils;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The api is created before the first handleIntent, because both onCreate and onNewIntent
		// dispatch through this one field.
		api = WXAPIFactory.createWXAPI(this, CacheUtils.getLoginData()
				.getConfig("wxappId", ""));

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent() returning the latest callback when the running
		// activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onPayReq, errCode = " + req.getType());

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode + resp.errStr
				+ resp.openId + "transaction=" + resp.transaction);

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {
				// The cast to PayResp relies on the COMMAND_PAY_BY_WX check above; extData is read
				// back from the response as the order number.
				EventBus.getDefault().post(
						new PayEventBus().setSucceed(true).setOrderNo(
								((PayResp) resp).extData));
				finish();
			} else if (resp.errCode == -2) { // 用户点击取消
				Toast.makeText(this, "已取消",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, "支付失败",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
