/*
 * Receives WeChat SDK callbacks in an activity and turns them into broadcasts limited to this
 * package. onCreate and onNewIntent hand the incoming intent to the SDK, which calls back onResp.
 * A login response broadcasts its auth code, and a share response is mapped to a result code by
 * sendWXShareResult and broadcast. Broadcasts are posted through BaseApplication rather than sent
 * inline, and the activity finishes after each response.
 */
package com.weltano.qipai.game.baidu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lua.BaseApplication;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API uses APP_ID from this package's WXPayConstants, and the start intent is handed
		// over at once so onResp can fire.
		api = WXAPIFactory.createWXAPI(this, WXPayConstants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent when the running activity is
		// reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("xxxx", resp.errCode + "," + resp.getType());
		if (resp instanceof SendAuth.Resp) {
			// 登录
			final String code = ((SendAuth.Resp) resp).code == null ? "" : ((SendAuth.Resp) resp).code;
			// A null code was already turned into an empty string, so receivers always get a
			// String extra under "code" for login replies.
			BaseApplication.getApplication().post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent("com.weltano.qp.game.wx_code");
					intent.setPackage(BaseApplication.getApplication().getPackageName());
					intent.putExtra("code", code);
					BaseApplication.getApplication().sendBroadcast(intent);
				}
			});
		} else if (resp instanceof SendMessageToWX.Resp) {
			// 分享
			switch (resp.errCode) {
			// Only ERR_OK maps to 1 and user cancel to 2; auth denial and every other error code
			// map to 3.
			case BaseResp.ErrCode.ERR_OK:
				sendWXShareResult("1");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				sendWXShareResult("2");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				sendWXShareResult("3");
				break;
			default:
				sendWXShareResult("3");
				break;
			}
		}
		// finish runs for every response type, including ones matching neither branch.
		finish();
	}

	/**
	 * Logs the outcome, then posts a broadcast with code under WxShareCode, limited to this
	 * package by setPackage.
	 */
	private void sendWXShareResult(String code) {
		if (code.equals("1")) {
			Log.d("Weixin", "分享成功");
		} else if (code.equals("2")) {
			Log.d("Weixin", "取消分享");
		} else if (code.equals("3")) {
			Log.d("Weixin", "分享被拒绝");
		}
		final Intent shareIntent = new Intent("com.weltano.qp.game.wxshare");
		shareIntent.setPackage(BaseApplication.getApplication().getPackageName());
		shareIntent.putExtra("WxShareCode", code);

		BaseApplication.getApplication().post(new Runnable() {
			@Override
			public void run() {

				BaseApplication.getApplication().sendBroadcast(shareIntent);
			}
		});
	}
}
